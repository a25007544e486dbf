/*
 * Checks push handling. At start the app binds for push and, after sign-in, registers the push
 * user id with the server; incoming messages become one merged notification or a data refresh, and
 * tapping that notification reopens the app on the matching tab. Messages go straight in through
 * PushManager.deliverMessage as JSON strings, and results are read from the shadow
 * NotificationManager and StartTestSupport's stored events.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.netease.csn.activity.CSNMainActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.event.CSNNoteEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.PrefHelper;

/** Job 6: the push bind at start, and push messages as notifications or refreshes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StartTestSupport {

    @Test
    public void bindAtStartRegistersThePushUserAfterSignin() {
        services.add(signUpApp("推送"));
        PrefHelper.setGuideVersion(AppUtils.getAppVersionName());
        stored.clear();
        start(CSNWelcomeActivity.class);
        waitForStarted(CSNMainActivity.class);
        waitForStored(CSNAccountEvent.class, "UPDATE_TOKEN");
        // The bound user id is read from the push_service preferences; the app must hold the same
        // value as its appKey.
        String pushUser = app().getSharedPreferences("push_service", Context.MODE_PRIVATE).getString("user_id", null);
        assertEquals(pushUser, CSNApplication.getInstance().appKey);
        assertTrue(CSNApplication.getInstance().tokenUpdated);
    }

    @Test
    public void messagesNotifyMergedAndTheTapOpensTheirTab() {
        services.add(signUpApp("收消息"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // IM messages use notification id 1, and its ticker counts senders and messages.
        PushManager.deliverMessage(app(), "", "{\"event\":\"new_im\",\"content\":{\"userId\":70001,\"nickname\":\"小明\"}}");
        waitFor(() -> shadowOf(manager).getNotification(1) != null);
        assertEquals("小明给你发来1条消息", shadowOf(manager).getNotification(1).tickerText.toString());
        waitForStored(CSNIMEvent.class, "RECEIVE");

        PushManager.deliverMessage(app(), "", "{\"event\":\"new_im\",\"content\":{\"userId\":70002,\"nickname\":\"小红\"}}");
        // A second sender updates the same notification, now counting two people and two messages.
        waitFor(() -> shadowOf(manager).getNotification(1).tickerText.toString().equals("2个人给你发来2条消息"));

        stored.clear();
        // A new_note message brings a note RECEIVE event; the record is cleared first so only this
        // one matches.
        PushManager.deliverMessage(app(), "", "{\"event\":\"new_note\",\"content\":{}}");
        waitForStored(CSNNoteEvent.class, "RECEIVE");

        Notification shown = shadowOf(manager).getNotification(1);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // With startup marked done, the welcome screen sends the tap on to the main screen; the
        // notification is dropped and the tab id 3 comes from the tapped intent.
        CSNApplication.getInstance().startupDone = true;
        start(CSNWelcomeActivity.class, tap);
        assertNull(NotificationHelper.getInstance().notification);
        assertEquals(3, waitForStarted(CSNMainActivity.class).getIntExtra("intent_tab_id", -1));
    }
}
