/*
 * Dialog click handler that opens the given URL from the given activity and then tells
 * CSNMainActivity that the dialog has closed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class UpdateNowListener
  implements DialogInterface.OnClickListener
{
  /**
   * activity is used to open the URL; mainActivity only receives the closed notice.
   */
  final Activity activity;
  final CSNMainActivity mainActivity;
  final String url;

  public UpdateNowListener(CSNMainActivity mainActivity, Activity activity, String url)
  {
    this.mainActivity = mainActivity;
    this.activity = activity;
    this.url = url;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Opens the stored URL, reports the dialog closed, then dismisses; unlike
    // ForcedUpdateListener, the process keeps running.
    AppUtils.openUrl(this.activity, this.url);
    CSNMainActivity.onDialogClosed(this.mainActivity);
    dialog.dismiss();
  }
}
