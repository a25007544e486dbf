/*
 * Dialog button listener whose click only dismisses the dialog; which button was pressed is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.netease.csn.view.CSNNoteView;

public final class NoteCancelClick implements DialogInterface.OnClickListener {
    final CSNNoteView noteView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public NoteCancelClick(CSNNoteView noteView) {
        this.noteView = noteView;
    }
}
