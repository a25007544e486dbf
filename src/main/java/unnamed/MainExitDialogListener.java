package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class MainExitDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNMainActivity mainActivity;

  public MainExitDialogListener(CSNMainActivity paramCSNMainActivity)
  {
    this.mainActivity = paramCSNMainActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Reports the dialog closed and dismisses before System.exit(0) terminates the process.
    CSNMainActivity.onDialogClosed(this.mainActivity);
    paramDialogInterface.dismiss();
    System.exit(0);
  }
}
