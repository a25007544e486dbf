package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public ExitDialogListener(CSNGuideActivity paramCSNGuideActivity)
  {
    this.activity = paramCSNGuideActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    // Dismisses first; System.exit(0) then ends the whole process, not just this activity.
    System.exit(0);
  }
}
