package unnamed;

public class IdleApi extends ApiClient {
    
    public static final String TAG = IdleApi.class.getSimpleName();
    
    /**
     * Lazy singleton. The null check is not synchronized.
     */
    public static IdleApi getInstance() {
        if (instance == null) {
            instance = new IdleApi();
        }
        
        return instance;
    }
    
    private static IdleApi instance;

}
