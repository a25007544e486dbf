/*
 * Dialog click handler of the chat screen; which is not checked, so any button performs the
 * delete.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.event.CSNOtherEvent;

/**
 * Deletes the chat's session with its messages, tells the session list and closes the chat.
 */
public final class DeleteSessionConfirmListener implements DialogInterface.OnClickListener {

  final CSNChatActivity activity;

  public DeleteSessionConfirmListener(CSNChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      DatabaseManager.deleteSession(CSNChatActivity.getSession(activity));
      // Posted after the database delete, so a subscriber that reloads sessions no longer finds
      // this one.
      EventBusHolder.getInstance().post(new CSNOtherEvent(CSNOtherEvent.CSNOtherEventType.SESSION_CHANGED));
      dialog.dismiss();
      activity.finish();
  }
}
