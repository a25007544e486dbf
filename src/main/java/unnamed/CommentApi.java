/*
 * Keeps one shared CommentApi, built on the first getInstance call; the class adds no requests of
 * its own to ApiClient.
 */
package unnamed;

public class CommentApi extends ApiClient {
    
    public static final String TAG = CommentApi.class.getSimpleName();
    
    /**
     * Lazy singleton. The null check is not synchronized.
     */
    public static CommentApi getInstance() {
        if (instance == null) {
            instance = new CommentApi();
        }
        
        return instance;
    }
    
    private static CommentApi instance;

}
