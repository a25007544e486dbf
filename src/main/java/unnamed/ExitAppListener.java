package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class ExitAppListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public ExitAppListener(CSNGuideActivity paramCSNGuideActivity)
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
