/*
 * Keeps the guide screen's dot indicators in step with the pager; scroll events are ignored and
 * only page selection changes the dots.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.netease.csn.activity.CSNGuideActivity;

public final class GuidePageIndicatorListener
  implements ViewPager.OnPageChangeListener
{
  final CSNGuideActivity activity;

  public GuidePageIndicatorListener(CSNGuideActivity activity)
  {
    this.activity = activity;
  }

  public final void onPageScrollStateChanged(int state)
  {
  }

  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public final void onPageSelected(int position)
  {
    // Dot i is selected only when it equals the page index; a position past the last dot clears
    // all of them.
    for (int i = 0; ; i++) {
      if (i >= CSNGuideActivity.getDotsLayout(this.activity).getChildCount())
        return;
      if (i == position)
        CSNGuideActivity.getDotsLayout(this.activity).getChildAt(i).setSelected(true);
      else
        CSNGuideActivity.getDotsLayout(this.activity).getChildAt(i).setSelected(false);
    }
  }
}
