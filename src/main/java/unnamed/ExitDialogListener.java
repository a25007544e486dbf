/*
 * On any button press, closes the dialog and then terminates the whole app process.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public ExitDialogListener(CSNGuideActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Ends the process with status 0 rather than finishing one activity.
    System.exit(0);
  }
}
