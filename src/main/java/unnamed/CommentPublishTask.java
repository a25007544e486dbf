/*
 * Runnable that calls CSNCommentActivity.publishComment for the activity captured when the task
 * was built.
 */
package unnamed;

import com.netease.csn.activity.CSNCommentActivity;

public final class CommentPublishTask
  implements Runnable
{
  final CSNCommentActivity activity;

  public CommentPublishTask(CSNCommentActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Lets publishComment run later from whatever queue executes this task.
   */
  public final void run()
  {
    CSNCommentActivity.publishComment(this.activity);
  }
}
