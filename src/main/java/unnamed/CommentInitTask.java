package unnamed;

import com.netease.csn.activity.CSNCommentActivity;

public final class CommentInitTask
  implements Runnable
{
  final CSNCommentActivity activity;

  public CommentInitTask(CSNCommentActivity paramCSNCommentActivity)
  {
    this.activity = paramCSNCommentActivity;
  }

  /**
   * Lets loadComments run later from whatever queue executes this task.
   */
  public final void run()
  {
    CSNCommentActivity.publishComment(this.activity);
  }
}
