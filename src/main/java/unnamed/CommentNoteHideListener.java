/*
 * Only onAnimationEnd does work: the button, the frame's colour and visibility and the note's
 * toggle are all reached through static accessors of CSNCommentActivity on the stored activity.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.netease.csn.R;
import com.netease.csn.activity.CSNCommentActivity;

/**
 * Animation listener of the note sliding out of view: brings back the show-note button and clears
 * the mask once the slide ends.
 */
public final class CommentNoteHideListener
  implements Animation.AnimationListener
{
  final CSNCommentActivity activity;

  public CommentNoteHideListener(CSNCommentActivity activity)
  {
    this.activity = activity;
  }

  public final void onAnimationEnd(Animation animation)
  {
    // The mask is reset to transparent before being set to GONE.
    CSNCommentActivity.getShowNoteButton(this.activity).setVisibility(View.VISIBLE);
    CSNCommentActivity.getFloatNoteFrame(this.activity).setBackgroundColor(ResourceHelper.getColor(R.color.transparent));
    CSNCommentActivity.getFloatNoteFrame(this.activity).setVisibility(View.GONE);
    // The note's toggle is set to its show state last, after the frame is gone;
    // CommentNoteShowListener sets it to hide at the end of the opposite slide.
    CSNCommentActivity.getFloatNote(this.activity).setToShow();
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
