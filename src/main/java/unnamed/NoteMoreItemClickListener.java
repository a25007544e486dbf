/*
 * Passes the item chosen in the note "more" dialog to that dialog's listener as a blame reason.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.dialog.CSNNoteMoreDialog;

public final class NoteMoreItemClickListener implements DialogInterface.OnClickListener {

    final CSNNoteMoreDialog moreDialog;

    public NoteMoreItemClickListener(CSNNoteMoreDialog moreDialog) {
        this.moreDialog = moreDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Item positions start at 0 and reasons at 1, so tapping the first item calls onBlame(1)
        // and the third calls onBlame(3).
        CSNNoteMoreDialog.getListener(moreDialog).onBlame(which + 1);
    }
}
