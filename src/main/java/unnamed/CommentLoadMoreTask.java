/*
 * Runnable that calls finishListLoading and then loadMoreComments, both static members of
 * CSNCommentActivity, for the activity given at construction.
 */
package unnamed;

import com.netease.csn.activity.CSNCommentActivity;

public final class CommentLoadMoreTask
  implements Runnable
{
  final CSNCommentActivity activity;

  public CommentLoadMoreTask(CSNCommentActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    // Load completion is signalled before the list is refreshed.
    CSNCommentActivity.finishListLoading(this.activity);
    CSNCommentActivity.loadMoreComments(this.activity);
  }
}
