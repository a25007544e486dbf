package unnamed;

import android.content.DialogInterface;

import com.netease.csn.dialog.CSNNoteMoreDialog;

public final class NoteMoreItemClickListener implements DialogInterface.OnClickListener {

    final CSNNoteMoreDialog moreDialog;
    final CSNNoteMoreDialog dialogCopy;

    public NoteMoreItemClickListener(CSNNoteMoreDialog moreDialog, CSNNoteMoreDialog dialogCopy) {
        this.moreDialog = moreDialog;
        this.dialogCopy = dialogCopy;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CSNNoteMoreDialog.getListener(moreDialog).onBlame(which + 1);
    }
}
