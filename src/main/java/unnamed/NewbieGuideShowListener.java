/*
 * When a dialog appears, schedules the publish guide on the main handler 100 ms later, passing
 * this listener so the runnable reaches its activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class NewbieGuideShowListener
  implements DialogInterface.OnShowListener
{
  final Activity activity;

  public NewbieGuideShowListener(Activity activity)
  {
    this.activity = activity;
  }

  public final void onShow(DialogInterface dialog)
  {
    MainHandlerHolder.getHandler().postDelayed(new NewbieGuideRunnable(this), 100L);
  }
}
