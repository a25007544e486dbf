/*
 * Handles callbacks from the Frontia push service. A successful bind records the push user id as
 * the app key, and onMessage turns pushed JSON into app actions. Events starting with timed_, plus
 * note_blame and new_im, become a CSNNotification that is merged with the last one shown (held by
 * NotificationHelper) when the types match. That notification is posted as system notification 1,
 * replacing the previous one. Other known events only trigger refreshes through the feed and note
 * APIs, and any other event is ignored.
 */
package com.netease.csn.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.netease.csn.R;
import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.activity.CSNWelcomeActivity;
import com.netease.csn.app.CSNApplication;
import com.netease.csn.push.CSNNotification.CSNNotificationType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DataManager;
import unnamed.ErrorReporter;
import unnamed.Logger;
import unnamed.MessageApi;
import unnamed.MyFeedApi;
import unnamed.NoteApi;
import unnamed.NotificationHelper;
import unnamed.PrefHelper;

public class CSNPushMessageReceiver extends FrontiaPushMessageReceiver {
	
    private static final String TAG = CSNPushMessageReceiver.class.getSimpleName();

    @Override
	public void onBind(Context context, int errorCode, String appid, 
			String userId, String channelId, String requestId) {
		Logger.debug(TAG, "onBind: userId=" + userId + ", channelId=" + channelId);
		// Only a successful bind counts. The server registration is gated by loggedIn, but appKey is
		// stored either way.
		if (errorCode == 0) {
		    CSNApplication application = CSNApplication.getInstance();
            if (application.loggedIn) {
                DataManager.getInstance().setAppKey(userId);
            }
            application.appKey = userId;
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Logger.debugParts(TAG, ">>>onMessage: message=", message, ",customContentString=", customContentString);
		// customContentString is JSON with an "event" name and a "content" object
		if (customContentString == null || customContentString.equals("")) {
			return;//no extra fields, do nothing
		}
		
		JSONObject contentJson;
		try {
			contentJson = new JSONObject(customContentString);
			// A missing event or content field throws JSONException, which skips everything below
			// and reaches the reporter.
			String event = contentJson.getString("event").trim();
			JSONObject content = contentJson.getJSONObject("content");

			if (event.startsWith("timed_") || "note_blame".equals(event) || "new_im".equals(event)) {
				// notifications
				CSNNotification notification = new CSNNotification();

				if (content.has("count")) {
					notification.count = Integer.parseInt(content
							.getString("count"));
				} else {
					// without a count field the push stands for a single item
					notification.count = 1;
				}
				// Each timed_ event is shown only if its preference is on, except new notes, which
				// always are; with the preference off, type stays null and nothing is posted.
				if ("timed_new_note".equals(event)) {
					notification.type = CSNNotificationType.NEW_NOTE;
				} else if ("timed_new_comment_own_note".equals(event)
						&& PrefHelper.isPushComment()) {
					notification.type = CSNNotificationType.NEW_COMMENT;
				} else if ("timed_note_up".equals(event)
						&& PrefHelper.isPushUpgrade()) {
					notification.type = CSNNotificationType.NOTE_UPGRADE;
					// Ids are read only for a single upgrade, because only that text names the
					// grade and only then does merging compare noteId.
					if (notification.count == 1) {
						notification.gradeId = content.getInt("gradeId");
						notification.noteId = content.getInt("noteId");
					}
				} else if ("timed_note_top".equals(event)
						&& PrefHelper.isPushTop()) {
					notification.type = CSNNotificationType.NEW_TOP;
				} else if ("note_blame".equals(event)) {
					// A blame counts as one deletion, whatever count field came with it.
					notification.count = 1;
					notification.type = CSNNotificationType.NEW_DELETED;
					notification.noteId = content.getInt("noteId");
				} else if ("new_im".equals(event)) {
					// Nothing is shown for the user whose chat is open, but receive below still
					// refreshes messages for every new_im.
					if (PrefHelper.isPushIm()
							&& (content.getInt("userId") != CSNChatActivity.chattingUserId)) {
						notification.count = 1;
						notification.userIds.add(content.getInt("userId"));
						notification.type = CSNNotificationType.NEW_MESSAGE;
						notification.nickname = content
								.getString("nickname");
					}
					
					MessageApi.getInstance().receive();
                }

				if (notification.type != null) {
					NotificationHelper helper = NotificationHelper.getInstance();

					CSNNotification lastNotification = helper.notification;
					// Summing with the last notification of the same type keeps a running total: 2
					// earlier comments plus 3 new give the text with 5. NEW_NOTE is not summed, so
					// its count is the latest push alone.
					if (lastNotification != null
							&& notification.type == lastNotification.type) {
					    switch (notification.type) {
                        case NEW_COMMENT:
                        case NEW_TOP:
                        case NEW_DELETED:
                            notification.count += lastNotification.count;
                            break;
                        case NOTE_UPGRADE:
                            // Two single upgrades of the same note are not added, so the newer one
                            // replaces the older. Any other pair sums: note 7 then note 9 gives
                            // count 2 and the "more" text.
                            if (lastNotification.count != 1 || notification.count != 1 ||
                                    notification.noteId != lastNotification.noteId) {
                                notification.count += lastNotification.count;
                            }
                            break;
                        case NEW_MESSAGE:
                            // Sender sets are united so userCount covers everyone since the last
                            // notification, while count adds messages.
                            notification.userIds.addAll(lastNotification.userIds);
                            notification.count += lastNotification.count;
                            break;
                        default:
                            break;
                        }
					}
					
					Notification systemNotification = new Notification(
							R.drawable.ic_launcher, notification.getMessage(), System.currentTimeMillis());
					systemNotification.defaults = Notification.DEFAULT_ALL;
					systemNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					systemNotification.contentView = null;
					
					Intent intent = new Intent(CSNApplication.getInstance(),
							CSNWelcomeActivity.class);
					// Tells the opening activity which tab to show: 2 for note events, 3 for chat,
					// 0 for new notes.
					int tabId = 0;
					switch (notification.type) {
                    case NEW_COMMENT:
                    case NEW_TOP:
                    case NEW_DELETED:
                    case NOTE_UPGRADE:
                        tabId = 2;
                        break;
                    case NEW_MESSAGE:
                        tabId = 3;
                        break;
                    default:
                        break;
                    }
					intent.putExtra("intent_tab_id", tabId);
					intent.putExtra("intent_from_notification", true);
					
					// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// replaces its extras, so the tab matches the latest notification.
					PendingIntent pendingIntent = PendingIntent
							.getActivity(CSNApplication.getInstance(), 1,
									intent, PendingIntent.FLAG_UPDATE_CURRENT);
					systemNotification.setLatestEventInfo(CSNApplication
							.getInstance(), AppUtils.getAppLabel(),
							notification.getMessage(), pendingIntent);
					// Stored so the next push merges with what is on screen; notifying with the
					// fixed id 1 replaces the previous system notification.
					helper.notification = notification;
					helper.notificationManager.notify(1, systemNotification);
				}
			} else if ("new_comment".equals(event) || "new_renote".equals(event)) {
			    MyFeedApi.getInstance().getTrend();
			} else if ("new_note".equals(event)) {
			    NoteApi.getInstance().receive();
			}
		} catch (JSONException e) {
            ErrorReporter.report(e);
		}
	}

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
    }
}
