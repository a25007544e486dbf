package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBNote;

import java.util.List;

// Gson type of the "notes" list in the top response
final class NoteTopTypeToken
        extends TypeToken<List<HBNote>> {

    final NoteTopHandler handler;

    /**
     * Keeps List<HBNote> readable by Gson at runtime through subclassing.
     */
    NoteTopTypeToken(NoteTopHandler handler) {
        this.handler = handler;
    }
}
