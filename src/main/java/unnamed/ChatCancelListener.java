package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNChatActivity;

/**
 * Cancel of the chat menu's dialogs: only closes the dialog.
 */
public final class ChatCancelListener implements DialogInterface.OnClickListener {

  final CSNChatActivity activity;

  public ChatCancelListener(CSNChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
  }
}
