/*
 * Animation callback for the note sliding in: the start event sets the note's toggle to show, and
 * the end event hides the show button, shades the frame and sets the toggle to hide.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.netease.csn.R;
import com.netease.csn.activity.CSNCommentActivity;

/**
 * Animation listener of the note sliding into view: hides the show-note button and shades the mask
 * once the slide ends.
 */
public final class CommentNoteShowListener
  implements Animation.AnimationListener
{
  final CSNCommentActivity activity;

  public CommentNoteShowListener(CSNCommentActivity activity)
  {
    this.activity = activity;
  }

  public final void onAnimationEnd(Animation animation)
  {
    // The mask is then shaded half-transparent black behind the hidden panel.
    CSNCommentActivity.getShowNoteButton(this.activity).setVisibility(View.GONE);
    CSNCommentActivity.getFloatNoteFrame(this.activity).setBackgroundColor(ResourceHelper.getColor(R.color.black_half_transparent));
    // This replaces the setToShow made in onAnimationStart, so once the slide finishes the toggle
    // is in its hide state.
    CSNCommentActivity.getFloatNote(this.activity).setToHide();
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
    // The toggle switches to its show state as soon as the animation starts.
    CSNCommentActivity.getFloatNote(this.activity).setToShow();
  }
}
