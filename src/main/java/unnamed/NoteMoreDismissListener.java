/*
 * Click handler for the note "more" dialog that only closes a dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.dialog.CSNNoteMoreDialog;

public final class NoteMoreDismissListener implements DialogInterface.OnClickListener {

    final CSNNoteMoreDialog dialog;

    public NoteMoreDismissListener(CSNNoteMoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The parameter shadows the stored field, so this dismisses the DialogInterface that
        // raised the click.
        dialog.dismiss();
    }
}
