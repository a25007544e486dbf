package unnamed;

import com.netease.csn.view.CSNNoteView;

/**
 * Dismisses the shared loading dialog; the note view is not touched.
 */
public final class NoteRunnable implements Runnable {
    final CSNNoteView noteView;

    @Override
    public final void run() {
        LoadingDialog.dismissCurrent();
    }

    public NoteRunnable(CSNNoteView noteView) {
        this.noteView = noteView;
    }
}
