package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBNote;

import java.util.List;

// Gson type of the "notes" list in the get response
final class NoteGetTypeToken
        extends TypeToken<List<HBNote>> {

    final NoteGetHandler handler;

    /**
     * Subclassing keeps List<HBNote> visible to Gson at runtime.
     */
    NoteGetTypeToken(NoteGetHandler handler) {
        this.handler = handler;
    }
}
