/*
 * Note view that reacts to taps: text and comment taps only write a log line, while an image tap
 * opens an image dialog for the note's image path when one exists.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.CSNNoteView;

public class NoteViewImpl extends CSNNoteView {
    private static final String TAG = NoteViewImpl.class.getSimpleName();

    @Override
    public final void onTextClick() {
        Logger.error(TAG, "onTextClick");
    }

    @Override
    public final void onImageClick() {
        Logger.error(TAG, "onImageClick");
        // A note without an image path leaves the tap with no effect beyond the log line.
        if (note.getImagePath() != null) {
            new ImageDialog(getContext(), CSNImageHelper.CSNImageType.NOTE_IMAGE, note.getImagePath()).show();
        }
    }

    @Override
    public final void openComments() {
        Logger.error(TAG, "onComment");
    }

    public NoteViewImpl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoteViewImpl(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
