package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class DataSyncDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public DataSyncDialogListener(CSNGuideActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Only asks DataManager for this device's account again; this listener never dismisses the dialog.
    DataManager.getInstance().findMe();
  }
}
