/*
 * Dialog click handler that stores the server time via PrefHelper, reports the dialog closed to
 * CSNMainActivity and dismisses it; it opens no URL.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class UpdateLaterListener
  implements DialogInterface.OnClickListener
{
  final CSNMainActivity mainActivity;

  public UpdateLaterListener(CSNMainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Stores the server time as the update prompt's last-shown time before reporting the dialog
    // closed.
    PrefHelper.setVersionLastShow(ServerTimeFormatter.getServerTime());
    CSNMainActivity.onDialogClosed(this.mainActivity);
    dialog.dismiss();
  }
}
