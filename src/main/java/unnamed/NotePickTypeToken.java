package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBNote;

import java.util.List;

// Gson type of the "notes" list in the pick response
final class NotePickTypeToken
        extends TypeToken<List<HBNote>> {

    final NotePickHandler handler;

    /**
     * Subclassing keeps List<HBNote> visible to Gson at runtime.
     */
    NotePickTypeToken(NotePickHandler handler) {
        this.handler = handler;
    }
}
