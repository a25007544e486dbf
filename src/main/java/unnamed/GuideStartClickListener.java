package unnamed;

import android.view.View;

import com.netease.csn.activity.CSNGuideActivity;

public final class GuideStartClickListener
  implements View.OnClickListener
{
  final CSNGuideActivity activity;

  public GuideStartClickListener(CSNGuideActivity paramCSNGuideActivity)
  {
    this.activity = paramCSNGuideActivity;
  }

  public final void onClick(View paramView)
  {
    // Hides the start view (8 is GONE) and shows loading (0 is VISIBLE) before the app starts.
    CSNGuideActivity.getGuideButton(this.activity).setVisibility(8);
    CSNGuideActivity.getProgressBar(this.activity).setVisibility(0);
    CSNGuideActivity.enterApp(this.activity);
  }
}
