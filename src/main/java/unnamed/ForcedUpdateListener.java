/*
 * Dialog click handler for a forced update: it opens the stored URL from the given activity,
 * reports the dialog closed to CSNMainActivity and then ends the process.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class ForcedUpdateListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  /**
   * Two activities are kept: activity opens the URL, and mainActivity is told that the dialog
   * closed.
   */
  final CSNMainActivity mainActivity;
  final String url;

  public ForcedUpdateListener(CSNMainActivity mainActivity, Activity activity, String url)
  {
    this.mainActivity = mainActivity;
    this.activity = activity;
    this.url = url;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Same steps as UpdateNowListener, then System.exit(0) ends the process right after the
    // URL is handed off.
    AppUtils.openUrl(this.activity, this.url);
    CSNMainActivity.onDialogClosed(this.mainActivity);
    dialog.dismiss();
    System.exit(0);
  }
}
