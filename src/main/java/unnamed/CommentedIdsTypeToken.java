/*
 * Gson type token for int[], created by MyCommentedHandler to parse the ids of commented notes.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

final class CommentedIdsTypeToken extends TypeToken<int[]> {
    
    final MyCommentedHandler owner;
    
    CommentedIdsTypeToken(MyCommentedHandler owner) {
        this.owner = owner;
    }
    
}
