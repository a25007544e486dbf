/*
 * Dialog button handler on the guide screen that issues three MyFeedApi requests and then
 * dismisses the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNGuideActivity;

public final class DataRecoverRetryListener
  implements DialogInterface.OnClickListener
{
  final CSNGuideActivity activity;

  public DataRecoverRetryListener(CSNGuideActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Calls the published, renoted and commented MyFeedApi getters in that order, then closes the
    // dialog.
    MyFeedApi.getInstance().getPublished();
    MyFeedApi.getInstance().getRenoted();
    MyFeedApi.getInstance().getCommented();
    dialog.dismiss();
  }
}
