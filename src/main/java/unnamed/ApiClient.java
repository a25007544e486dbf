/*
 * Builds the one HTTP client that every API subclass shares, sends all their requests as POSTs
 * through it, and turns failed replies into failure events on the event bus. A subclass
 * constructor sets up the static client with a persistent cookie store, a long timeout and a
 * socket factory built from a bundled keystore. postRequest then posts through that client, and
 * the subclasses' response handlers call handleFailure when a request fails. One lazily built Gson
 * instance is shared for parsing replies.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.netease.csn.R;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.http.bean.HBError;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static Gson gson;
    
    /**
     * Static, so each construction of any subclass replaces the client that all later postRequest
     * calls use; postRequest needs some subclass instance to exist first, or client is still null.
     */
    private static AsyncHttpClient client;
    
    private final static String TAG = ApiClient.class.getSimpleName();

    protected ApiClient() {
        client = new AsyncHttpClient();
        // The cookie store is kept through the application context, so cookies set by one reply go
        // out with later requests from any subclass.
        PersistentCookieStore cookieStore = new PersistentCookieStore(
                CSNApplication.getInstance());
        client.setCookieStore(cookieStore);
        // The timeout is in milliseconds: 300000 ms is five minutes.
        client.setTimeout(300000);
        InputStream in = null;
        // If loading the keystore or building the socket factory throws, the error is only
        // reported and the client keeps its default SSL settings; the finally block closes the
        // resource stream on both paths.
        try {
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            in = CSNApplication.getInstance().getResources().openRawResource(R.raw.a2);
            trust.load(in, "KEYSTORE_PASSWORD".toCharArray());
            PinnedSSLSocketFactory factory = new PinnedSSLSocketFactory(trust, "a2ca");
            client.setSSLSocketFactory(factory);
        } catch (KeyStoreException e) {
            ErrorReporter.report(e);
        } catch (CertificateException e) {
            ErrorReporter.report(e);
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (UnrecoverableKeyException e) {
            ErrorReporter.report(e);
        } catch (KeyManagementException e) {
            ErrorReporter.report(e);
        } finally {
            AsyncHttpClient.silentCloseInputStream(in);
        }
        
    }
    
    public static void postRequest(String path, RequestParams params,
            AsyncHttpResponseHandler handler) {
        MiscUtils.alwaysTrue();
        // path is appended straight after the host, so it must begin with "/". The manifest's
        // CSN_SERVER meta-data, where given, names the host instead.
        String server = AppUtils.getMetaData(CSNApplication.getInstance(), "CSN_SERVER");
        client.post(CSNApplication.getInstance(), (server != null ? server : "https://203.0.113.44") + path,
                params, handler);
    }
    
    /**
     * Synchronized so that concurrent first calls build only one Gson, and every later call
     * returns that same instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }
    
    protected final void handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType eventType,
            int statusCode, Throwable throwable, JSONObject errorResponse) {
        try {
            Logger.info(TAG, "<<<handleFailure:eventType=" + eventType + ", statusCode=" + statusCode
                    + ", errorResponse:" + errorResponse);
            ErrorReporter.report(throwable);
            // Without an error body, or with one whose "error" does not parse, the event carries a
            // null HBError, so listeners must handle null.
            if (errorResponse != null) {
                // A body without an "error" key makes getString throw JSONException, and malformed
                // error JSON makes Gson throw JsonSyntaxException; both catches still post the
                // failure event, so a parse problem does not swallow it.
                HBError hbError = getGson().fromJson(errorResponse.getString("error"),
                        HBError.class);
                EventBusHolder.getInstance().post(new CSNHttpFailedEvent(eventType, hbError));
            } else {
                EventBusHolder.getInstance().post(new CSNHttpFailedEvent(eventType, null));
            }
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
            EventBusHolder.getInstance().post(new CSNHttpFailedEvent(eventType, null));
        } catch (JSONException e) {
            ErrorReporter.report(e);
            EventBusHolder.getInstance().post(new CSNHttpFailedEvent(eventType, null));
        }
    }
    
}
