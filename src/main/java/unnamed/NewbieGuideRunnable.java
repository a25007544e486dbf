/*
 * Shows the two-layout publish guide unless preferences say it was already shown, then sets that
 * flag.
 */
package unnamed;

import com.netease.csn.R;

final class NewbieGuideRunnable
  implements Runnable
{
  final NewbieGuideShowListener listener;

  NewbieGuideRunnable(NewbieGuideShowListener listener)
  {
    this.listener = listener;
  }

  public final void run()
  {
    // Once the flag is set, later runs do nothing.
    if (PrefHelper.isNewbieGuidePublishShown())
      return;
    new NewbieGuideDialog(this.listener.activity, new int[] { R.layout.newbie_guide_publish_nearby, R.layout.newbie_guide_publish_hall }).show();
    PrefHelper.markNewbieGuidePublishShown();
  }
}
