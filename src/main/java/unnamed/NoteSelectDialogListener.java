/*
 * Forwards each click on a dialog to the publish-note activity, passing the which index unchanged
 * so the activity decides what every choice does.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.activity.CSNPublishNoteActivity;

public final class NoteSelectDialogListener
  implements DialogInterface.OnClickListener
{
  final CSNPublishNoteActivity activity;

  public NoteSelectDialogListener(CSNPublishNoteActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    CSNPublishNoteActivity.handleDialogChoice(this.activity, which);
  }
}
