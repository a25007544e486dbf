package com.netease.csn.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.TestSupport;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.service.CSNDataSyncService;

import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The app's user of a settings test, signed up in a fresh process as the signup screen does; the
 * settings screen's rows; and another user talking to the server stand-in straight over HTTPS.
 */
final class SettingsApp {

    static ServiceController<CSNDataSyncService> signUp(String nickname) {
        TestSupport.freshProcess();
        ServiceController<CSNDataSyncService> service = TestSupport.signUpApp(nickname);
        TestSupport.waitFor(() -> nickname.equals(CSNApplication.getInstance().getCurrentUser().getNickName()));
        return service;
    }

    /** Clicks a row (or, with toggle, the switch in it) of the settings screen and lets the looper run. */
    static void tap(Activity activity, int rowId, boolean toggle) {
        View row = activity.findViewById(rowId);
        (toggle ? row.findViewById(R.id.ftb_onoff) : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text shown in a view of a settings row. */
    static String text(Activity activity, int rowId, int viewId) {
        return ((TextView) activity.findViewById(rowId).findViewById(viewId)).getText().toString();
    }

    /** Posts as another user, named by its cookie (null to sign one up); returns the reply's cookie or body. */
    static String[] peer(String cookie, String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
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
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        String text = new String(c.getInputStream().readAllBytes(), "UTF-8");
        String setCookie = c.getHeaderField("Set-Cookie");
        return new String[]{setCookie == null ? cookie : setCookie.split(";")[0], text};
    }
}
