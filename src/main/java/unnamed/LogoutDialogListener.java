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
    // Stores the server time as the update prompt's last-shown time before reporting the dialog
    // closed.
    PrefHelper.setVersionLastShow(ServerTimeFormatter.getServerTime());
    CSNMainActivity.onDialogClosed(this.mainActivity);
    paramDialogInterface.dismiss();
  }
}
