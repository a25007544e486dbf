/*
 * Keeps one DebugApi instance, created by getInstance on first use; it declares no requests beyond
 * those of ApiClient.
 */
package unnamed;

public class DebugApi extends ApiClient {
    
    public static final String TAG = DebugApi.class.getSimpleName();
    
    /**
     * Lazy singleton. The null check is not synchronized.
     */
    public static DebugApi getInstance() {
        if (instance == null) {
            instance = new DebugApi();
        }
        
        return instance;
    }
    
    private static DebugApi instance;

}
