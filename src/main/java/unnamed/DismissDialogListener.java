package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNPublishNoteActivity;

public final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNPublishNoteActivity activity;

  public DismissDialogListener(CSNPublishNoteActivity paramCSNPublishNoteActivity)
  {
    this.activity = paramCSNPublishNoteActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only closes the dialog; the stored activity is never touched.
    paramDialogInterface.dismiss();
  }
}
