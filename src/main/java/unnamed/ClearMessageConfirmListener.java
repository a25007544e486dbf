/*
 * Acts on any button of the dialog, since which is never checked: the stored messages go first,
 * then the in-memory list the adapter reads is emptied.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNChatActivity;

/**
 * Deletes the stored messages of the chat's session and empties the shown list.
 */
public final class ClearMessageConfirmListener implements DialogInterface.OnClickListener {

  final CSNChatActivity activity;

  public ClearMessageConfirmListener(CSNChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      DatabaseManager.deleteMessages(CSNChatActivity.getSession(activity));
      CSNChatActivity.getMessages(activity).clear();
      // The clear alone does not redraw, so the adapter must be told or the list keeps showing the
      // old rows.
      CSNChatActivity.getAdapter(activity).notifyDataSetChanged();
      dialog.dismiss();
  }
}
