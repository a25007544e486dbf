/*
 * Singleton client for the user's own feeds. Its four calls each POST with no parameters to a path
 * under /s/my/ and hand the reply to a matching handler. Those handlers post published, renoted or
 * commented note ids, or trend statuses. The instance is created on the first getInstance call.
 */
package unnamed;

public class MyFeedApi extends ApiClient {
    
    static final String TAG = MyFeedApi.class.getSimpleName();
    
    public static MyFeedApi getInstance() {
        if (instance == null) {
            instance = new MyFeedApi();
        }
        
        return instance;
    }
    
    public final void getPublished() {
        Logger.info(TAG, ">>>published: null");
        postRequest("/s/my/published/", null, new MyPublishedHandler(this));
    }

    public final void getRenoted() {
        Logger.info(TAG, ">>>renoted: null");
        postRequest("/s/my/renoted/", null, new MyRenotedHandler(this));
    }

    public final void getCommented() {
        Logger.info(TAG, ">>>commented: null");
        postRequest("/s/my/commented/", null, new MyCommentedHandler(this));
    }

    public final void getTrend() {
        Logger.info(TAG, ">>>trend: null");
        postRequest("/s/my/trend/", null, new MyTrendHandler(this));
    }

    private static MyFeedApi instance;

}
