/*
 * Runnable that, when run, calls the static CSNCommentActivity.finishActivity for the activity
 * given at construction.
 */
package unnamed;

import com.netease.csn.activity.CSNCommentActivity;

public final class CommentFinishTask
  implements Runnable
{
  final CSNCommentActivity activity;

  public CommentFinishTask(CSNCommentActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Defers finishActivity until this runnable is executed.
   */
  public final void run()
  {
    CSNCommentActivity.finishActivity(this.activity);
  }
}
