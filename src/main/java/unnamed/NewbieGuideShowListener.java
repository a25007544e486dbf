package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class NewbieGuideShowListener
  implements DialogInterface.OnShowListener
{
  final Activity activity;
  final CSNMainActivity mainActivity;

  public NewbieGuideShowListener(CSNMainActivity mainActivity, Activity activity)
  {
    this.mainActivity = mainActivity;
    this.activity = activity;
  }

  public final void onShow(DialogInterface dialog)
  {
    // Runs the guide check 100 ms after the dialog appears, on the main handler.
    MainHandlerHolder.getHandler().postDelayed(new NewbieGuideRunnable(this), 100L);
  }
}
