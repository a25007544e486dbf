package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class DataRecoverRetryListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public DataRecoverRetryListener(CSNGuideActivity paramCSNGuideActivity)
  {
    this.activity = paramCSNGuideActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Calls the published, renoted and commented MyFeedApi getters in that order, then closes the
    // dialog.
    MyFeedApi.getInstance().getPublished();
    MyFeedApi.getInstance().getRenoted();
    MyFeedApi.getInstance().getCommented();
    paramDialogInterface.dismiss();
  }
}
