package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class LoginExitDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  final CSNMainActivity mainActivity;
  final String value;

  public LoginExitDialogListener(CSNMainActivity paramCSNMainActivity, Activity paramActivity, String paramString)
  {
    this.mainActivity = paramCSNMainActivity;
    this.activity = paramActivity;
    this.value = paramString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Same steps as LoginDialogOkListener, then System.exit(0) ends the process right after the
    // URL is handed off.
    AppUtils.openUrl(this.activity, this.value);
    CSNMainActivity.onDialogClosed(this.mainActivity);
    paramDialogInterface.dismiss();
    System.exit(0);
  }
}
