/*
 * Runs as a started service that turns RECEIVED events from the EventBusHolder bus into stored
 * state and then announces the result. onCreate registers the instance and takes the shared
 * HttpRequestCache, and onDestroy unregisters it, writes the pending requests to preferences and
 * starts the service again. Each handler checks the event status, writes results into NoteCache,
 * DatabaseManager or PrefHelper, and most queue a RequestSyncTask on the main handler. Work that
 * needs the main thread, such as fetches, refreshes and app key updates, goes out as tasks through
 * MainHandlerHolder. The static initData starts the first round of feed, note and message
 * requests.
 */
package com.netease.csn.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.google.gson.GsonBuilder;
import com.netease.csn.R;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.entity.CSNComment;
import com.netease.csn.entity.CSNFaq;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.entity.CSNMessage.CSNMessageState;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNNote.CSNNoteType;
import com.netease.csn.entity.CSNSession;
import com.netease.csn.entity.CSNSettings;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.event.CSNAccountEvent;
import com.netease.csn.event.CSNCommentEvent;
import com.netease.csn.event.CSNEvent.CSNEventStatus;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNIMEvent;
import com.netease.csn.event.CSNMyEvent;
import com.netease.csn.event.CSNNoteEvent;
import com.netease.csn.event.CSNOtherEvent;
import com.netease.csn.event.CSNOtherEvent.CSNOtherEventType;
import com.netease.csn.event.CSNStatusEvent;
import com.netease.csn.event.CSNSystemEvent;
import com.netease.dega.DataEaseGA;
import com.netease.dega.info.SDKInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppKeyUpdateTask;
import unnamed.AppUtils;
import unnamed.BaiduLocationHelper;
import unnamed.CreateNoteEvent;
import unnamed.CurrentUserRefreshTask;
import unnamed.DataManager;
import unnamed.DatabaseManager;
import unnamed.ErrorReporter;
import unnamed.EventDispatcher;
import unnamed.HttpRequestCache;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LogUtil;
import unnamed.MainHandlerHolder;
import unnamed.MessageApi;
import unnamed.MyFeedApi;
import unnamed.NoteApi;
import unnamed.NoteCache;
import unnamed.NoteFetchTask;
import unnamed.EventBusHolder;
import unnamed.PrefHelper;
import unnamed.RequestSyncTask;
import unnamed.RoleInfo;
import unnamed.ServerTimeFormatter;
import unnamed.SpeakerRefreshTask;
import unnamed.SyncStartTask;
import unnamed.ToastHelper;

/**
 * This service handles events posted through EventBusHolder. Every handler acts only on RECEIVED events,
 * stores the result, and re-posts a copy with STORED status for subscribers.
 */
public class CSNDataSyncService extends Service {
    private static final String TAG = CSNDataSyncService.class.getSimpleName();

    /**
     * Shared pending-request cache, null until onCreate runs. Entries are removed by note id after
     * a renote or denote succeeds, or fails with error 5002, and whatever is left is serialized in
     * onDestroy.
     */
    private HttpRequestCache dataCache;

    /**
     * Static access to one instance's cache, for code that holds the service but cannot read the
     * private field. It returns null if that instance's onCreate has not run yet.
     */
    public static HttpRequestCache getDataCache(CSNDataSyncService dataSyncService) {
        return dataSyncService.dataCache;
    }

    /**
     * When recovering data, the user's published, renoted and commented feeds are requested and default
     * settings are saved. Notes, messages and trend are always requested. The app key is sent only
     * while the token has not been updated.
     */
    public static void initData(boolean recoveringData) {
        if (recoveringData) {
            MyFeedApi.getInstance().getPublished();
            MyFeedApi.getInstance().getRenoted();
            MyFeedApi.getInstance().getCommented();
            DataManager.getInstance().saveSettings(new CSNSettings(true));
        }
        NoteApi.getInstance().receive();
        MessageApi.getInstance().receive();
        MyFeedApi.getInstance().getTrend();

        // Same check as in the SIGNUP branch. An UPDATE_TOKEN account event sets tokenUpdated, so
        // after that the key is not sent again from either place.
        if (CSNApplication.getInstance().appKey != null && !CSNApplication.getInstance().tokenUpdated) {
            DataManager.getInstance().setAppKey(CSNApplication.getInstance().appKey);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what makes the onEventBackgroundThread and onEventMainThread methods
        // below receive bus events. It must stay paired with the unregister call in onDestroy.
        EventBusHolder.getInstance().register(this);
        // Must be set before any RENOTE or DENOTE result, or any renote or denote failure, reaches
        // the handlers that call removeRequest.
        dataCache = HttpRequestCache.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The instance is unregistered first, so its handlers are no longer called while the cache
        // is being written out.
        EventBusHolder.getInstance().unregister(this);

        // Only the values are collected, walked by position with valueAt. The keys are not
        // written.
        List<Object> requests = new ArrayList<Object>();
        for (int i = 0; i < dataCache.requests.size(); i++) {
            requests.add(dataCache.requests.valueAt(i));
        }
        // Gson writes only fields marked with @Expose, and an empty cache gives the string "[]".
        // The result goes to preferences through PrefHelper.setHttpCache.
        String cacheString = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(requests);
        PrefHelper.setHttpCache(cacheString);

        // restart service after destroyed
        startService(new Intent(this, CSNDataSyncService.class));
        // The event is posted after unregistering, so this instance's own SERVICE_DOWN branch in
        // onEventMainThread does not receive it.
        EventBusHolder.getInstance().post(new CSNOtherEvent(CSNOtherEventType.SERVICE_DOWN));
    }

    /**
     * ***************************************
     * EVENT LISTENERS
     * ***************************************
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming flags are replaced with START_STICKY before the call is passed to
        // Service.onStartCommand, whose return value is returned unchanged.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * ************************************
     * DATA SYNC AND OPERATION
     * *************************************
     */

    private void postSyncTask() {
        // The sync runs as a RequestSyncTask on the main handler, not on the bus thread that
        // called this. The note handler queues it after posting its STORED copy, and the other
        // handlers queue it before their switch.
        MainHandlerHolder.getHandler().post(new RequestSyncTask(this));
    }

    /**
     * SIGNIN and SIGNUP mark the app as logged in and set the current user. UPDATE_PROFILE and
     * FIND_USER rewrite the stored user, FIND_ME saves login data, and UPDATE_TOKEN sets
     * tokenUpdated. The sync task is queued before the switch, and the STORED copy is posted after
     * it for every type.
     */
    public void onEventBackgroundThread(CSNAccountEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            postSyncTask();
            switch (e.eventType) {
                case SIGNIN: {
                    CSNApplication.getInstance().loggedIn = true;
                    CSNUser user = e.user;
                    PrefHelper.setAccountId(user.getUserId());
                    CSNApplication.getInstance().setCurrentUser(user);
                    DatabaseManager.updateUser(user);
                    // The sync start runs 500 ms after sign-in on the main handler, and is passed
                    // the recovery flag read at this point.
                    MainHandlerHolder.getHandler().postDelayed(new SyncStartTask(this, CSNApplication.recoveringData), 500);
                }
                break;
                case SIGNUP: {
                    CSNApplication.getInstance().loggedIn = true;
                    CSNUser user = e.user;
                    // On sign-up the user is inserted with saveUser, while sign-in uses
                    // updateUser. The current user is then set from the copy read back by id, not
                    // from the event's own object.
                    DatabaseManager.saveUser(user);
                    PrefHelper.saveUserLogin(user);
                    PrefHelper.setAccountId(user.getUserId());
                    // A new user has nothing to recover.
                    PrefHelper.markDataRecoveryFinished();
                    CSNApplication.getInstance().setCurrentUser(DatabaseManager.getUser(user.getUserId()));
                    if (CSNApplication.getInstance().appKey != null && !CSNApplication.getInstance().tokenUpdated) {
                        // The key is sent by an AppKeyUpdateTask on the main handler. If that
                        // request fails, the ACCOUNT_UPDATE_TOKEN failure branch below queues the
                        // task again.
                        MainHandlerHolder.getHandler().post(new AppKeyUpdateTask(this));
                    }
                    // Server time is in seconds and is scaled to milliseconds. For example,
                    // 1,700,000,000 s becomes 1,700,000,000,000 ms.
                    // -1.0 is sent for both coordinates when no location is known yet.
                    Location location = BaiduLocationHelper.getInstance().getLastLocation();
                    RoleInfo.createRole(CSNDataSyncService.this, location != null ? location.getLongitude() : -1.0, location != null ? location.getLatitude() : -1.0, ServerTimeFormatter.getServerTime() * 1000L);
                }
                break;
                case UPDATE_PROFILE: {
                    DatabaseManager.updateUser(e.user);
                }
                break;
                case FIND_USER: {
                    DatabaseManager.updateUser(e.user);
                }
                break;
                case FIND_ME: {
                    // With a null user nothing is saved, but the STORED copy is still posted.
                    if (e.user != null) PrefHelper.saveUserLogin(e.user);
                }
                break;
                case UPDATE_TOKEN: {
                    CSNApplication.getInstance().tokenUpdated = true;
                }
                break;
            }
            EventBusHolder.getInstance().post(new CSNAccountEvent(e, CSNEventStatus.STORED));
        }
    }

    /**
     * Note results update NoteCache according to the event type. Unlike the other handlers, this
     * one posts the STORED copy first and queues the sync afterwards.
     */
    public void onEventBackgroundThread(CSNNoteEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            switch (e.eventType) {
                case RECEIVE: {
                    // RECEIVE and PICK both add their notes under the NEW type.
                    NoteCache.getInstance().addNotes(e.notes, CSNNoteType.NEW);
                }
                break;
                case PUBLISH: {
                    // Only the first note is read, so the list must hold at least one element. The
                    // same holds for DELETE, RENOTE and DENOTE.
                    CSNNote note = e.notes.get(0);
                    // The OWN tag set here is what a later comment PUBLISH checks with
                    // isTypeOf(OWN) before it marks a comment as coming from the note's author.
                    note.addNoteType(CSNNoteType.OWN);
                    NoteCache.getInstance().addNote(note, CSNNoteType.OWN);

                    int noteId = note.getNoteId();
                    long timeStamp = note.getPublishTime();
                    // HALL maps to 0 and any other post type to 1. An anonymous note maps privacy
                    // to 1, otherwise to 0.
                    int postType = (note.getPostType() == CSNNote.CSNPostType.HALL) ? 0 : 1;
                    int privacy = (note.isAnomymous()) ? 1 : 0;
                    int notePic = note.getContentType();
                    double longitude = note.getLongitude();
                    double latitude = note.getLatitude();
                    // When DataEaseGA.e() returns false, only an error is logged and no
                    // create-note event is sent. The cache update above has already happened in
                    // either case.
                    if (!DataEaseGA.e()) {
                        LogUtil.logError(new String[]{"DEGANote.onCreateNote() Exception: SDK not initialized."});
                    } else {
                        EventDispatcher.send(new CreateNoteEvent(RoleInfo.DEFAULT, noteId, timeStamp, postType, privacy, notePic, longitude, latitude), SDKInfo.MessageType.CREATE_NOTE.code);
                    }

                }
                break;
                case GET_INFO: {
                    for (CSNNote note : e.notes) {
                        // Notes flagged as deleted are dropped from the cache, and all others
                        // replace their cached entry.
                        if (note.isDeleted()) {
                            NoteCache.getInstance().removeNote(note);
                        } else {
                            NoteCache.getInstance().updateNote(note);
                        }
                    }
                }
                break;
                case TOP_INFO:
                case MINE_INFO: {
                    for (CSNNote note : e.notes) {
                        // Only notes already cached are changed. Their fields are merged into the
                        // cached object with update, and ids the cache does not know are ignored.
                        CSNNote old = NoteCache.getInstance().getNoteById(note.getNoteId());
                        if (old != null) {
                            old.update(note);
                            NoteCache.getInstance().updateNote(old);
                        }
                    }
                }
                break;
                case PICK: {
                    NoteCache.getInstance().addNotes(e.notes, CSNNoteType.NEW);
                }
                break;
                case GET: {
                    try {
                        // The type comes from the event's jsonObject under "noteType". If that
                        // read throws JSONException, the exception is reported and none of the
                        // notes are added.
                        CSNNoteType noteType = (CSNNoteType) e.jsonObject.get("noteType");
                        int i = 0;
                        int size = e.notes.size();
                        for (CSNNote note : e.notes) {
                            if (noteType == CSNNote.CSNNoteType.COMMENT) {
                                // The counter gives earlier list items larger values. For three
                                // notes the times set are 3, 2 and 1. NEW and other types get no
                                // time set but are still added.
                                note.setCommentTime(size - i);
                            } else if (noteType == CSNNote.CSNNoteType.RENOTE) {
                                note.setRenoteTime(size - i);
                            }
                            i++;
                            NoteCache.getInstance().addNote(note, noteType);
                        }
                    } catch (JSONException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                break;
                case BLAME: {
                    ToastHelper.showToast(R.string.toast_note_blame_succeed);
                }
                break;
                case TOP: {
                    try {

                        // A missing key throws JSONException, and then neither the notes nor the
                        // update time are stored.
                        int upToDate = e.jsonObject.getInt("upToDate");
                        long updateTime = e.jsonObject.getLong("updateTime");
                        CSNNoteType noteType = AppUtils.noteTypeOf(e.jsonObject.getInt("route"), e.jsonObject.getInt("period"));
                        // upToDate 0 replaces the cached top notes for the type, 1 merges the
                        // notes into them, and any other value changes no notes. The update time
                        // is saved in all three cases.
                        switch (upToDate) {
                            case 0:
                                NoteCache.getInstance().replaceTopNotes(noteType, e.notes);
                                break;
                            case 1:
                                NoteCache.getInstance().updateNotes(noteType, e.notes);
                                break;
                        }
                        PrefHelper.setNoteTopUpdateTime(updateTime, noteType);
                    } catch (JSONException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                break;
                case DELETE: {
                    CSNNote note = e.notes.get(0);
                    // The note is flagged as deleted before it is removed, so any holder of this
                    // same object sees the flag.
                    note.setDeleted(true);
                    NoteCache.getInstance().removeNote(note);
                    ToastHelper.showToast(R.string.toast_note_delete_succeed);
                }
                break;
                case RENOTE: {
                    // The pending request, keyed by note id, is dropped only on success. A failure
                    // with error 5002 drops it in the failure handler, and other failures leave it
                    // cached.
                    if (e.isSuccess) {
                        CSNNote note = e.notes.get(0);
                        dataCache.removeRequest(note.getNoteId());
                    }
                }
                break;
                case DENOTE: {
                    if (e.isSuccess) {
                        CSNNote note = e.notes.get(0);
                        dataCache.removeRequest(note.getNoteId());
                    }
                }
                break;
            }
            EventBusHolder.getInstance().post(new CSNNoteEvent(e, CSNEventStatus.STORED));
            postSyncTask();
        }
    }

    public void onEventBackgroundThread(CSNCommentEvent e) {
        Logger.verbose(TAG, "onEvent:" + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            postSyncTask();
            switch (e.eventType) {
                case PUBLISH: {
                    CSNComment comment = e.comments.get(0);
                    // The comment is stored only if its floor is exactly one more than the stored
                    // count for its note. For example, with 4 stored a floor of 5 is saved but a
                    // floor of 7 is not, so stored floors stay in sequence.
                    if (comment.getFloor() == DatabaseManager.countComments(comment.getNote()) + 1) {
                        if (comment.getNote().isTypeOf(CSNNoteType.OWN)) {
                            comment.setFromLord(true);
                        }
                        DatabaseManager.saveComment(comment);
                    }
                    // The note's comment count, comment time and COMMENT tag are updated whether
                    // or not the comment itself was saved.
                    comment.getNote().increaseCommentCount(1);
                    comment.getNote().setCommentTime(comment.getPublishTime());
                    NoteCache.getInstance().addNoteType(comment.getNote(), CSNNoteType.COMMENT);
                }
                break;
                case GET: {
                    for (CSNComment comment : e.comments) {
                        // Each comment is pointed at the cached note object with the same id. If
                        // that note is not cached, the comment's note becomes null before saving.
                        comment.setNote(NoteCache.getInstance().getNoteById(comment.getNote().getNoteId()));
                        DatabaseManager.saveComment(comment);
                    }
                }
                break;
            }
            EventBusHolder.getInstance().post(new CSNCommentEvent(e, CSNEventStatus.STORED));
        }

    }

    public void onEventBackgroundThread(CSNIMEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            postSyncTask();
            switch (e.eventType) {
                case RECEIVE: {
                    for (CSNMessage message : e.messages) {
                        // One session is kept per speaker. A new session is made only when the
                        // database has none for this speaker.
                        CSNSession session = DatabaseManager.getSession(message.getSpeaker());
                        if (session == null) {
                            session = new CSNSession(message.getSpeaker());
                        }
                        // If the speaker is not stored, a SpeakerRefreshTask is queued on the main
                        // handler and the session keeps the user it already had. Otherwise the
                        // session's user is reloaded from the database.
                        if (!DatabaseManager.userExists(message.getSpeaker().getUserId())) {
                            MainHandlerHolder.getHandler().post(new SpeakerRefreshTask(this, message));
                        } else {
                            session.setToUser(DatabaseManager.getUser(session.getToUser().getUserId()));
                        }
                        session.update(message);
                        // The unread count grows unless the chat screen is open with this same
                        // user, as recorded in CSNChatActivity.chattingUserId.
                        if (session.getToUser().getUserId() != CSNChatActivity.chattingUserId) {
                            session.increaseUnreadMessageCount();
                        }
                        message.setSession(session);
                        // The speaker is replaced by the session's user, so the saved message and
                        // the session refer to the same user object.
                        message.setSpeaker(session.getToUser());
                        message.setMessageState(CSNMessageState.NEW_RECEIVED);
                        DatabaseManager.saveMessage(message);
                    }
                }
                break;
                case SEND_TEXT: {
                    CSNMessage message = e.messages.get(0);
                    message.setMessageState(CSNMessageState.SEND_SUCCEED);
                    DatabaseManager.updateMessage(message);
                    // SEND_TEXT marks the incoming event itself as STORED and posts it again, and
                    // the return skips the copy posted after the switch.
                    e.setStatus(CSNEventStatus.STORED);
                    EventBusHolder.getInstance().post(e);
                    return;
                }
            }
            EventBusHolder.getInstance().post(new CSNIMEvent(e, CSNEventStatus.STORED));
        }
    }

    public void onEventBackgroundThread(CSNMyEvent e) {
        Logger.verbose(TAG, "onEvent:" + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            postSyncTask();
            switch (e.eventType) {
                case GET: {
                    List<Integer> ids = new ArrayList<>();

                    // The ids kept are those whose note is not cached or is cached without the
                    // requested type. For ids 1, 2 and 3, where only 2 is cached with that type, 1
                    // and 3 are fetched.
                    for (int id : e.noteIds) {
                        CSNNote note = NoteCache.getInstance().getNoteById(id);
                        boolean isTypeOf = note != null && note.isTypeOf(e.noteType);
                        if (!isTypeOf) {
                            ids.add(id);
                        }
                    }

                    if (!ids.isEmpty()) {
                        MainHandlerHolder.getHandler().post(new NoteFetchTask(this, ids, e));
                    } else {
                        // When nothing needs fetching, the type-count decrease is announced at
                        // once as STORED, with no NoteFetchTask queued.
                        EventBusHolder.getInstance().post(new CSNOtherEvent(CSNOtherEventType.SYNC_NOTE_TYPE_COUNT_DECREASE, CSNEventStatus.STORED));
                    }
                }
                break;
            }
            // The STORED copy is posted in both branches, before any queued fetch has run.
            EventBusHolder.getInstance().post(new CSNMyEvent(e, CSNEventStatus.STORED));
        }

    }

    public void onEventBackgroundThread(CSNStatusEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            postSyncTask();
            switch (e.eventType) {
                case TREND: {
                    // Statuses are saved even when the list is empty. The new-status flag is only
                    // ever set to true here, never cleared.
                    DatabaseManager.saveStatuses(e.statuses);
                    if (!e.statuses.isEmpty()) {
                        PrefHelper.setNewStatus(true);
                    }
                }
                break;
            }
            EventBusHolder.getInstance().post(new CSNStatusEvent(e, CSNEventStatus.STORED));
        }
    }

    public void onEventBackgroundThread(CSNSystemEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            postSyncTask();
            switch (e.eventType) {
                case VERSION: {
                    try {
                        JSONObject jsonObject = e.jsonObject;
                        int upToDate = jsonObject.getInt("upToDate");
                        // Only upToDate 0 stores the new version, the whole JSON text and a
                        // last-shown time of 0. Any other value stores nothing.
                        if (upToDate == 0) {
                            PrefHelper.setNewVersion(jsonObject.getString("version"));
                            PrefHelper.setVersionDetail(jsonObject.toString());
                            PrefHelper.setVersionLastShow(0L);
                        }
                    } catch (JSONException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                break;
                case FAQ: {
                    try {
                        int upToDate = e.jsonObject.getInt("upToDate");
                        if (upToDate == 0) {
                            // The stored FAQs are cleared before the new array is parsed. If any
                            // entry lacks "question" or "answer", the exception is reported after
                            // the clear, and neither new FAQs nor the publish time are saved.
                            DatabaseManager.clearFaqs();
                            JSONArray questionArray = e.jsonObject.getJSONArray("faq");
                            List<CSNFaq> faqs = new ArrayList<>();
                            for (int i = 0; i < questionArray.length(); i++) {
                                CSNFaq faq = new CSNFaq(questionArray.getJSONObject(i).getString("question"), questionArray.getJSONObject(i).getString("answer"));
                                faqs.add(faq);
                            }
                            DatabaseManager.saveFaqs(faqs);
                            PrefHelper.setQaUpdateTime(e.jsonObject.getLong("publishTime"));
                        }
                    } catch (JSONException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                break;
            }
            EventBusHolder.getInstance().post(new CSNSystemEvent(e, CSNEventStatus.STORED));
        }
    }

    /**
     * ***************************************
     * HTTP EVENT HANDLE (UI NOTIFIER)
     * ***************************************
     */

    private static boolean isConnected(int error) {
        // An error number of 0 shows the connectivity-break toast and returns false, and any other
        // number returns true. The failure branches below use this to choose between that toast
        // and their own message.
        boolean connected = true;
        if (error == 0) {
            ToastHelper.showToast(R.string.connectivity_break);
            connected = false;
        }
        return connected;
    }

    /**
     * Runs on the main thread. SERVICE_DOWN starts CSNDaemonService and NO_CONNECTIVITY dismisses
     * the current loading dialog, and both types, like any other, are posted again as STORED.
     */
    public void onEventMainThread(CSNOtherEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            switch (e.eventType) {
                case SERVICE_DOWN: {
                    startService(new Intent(this, CSNDaemonService.class));
                }
                break;
                case NO_CONNECTIVITY: {
                    LoadingDialog.dismissCurrent();
                }
                break;
            }
            EventBusHolder.getInstance().post(new CSNOtherEvent(e, CSNEventStatus.STORED));
        }
    }

    public void onEventBackgroundThread(CSNHttpFailedEvent e) {
        Logger.verbose(TAG, "onEvent: " + e);
        if (e.getStatus() == CSNEventStatus.RECEIVED) {
            // The current loading dialog is dismissed for every received failure, before the error
            // number is examined.
            LoadingDialog.dismissCurrent();
            switch (e.getErrorNo()) {
                // Error 4004 is handled the same way for every event type, by queuing a
                // CurrentUserRefreshTask. None of the per-type messages below are shown for it.
                case 4004: {
                    MainHandlerHolder.getHandler().post(new CurrentUserRefreshTask(this));
                }
                break;
                default: {
                    switch (e.eventType) {
                        case ACCOUNT_SIGNUP: {
                            if (isConnected(e.getErrorNo())) {
                                // For sign-up, error 5004 shows no toast, 0 shows the connectivity
                                // toast, and any other number shows the sign-up failure toast.
                                if (e.getErrorNo() != 5004) {
                                    ToastHelper.showToast(R.string.toast_signup_failed);
                                }
                            }
                        }
                        break;
                        case ACCOUNT_UPDATE_TOKEN: {
                            // A failed token update is sent again 500 ms later.
                            MainHandlerHolder.getHandler().postDelayed(new AppKeyUpdateTask(this), 500);
                        }
                        break;
                        case ACCOUNT_UPDATE_SETTINGS: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_update_settings_failed);
                            }
                        }
                        break;
                        case NOTE_BLAME: {
                            switch (e.getErrorNo()) {
                                // 5002 on a blame means the note is gone. A cached note is marked
                                // deleted, dropped from the cache, and a STORED DELETE note event is
                                // posted as if the user had deleted it.
                                case 5002: {
                                    ToastHelper.showToast(R.string.toast_note_is_deleted);
                                    // The note id comes from the detail of the error info sent
                                    // with the failure.
                                    CSNNote note = NoteCache.getInstance().getNoteById(e.errorInfo.getDetail().getNoteId());
                                    if (note == null) {
                                        // This break leaves only the inner switch, so the STORED
                                        // failure event is still posted.
                                        break;
                                    }
                                    note.setDeleted(true);
                                    NoteCache.getInstance().removeNote(note);
                                    EventBusHolder.getInstance().post(new CSNNoteEvent(CSNNoteEvent.CSNNoteEventType.DELETE, CSNEventStatus.STORED, note));
                                }
                                break;
                                default: {
                                    if (isConnected(e.getErrorNo())) {
                                        ToastHelper.showToast(R.string.toast_note_blame_failed);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                        case NOTE_PICK: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_note_pick_failed);
                            }
                        }
                        break;
                        case NOTE_PUBLISH: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_note_publish_failed);
                            }
                        }
                        break;
                        case NOTE_DELETE: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_note_delete_failed);
                            }
                        }
                        break;
                        case NOTE_RENOTE:
                            // Only 5002 is handled: the error is logged and the pending request
                            // for that note id is dropped. Any other error leaves the request in
                            // dataCache, so it is still written out in onDestroy.
                            switch (e.getErrorNo()) {
                                case 5002: {
                                    Logger.error(TAG, "error:" + e.errorInfo);
                                    dataCache.removeRequest(e.errorInfo.getDetail().getNoteId());
                                }
                                break;
                            }
                            break;
                        case NOTE_DENOTE:
                            // As with renote, 5002 drops the pending request for that note id,
                            // here without logging. Other errors keep the request.
                            switch (e.getErrorNo()) {
                                case 5002: {
                                    dataCache.removeRequest(e.errorInfo.getDetail().getNoteId());
                                }
                                break;
                            }
                            break;
                        case COMMENT_PUBLISH: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_commented_failed);
                            }
                        }
                        break;
                        case IM_SEND_TEXT: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_send_text_message_failed);
                            }
                        }
                        break;
                        case SYSTEM_FEEDBACK: {
                            if (isConnected(e.getErrorNo())) {
                                ToastHelper.showToast(R.string.toast_feedback_failed);
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Every received failure, whatever branch it took, is posted again as a STORED copy.
            EventBusHolder.getInstance().post(new CSNHttpFailedEvent(e, CSNEventStatus.STORED));
        }

    }
}
