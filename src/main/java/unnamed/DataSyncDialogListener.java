package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class DataSyncDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public DataSyncDialogListener(CSNGuideActivity paramCSNGuideActivity)
  {
    this.activity = paramCSNGuideActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only asks DataManager for this device's account again; this listener never dismisses the dialog.
    DataManager.getInstance().findMe();
  }
}
