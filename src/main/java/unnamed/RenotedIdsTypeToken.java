/*
 * Gson type token for int[], created by MyRenotedHandler to parse the ids of renoted notes.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

final class RenotedIdsTypeToken extends TypeToken<int[]> {
    
    final MyRenotedHandler owner;
    
    RenotedIdsTypeToken(MyRenotedHandler owner) {
        this.owner = owner;
    }
    
}
