/*
 * Every test class extends this. Before each test it starts the in-process server and nulls the
 * static singletons of the previous test's application. It gives this run a new device id. waitFor
 * drives the main looper until a condition holds, and post, publish and signUpApp build on it to
 * wait for replies from the app's own HTTP client. Tests call signUpApp first so that later
 * requests carry the app user's session.
 */
package com.netease.csn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.service.CSNDataSyncService;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import unnamed.DataManager;
import unnamed.MyFeedApi;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.PrefHelper;
import unnamed.SignupResponseHandler;

/**
 * The base of the tests: the server stand-in started in this process, fresh process singletons for
 * each test's application, waiting for replies that arrive on the main looper, and the app's user
 * signed up through the app's own client.
 */
public abstract class TestSupport {

    /**
     * Starts the server and forgets the singletons that hold an earlier test's application, database
     * and bus; the device gets an id of its own, so that find-me knows only what this test made.
     */
    @Before
    public void freshProcess() throws Exception {
        // Port 8443 is the HTTPS port Peer connects to.
        csnserver.Server.start(8443, 8080);
        // Clears OrmLite's cached helper so the next database access opens a helper for this
        // test's application.
        OpenHelperManager.setHelper(null);
        // Each listed class must declare a static field named exactly "instance"; otherwise
        // getDeclaredField throws and every test fails in setup.
        for (String name : new String[]{"unnamed.NoteCache", "unnamed.HttpRequestCache",
                "unnamed.DatabaseManager", "unnamed.BaiduLocationHelper", "unnamed.EventBusHolder",
                "unnamed.NotificationHelper", "unnamed.NoteApi", "unnamed.MessageApi",
                "unnamed.MyFeedApi", "unnamed.CommentApi", "unnamed.DebugApi", "unnamed.DataManager"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        // EventBus keeps its default bus in defaultInstance; nulling it drops the subscribers
        // registered in the previous test.
        setStatic(EventBus.class, "defaultInstance", null);
        // A random id per test, so that records the server keys by device do not carry over
        // between tests.
        PrefHelper.setDeviceId("T" + UUID.randomUUID());
    }

    /** Sets a static field of the class, private or not. */
    public static void setStatic(Class<?> c, String field, Object value) throws Exception {
        // getDeclaredField looks only at the class's own fields, so the field must be declared on
        // c itself and not inherited.
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // The null receiver is what makes this a static set; an instance field would throw here.
        f.set(null, value);
    }

    /** Runs the main looper, its clock moving on 50 ms a round, until done says so; fails after 20 s. */
    public static void waitFor(BooleanSupplier done) {
        // The 20 s limit is wall-clock time, while the looper's clock moves 50 ms per round on its
        // own.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before the first idle, so one that already holds returns
        // without running the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets worker threads, such as the HTTP client's, finish and post
                // to the main looper before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts to the server stand-in with the app's client (and its cookie); returns the reply or error body. */
    public static JSONObject post(String path, RequestParams params) {
        // Touches NoteApi's singleton, which freshProcess nulled, before its static postRequest is
        // used.
        NoteApi.getInstance();
        // A one-element array, because the anonymous handler cannot assign a local variable.
        final JSONObject[] reply = new JSONObject[1];
        NoteApi.postRequest(path, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                // A failure without a JSON body still sets a value, so waitFor ends at once and
                // does not time out after 20 s.
                reply[0] = response != null ? response : new JSONObject();
            }
        });
        // The handlers run on the main looper, so the idling inside waitFor is what delivers them.
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The gallery hands the image screen back a blue picture of the given size, as a file. */
    public static void pickFromGallery(Activity image, Intent gallery, int width, int height) throws IOException {
        // A fixed name, so each call overwrites the previous picture in the cache directory.
        File picked = new File(image.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's Uri as the result of the gallery intent, as if the
        // user had picked this file.
        shadowOf(image).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** A note of the app's user in the hall, recovered into the note cache as after sign-in; its id. */
    public static int publish(String text) throws Exception {
        RequestParams params = new RequestParams();
        params.put("text", text);
        // Route 1 is the hall, as Peer.publish documents.
        params.put("route", 1);
        int id = post("/s/note/publish/", params).getJSONObject("note").getInt("id");
        // Fetching the user's published notes is what puts the new note into NoteCache; the wait
        // below depends on it.
        MyFeedApi.getInstance().getPublished();
        waitFor(() -> NoteCache.getInstance().getNoteById(id) != null);
        return id;
    }

    /**
     * Signs up a user of this device as the signup screen does, with the data sync service running
     * to store it as the current user; the app's client then speaks for that user.
     */
    public static ServiceController<CSNDataSyncService> signUpApp(String nickname) {
        // The service is only created and not started; it is returned so the caller holds it for
        // the rest of the test.
        ServiceController<CSNDataSyncService> service = Robolectric.buildService(CSNDataSyncService.class).create();
        RequestParams params = new RequestParams();
        params.put("nickname", nickname);
        params.put("deviceId", CSNApplication.getInstance().getAppDeviceId());
        params.put("deviceOs", "android");
        params.put("builtinAvatar", "d_2");
        DataManager.postRequest("/s/account/signup/", params, new SignupResponseHandler(DataManager.getInstance()));
        // Waits until the current user's nickname matches, which happens once the signup reply has
        // been stored.
        waitFor(() -> nickname.equals(CSNApplication.getInstance().getCurrentUser().getNickName()));
        return service;
    }
}
