/*
 * Closes the clicked dialog whatever button was pressed; the click does nothing else, so the app
 * and activity keep running.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  public DismissDialogListener(Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
