/*
 * Dialog button listener that deletes the note shown in a note view: it shows a loading dialog,
 * posts the note id to the delete endpoint with a response handler that holds the note, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.loopj.android.http.RequestParams;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.CSNNoteView;

public final class NoteDeleteClick implements DialogInterface.OnClickListener {
    final CSNNoteView noteView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoadingDialog.show(noteView.getContext());
        NoteApi noteApi = NoteApi.getInstance();
        CSNNote note = noteView.note;
        RequestParams requestParams = new RequestParams();
        // noteView.note must be set by the time the button is clicked, since its id is read here.
        requestParams.put("noteId", note.getNoteId());
        Logger.info(NoteApi.TAG, ">>>delete: ", requestParams.toString());
        NoteApi.postRequest("/s/note/delete/", requestParams, new NoteDeleteHandler(noteApi, note));
        dialog.dismiss();
    }

    public NoteDeleteClick(CSNNoteView noteView) {
        this.noteView = noteView;
    }
}
