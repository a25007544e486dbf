/*
 * Gson type token for int[], created by MyPublishedHandler to parse the ids of published notes.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

final class PublishedIdsTypeToken extends TypeToken<int[]> {
    
    final MyPublishedHandler owner;
    
    PublishedIdsTypeToken(MyPublishedHandler owner) {
        this.owner = owner;
    }
    
}
