/*
 * Walks the chat's message list and marks every message still SENDING as SEND_FAILED, saving each
 * change to the database; the list is then redrawn once.
 */
package unnamed;

import com.netease.csn.activity.CSNChatActivity;
import com.netease.csn.entity.CSNMessage;

/**
 * Runs after the connection broke: messages still sending will get no reply, so they are shown
 * as failed with their resend button.
 */
public final class ReconnectRunnable implements Runnable {

  final CSNChatActivity activity;

  public ReconnectRunnable(CSNChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
      for (Object o : CSNChatActivity.getMessages(activity)) {
          // Entries are read as plain objects and cast, so an entry that is not a CSNMessage
          // throws ClassCastException.
          CSNMessage message = (CSNMessage) o;
          if (message.getMessageState() == CSNMessage.CSNMessageState.SENDING) {
              message.setMessageState(CSNMessage.CSNMessageState.SEND_FAILED);
              DatabaseManager.updateMessage(message);
          }
      }
      CSNChatActivity.getAdapter(activity).notifyDataSetChanged();
  }
}
