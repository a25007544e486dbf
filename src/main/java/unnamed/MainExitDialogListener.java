/*
 * On any button press, notifies the main activity, dismisses the dialog and ends the process.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNMainActivity;

public final class MainExitDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNMainActivity mainActivity;

  public MainExitDialogListener(CSNMainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Must come before System.exit, which would stop it from running.
    CSNMainActivity.onDialogClosed(this.mainActivity);
    dialog.dismiss();
    System.exit(0);
  }
}
