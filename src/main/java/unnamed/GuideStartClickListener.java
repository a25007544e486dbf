/*
 * Reacts to the guide's start button by swapping it for a progress bar and then asking the
 * activity to enter the app; GONE also removes the button from the layout.
 */
package unnamed;

import android.view.View;

import com.netease.csn.activity.CSNGuideActivity;

public final class GuideStartClickListener
  implements View.OnClickListener
{
  final CSNGuideActivity activity;

  public GuideStartClickListener(CSNGuideActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // Hides the start view and shows loading before the app starts.
    CSNGuideActivity.getGuideButton(this.activity).setVisibility(View.GONE);
    CSNGuideActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
    CSNGuideActivity.enterApp(this.activity);
  }
}
