package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBNote;

import java.util.List;

// Gson type of the "notes" list in the receive response
final class NoteReceiveTypeToken
        extends TypeToken<List<HBNote>> {

    final NoteReceiveHandler handler;

    /**
     * The subclass keeps the generic List<HBNote> type visible to Gson despite erasure.
     */
    NoteReceiveTypeToken(NoteReceiveHandler handler) {
        this.handler = handler;
    }
}
