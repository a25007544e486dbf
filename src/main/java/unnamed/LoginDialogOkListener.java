package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class LoginDialogOkListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  final CSNMainActivity mainActivity;
  final String value;

  public LoginDialogOkListener(CSNMainActivity paramCSNMainActivity, Activity paramActivity, String paramString)
  {
    this.mainActivity = paramCSNMainActivity;
    this.activity = paramActivity;
    this.value = paramString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Opens the stored URL, reports the dialog closed, then dismisses; unlike
    // LoginExitDialogListener, the process keeps running.
    AppUtils.openUrl(this.activity, this.value);
    CSNMainActivity.onDialogClosed(this.mainActivity);
    paramDialogInterface.dismiss();
  }
}
