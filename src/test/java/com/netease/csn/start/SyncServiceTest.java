/*
 * Checks what the services do once a user exists. Signing in again runs a sync that stores
 * sign-in, note, message and trend events and caches the note a second user published. Reporting a
 * note that user has deleted stores a failure event, and destroying either of the two services
 * queues new starts of it. Users are made through the app with signUpApp and through Peer, the
 * second user acting on the server. The controller signUpApp returns goes into services, so
 * stopAll destroys it.
 */
package com.netease.csn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.netease.csn.Peer;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.event.CSNStatusEvent;
import com.netease.csn.service.CSNDaemonService;
import com.netease.csn.service.CSNDataSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import unnamed.DataManager;
import unnamed.NoteApi;
import unnamed.NoteBlameHandler;
import unnamed.NoteCache;

/** Job 5: the data sync service after sign-in, and the two services restarting each other. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest extends StartTestSupport {

    @Test
    public void signinRunsTheInitialSync() throws Exception {
        services.add(signUpApp("同步者"));
        CSNUser me = CSNApplication.getInstance().getCurrentUser();
        Peer.signup("写纸条的人").publish("你好，陌生人", 1);

        // The recovery flag is cleared and the stored list emptied before login, so the waits
        // below can only be met by this sign-in's events.
        CSNApplication.recoveringData = false;
        stored.clear();
        DataManager.getInstance().login(me);
        waitForStored(CSNAccountEvent.class, "SIGNIN");
        waitForStored(CSNNoteEvent.class, "RECEIVE");
        waitForStored(CSNIMEvent.class, "RECEIVE");
        waitForStored(CSNStatusEvent.class, "TREND");
        // The peer's one note is the only new note in the cache.
        List<CSNNote> received = NoteCache.getInstance().getNotes(CSNNote.CSNNoteType.NEW);
        assertEquals(1, received.size());
        assertEquals("你好，陌生人", received.get(0).getText());
    }

    @Test
    public void aReportOfAGoneNoteThatIsNotCachedStoresItsFailure() throws Exception {
        services.add(signUpApp("举报者"));
        Peer b = Peer.signup("删纸条的人");
        // publish returns the new note's id, which the peer then deletes on the server before the
        // report names it.
        int noteId = b.publish("马上删掉", 1);
        b.post("/s/note/delete/", "noteId", String.valueOf(noteId));
        RequestParams params = new RequestParams();
        params.put("noteId", noteId);
        params.put("blameType", 1);
        // The report goes out with the app's own handler, and the failure it stores carries the
        // event type NOTE_BLAME.
        NoteApi.postRequest("/s/note/blame/", params, new NoteBlameHandler(NoteApi.getInstance()));
        waitForStored(CSNHttpFailedEvent.class, "NOTE_BLAME");
    }

    @Test
    public void theTwoServicesRestartEachOther() {
        // Both services are only created, never sent a start command.
        ServiceController<CSNDataSyncService> sync = Robolectric.buildService(CSNDataSyncService.class).create();
        ServiceController<CSNDaemonService> daemon = Robolectric.buildService(CSNDaemonService.class).create();
        // Destroying the sync service queues two starts of the sync service, which nextService
        // reads in turn.
        sync.destroy();
        assertEquals(CSNDataSyncService.class.getName(), nextService());
        assertEquals(CSNDataSyncService.class.getName(), nextService());

        // A new sync service is running when the daemon is destroyed, and that queues two starts
        // of the daemon.
        sync = Robolectric.buildService(CSNDataSyncService.class).create();
        daemon.destroy();
        assertEquals(CSNDaemonService.class.getName(), nextService());
        assertEquals(CSNDaemonService.class.getName(), nextService());
        // This service is not in services, so it is destroyed here.
        sync.destroy();
    }

    /**
     * Takes the next queued service start, failing the test when there is none, and returns its
     * class name.
     */
    private static String nextService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }
}
