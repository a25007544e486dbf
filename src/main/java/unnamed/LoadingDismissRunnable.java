/*
 * Calls the static LoadingDialog.dismissCurrent when run, so the dismissal can be posted to a
 * queue and happen later.
 */
package unnamed;

import com.netease.csn.view.CSNNoteView;

/**
 * Dismisses the shared loading dialog; the note view is not touched.
 */
public final class LoadingDismissRunnable implements Runnable {
    final CSNNoteView noteView;

    @Override
    public final void run() {
        LoadingDialog.dismissCurrent();
    }

    public LoadingDismissRunnable(CSNNoteView noteView) {
        this.noteView = noteView;
    }
}
