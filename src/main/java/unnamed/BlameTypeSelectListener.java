/*
 * Dialog listener that sends a blame for the chat session's other user through the DataManager
 * singleton.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNChatActivity;

/**
 * Reports the chat's user with the picked reason; blame types count from 1.
 */
public final class BlameTypeSelectListener implements DialogInterface.OnClickListener {

  final CSNChatActivity activity;

  public BlameTypeSelectListener(CSNChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      // which is the 0-based item index, so the first item sends type 1.
      DataManager.getInstance().blameUser(CSNChatActivity.getSession(activity).getToUser(), which + 1);
  }
}
