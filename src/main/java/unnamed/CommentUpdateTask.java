package unnamed;

import com.netease.csn.activity.CSNCommentActivity;

public final class CommentUpdateTask
  implements Runnable
{
  final CSNCommentActivity activity;

  public CommentUpdateTask(CSNCommentActivity paramCSNCommentActivity)
  {
    this.activity = paramCSNCommentActivity;
  }

  /**
   * Defers updateComments until this runnable is executed.
   */
  public final void run()
  {
    CSNCommentActivity.finishActivity(this.activity);
  }
}
