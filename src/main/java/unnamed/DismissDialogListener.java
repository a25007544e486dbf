package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  public DismissDialogListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only closes the dialog; the stored activity is never touched.
    paramDialogInterface.dismiss();
  }
}
