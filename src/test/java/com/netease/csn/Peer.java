package com.netease.csn;

import com.loopj.android.http.PersistentCookieStore;
import com.netease.csn.app.CSNApplication;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Another user of a test, talking to the server stand-in straight over HTTPS with its own cookie;
 * and the app's user's session there.
 */
public final class Peer {

    /**
     * The user id the server assigned at signup, which tests pass as "to" or compare against
     * sessions.
     */
    public final int id;
    /**
     * Only the "name=value" part of the signup reply's Set-Cookie, sent as the Cookie header on
     * every post.
     */
    private final String cookie;

    private Peer(int id, String cookie) {
        this.id = id;
        this.cookie = cookie;
    }

    /** A new user on the server. */
    public static Peer signup(String nickname) throws Exception {
        // System.nanoTime makes each signup's deviceId distinct, so two peers in one test never
        // share a device.
        Reply reply = send(null, "/s/account/signup/", "nickname", nickname, "deviceId", "peer-" + System.nanoTime(),
                "deviceOs", "android", "builtinAvatar", "d_2");
        // Throws JSONException if the reply has no "user" object, for example when the server
        // refused the signup.
        return new Peer(reply.json.getJSONObject("user").getInt("id"), reply.cookie);
    }

    public JSONObject post(String path, String... fields) throws Exception {
        // Returns the JSON body even for error statuses, because send() reads the error stream for
        // codes of 400 and above.
        return send(cookie, path, fields).json;
    }

    /** Publishes a note; route 0 nearby, 1 hall. Returns its id. */
    public int publish(String text, int route) throws Exception {
        return post("/s/note/publish/", "text", text, "route", String.valueOf(route)).getJSONObject("note").getInt("id");
    }

    /** The app's session cookie on the server. */
    public static String appSid() {
        // Reads the cookies the app's HTTP client persisted and returns the value of the first one
        // named "sid".
        for (Cookie c : new PersistentCookieStore(CSNApplication.getInstance()).getCookies()) {
            if (c.getName().equals("sid")) {
                return c.getValue();
            }
        }
        // Null when the app has no sid, for example before signUpApp has run.
        return null;
    }

    /** Signs the app's session out on the server, as when it expired there. */
    public static void expireAppSession() throws Exception {
        // No fields, so the body is empty; the reply and any new cookie are discarded.
        send("sid=" + appSid(), "/s/account/signout/");
    }

    /**
     * Bundles the parsed body with the cookie to use next, so send() can return both.
     */
    private static final class Reply {
        JSONObject json;
        String cookie;
    }

    /**
     * fields must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
     * the last name.
     */
    private static Reply send(String cookie, String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // The values are URL-encoded and the names are not; ("text", "a b", "route", "1")
            // becomes "text=a+b&route=1".
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Port 8443 is the HTTPS port that TestSupport.freshProcess starts the server on.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443" + path).openConnection();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setHostnameVerifier((host, session) -> true);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Error replies are read from getErrorStream so that their JSON body can still be parsed.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Reply reply = new Reply();
        // A body that is not a JSON object throws JSONException here.
        reply.json = new JSONObject(bytes.toString("UTF-8"));
        String setCookie = c.getHeaderField("Set-Cookie");
        // Splitting at ';' drops attributes such as Path; "sid=abc; Path=/" keeps "sid=abc". With
        // no Set-Cookie, the cookie that was sent is kept.
        reply.cookie = setCookie == null ? cookie : setCookie.split(";")[0];
        return reply;
    }
}
