package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class LogoutDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNMainActivity mainActivity;

  public LogoutDialogListener(CSNMainActivity paramCSNMainActivity)
  {
    this.mainActivity = paramCSNMainActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Stores the current server time as the user login preference before reporting the dialog
    // closed.
    PrefHelper.setVersionLastShow(ServerTimeFormatter.getServerTime());
    CSNMainActivity.onDialogClosed(this.mainActivity);
    paramDialogInterface.dismiss();
  }
}
