package unnamed;

import com.netease.csn.activity.CSNCommentActivity;

public final class CommentCompleteTask
  implements Runnable
{
  final CSNCommentActivity activity;

  public CommentCompleteTask(CSNCommentActivity paramCSNCommentActivity)
  {
    this.activity = paramCSNCommentActivity;
  }

  public final void run()
  {
    // Load completion is signalled before the list is refreshed.
    CSNCommentActivity.finishListLoading(this.activity);
    CSNCommentActivity.loadMoreComments(this.activity);
  }
}
