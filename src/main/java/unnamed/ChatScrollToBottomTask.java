/*
 * When run, scrolls the chat list to its last row, using the adapter's count at that moment rather
 * than when the task was created.
 */
package unnamed;

import com.netease.csn.activity.CSNChatActivity;

public final class ChatScrollToBottomTask
  implements Runnable
{
  final CSNChatActivity activity;

  public ChatScrollToBottomTask(CSNChatActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    CSNChatActivity.getListView(this.activity).setSelection(-1 + CSNChatActivity.getAdapter(this.activity).getCount());
  }
}
