/*
 * Gson type token for List<HBComment>, created by CommentListHandler to parse a comment array; it
 * keeps a reference to that handler.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBComment;

import java.util.List;

final class CommentListTypeToken extends TypeToken<List<HBComment>> {
    
    final CommentListHandler owner;
    
    CommentListTypeToken(CommentListHandler owner) {
        this.owner = owner;
    }
    
}
