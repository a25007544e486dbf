package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBNote;

import java.util.List;

// Gson type of the "notes" list in the getInfo response
final class NotesInfoTypeToken
        extends TypeToken<List<HBNote>> {

    final NotesInfoResponseHandler handler;

    /**
     * Subclassing TypeToken keeps List<HBNote> available to Gson at runtime.
     */
    NotesInfoTypeToken(NotesInfoResponseHandler handler) {
        this.handler = handler;
    }
}
