/*
 * Confirm-button listener that asks MessageApi to block the chat session's other user, then closes
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNChatActivity;

/**
 * Asks the server to block the chat's user; the stored BLOCK event closes the chat.
 */
public final class BlockUserConfirmListener implements DialogInterface.OnClickListener {

  final CSNChatActivity activity;

  public BlockUserConfirmListener(CSNChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      MessageApi.getInstance().block(CSNChatActivity.getSession(activity).getToUser());
      dialog.dismiss();
  }
}
