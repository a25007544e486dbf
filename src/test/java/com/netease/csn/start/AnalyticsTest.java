/*
 * Checks that analytics events are kept encrypted in a local table and uploaded until none are
 * left unsent. The test resets DataEaseGA's static state, gives EventLogDao a new EventDbHelper
 * for this test's application and records the server's running total. It then triggers events by
 * starting the app, signing up, reporting a note view and publishing a note. Progress is counted
 * as unsent rows plus the rise in the server total, so rows already uploaded still count. It ends
 * by checking how DeviceEvent writes the operator code.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.loopj.android.http.RequestParams;
import com.netease.csn.activity.CSNGuideActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.dega.DataEaseGA;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AppUtils;
import unnamed.DeviceEvent;
import unnamed.EventLogDao;
import unnamed.HttpUtils;
import unnamed.NoteApi;
import unnamed.NotePublishHandler;

/** Job 8: analytics events are stored encrypted and uploaded to the analytics endpoint. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends StartTestSupport {

    /**
     * Reads the server's count of received events from its query endpoint.
     */
    private static long serverTotal() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8080/query").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getLong("total");
        }
    }

    @Test
    public void eventsAreStoredEncryptedAndUploaded() throws Exception {
        // The SDK keeps its state per process: init it again for this test's application.
        setStatic(DataEaseGA.class, "initialized", false);
        // Loaded by name and made accessible, then built for the current application so the DAO
        // writes into this test's database.
        Constructor<?> helper = Class.forName("unnamed.EventDbHelper").getDeclaredConstructor(Context.class);
        helper.setAccessible(true);
        setStatic(EventLogDao.class, "dbHelper", helper.newInstance(app()));
        // Taken before any event is made, so sent counts only this test's uploads.
        long before = serverTotal();

        start(CSNWelcomeActivity.class);
        waitForStarted(CSNGuideActivity.class);
        services.add(signUpApp("统计"));
        CSNNote viewed = new CSNNote(7);
        viewed.setPostType(CSNNote.CSNPostType.HALL);
        AppUtils.reportNoteView(viewed, 1);
        CSNNote note = new CSNNote();
        note.setPostType(CSNNote.CSNPostType.HALL);
        RequestParams params = new RequestParams();
        params.put("text", "统计一下");
        params.put("route", 1);
        // Publishing through NoteApi with a NotePublishHandler runs the app's own note-creation
        // path, including its event.
        NoteApi.postRequest("/s/note/publish/", params, new NotePublishHandler(NoteApi.getInstance(), note));
        waitForStored(CSNNoteEvent.class, "PUBLISH");

        // device, enter, login role, create role, note view, create note
        waitFor(() -> count(EventLogDao.queryUnsent()) + sent(before) >= 6);
        // Rows still unsent at this point are read to check what is stored in them.
        Cursor rows = EventLogDao.queryUnsent();
        assertTrue(rows.getCount() > 0);
        while (rows.moveToNext()) {
            // RSA-2048 blocks in Base64: at least 344 characters, none of them the plain text.
            assertTrue(rows.getString(1).length() >= 344 && !rows.getString(1).contains("统计"));
        }
        rows.close();
        // Each poll pushes the pending logs once more and stops when six have reached the server;
        // after that no unsent row may remain.
        waitFor(() -> {
            HttpUtils.sendPendingLogs();
            return sent(before) >= 6;
        });
        assertEquals(0, count(EventLogDao.queryUnsent()));

        // the device's operator 46001: country code 460, network code 01
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        assertTrue(new DeviceEvent().toQueryString().contains(",mnc=01,mcc=460,"));
    }

    /**
     * Returns the row count and closes the cursor, so callers can count inline without leaving it
     * open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The rise since the start, with checked exceptions rethrown as AssertionError so it can be
     * called inside waitFor lambdas.
     */
    private static long sent(long before) {
        try {
            return serverTotal() - before;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
