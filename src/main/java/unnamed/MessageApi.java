/*
 * Singleton client for instant messages. It sends a text to the recipient of the message's
 * session, fetches incoming messages and blocks a user, each as a POST to its own path with a
 * handler that turns the reply into an IM event. The instance is created on the first getInstance
 * call, and creating it rebuilds the HTTP client shared by all API classes.
 */
package unnamed;

import com.loopj.android.http.RequestParams;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNUser;

public class MessageApi extends ApiClient {
    
    public static final String TAG = MessageApi.class.getSimpleName();
    
    public static MessageApi getInstance() {
        if (instance == null) {
            instance = new MessageApi();
        }
        
        return instance;
    }

    public final void sendText(CSNMessage message) {
        RequestParams params = new RequestParams();
        params.put("to", message.getSession().getToUser().getUserId());
        params.put("text", message.getText());
        Logger.info(TAG, ">>>sendText: ", params.toString());
        MiscUtils.alwaysTrue();
        postRequest("/s/im/send-text/", params, new MessageSendHandler(this, message));
    }
    
    public final void receive() {
        Logger.info(TAG, ">>>receive: null");
        postRequest("/s/im/receive/", null, new MessageReceiveHandler(this));
    }

    public final void block(CSNUser user) {
        RequestParams params = new RequestParams();
        params.put("userId", user.getUserId());
        Logger.info(TAG, ">>>block: ", params.toString());
        postRequest("/s/im/block/", params, new MessageBlockHandler(this));
    }

    private static MessageApi instance;

}
