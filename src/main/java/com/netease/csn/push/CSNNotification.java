/*
 * Builds the text shown for one push notification, which may stand for several pushes merged
 * together. A caller sets type, count and the fields that type needs (gradeId, nickname, userIds)
 * directly. getMessage then picks a string resource by type and fills its ${N}, ${M}, ${G} or ${U}
 * placeholders from those fields. toString includes that message, so it reads the same resources.
 */
package com.netease.csn.push;

import com.netease.csn.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.ResourceHelper;

public class CSNNotification {
    public static final String TAG = CSNNotification.class.getSimpleName();

    public enum CSNNotificationType {
        NEW_NOTE, NEW_COMMENT, NOTE_UPGRADE, NEW_TOP, NEW_DELETED, NEW_MESSAGE
    }

    public CSNNotificationType type;
    /**
     * Number of items the notification stands for; the push receiver adds the previous
     * notification's count to it when pushes of the same type are merged.
     */
    public int count;
    int gradeId;
    public int noteId;

    String nickname;
    /**
     * Senders of merged chat messages. Being a set, a repeated user id adds nothing, so userCount
     * counts people while count counts messages.
     */
    public Set<Integer> userIds = new HashSet<Integer>();

    private int userCount() {
        return userIds.size();
    }

    public final String getMessage() {
        String message = null;

        switch (type) {
            case NEW_NOTE:
                message =
                        ResourceHelper.getString(R.string.notification_new_note).replace("${N}",
                                String.valueOf(count));
                break;
            case NEW_COMMENT:
                message =
                        ResourceHelper.getString(R.string.notification_new_comment).replace("${N}",
                                String.valueOf(count));
                break;
            case NEW_TOP:
                // A single item uses a resource with no number; otherwise ${M} takes the count, so
                // count 3 gives the "more" text with 3.
                if (count == 1) {
                    message = ResourceHelper.getString(R.string.notification_new_top_one);
                } else {
                    message =
                            ResourceHelper.getString(R.string.notification_new_top_more).replace(
                                    "${M}", String.valueOf(count));
                }
                break;
            case NEW_DELETED:
                message =
                        ResourceHelper.getString(R.string.notification_note_deleted).replace(
                                "${N}", String.valueOf(count));
                break;
            case NOTE_UPGRADE:
                // Only a single upgrade names its grade, looked up from gradeId; several upgrades
                // show only how many there are.
                if (count == 1) {
                    message =
                            ResourceHelper.getString(R.string.notification_new_upgrade_one)
                                    .replace("${G}", AppUtils.getGradeName(gradeId));
                } else {
                    message =
                            ResourceHelper.getString(R.string.notification_new_upgrade_more)
                                    .replace("${M}", String.valueOf(count));
                }
                break;
            case NEW_MESSAGE:
                // With one sender, ${U} is that nickname and ${N} the message count. Two senders
                // with 5 messages in total fill ${M}=2 and ${N}=5.
                if (userCount() == 1) {
                    message =
                            ResourceHelper.getString(R.string.notification_new_message_one)
                                    .replace("${U}", nickname)
                                    .replace("${N}", String.valueOf(count));
                } else {
                    message =
                            ResourceHelper.getString(R.string.notification_new_message_more)
                                    .replace("${M}", String.valueOf(userCount()))
                                    .replace("${N}", String.valueOf(count));
                }
                break;
        }

        return message;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CSNNotificationBean [");
        builder.append("notificationType=");
        builder.append(type);
        builder.append(", message=");
        builder.append(getMessage());
        builder.append("]");
        return builder.toString();
    }
}
