/*
 * Puts statuses into list rows, each a CSNStatusView that previews the status's note. It shows the
 * count of new comments and, for notes of type OWN, the count of new renotes. The note's image
 * replaces its text whenever an image path exists. Every branch sets the visibility of each view
 * it touches, so rows reused through the holder never keep another status's image, text or
 * counters.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.entity.CSNStatus;
import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.CSNStatusView;

import java.util.List;

/**
 * The adapter of a list of StatusView.
 * 
 */
public class StatusAdapter extends ArrayAdapter<CSNStatus> {
    /** Log tag. **/
    private static final String TAG = StatusAdapter.class.getSimpleName();

    /** Inflater. **/
    private LayoutInflater inflater;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param statuses
     *            The list of StatusView.
     */
    public StatusAdapter(Context context, List<CSNStatus> statuses) {
        super(context, R.layout.statuslist_item, statuses);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusHolder holder;

        // There is no recycled row, so this inflates one and caches its CSNStatusView in a holder
        // set as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.statuslist_item, null);
            holder = new StatusHolder();
            holder.statusView = (CSNStatusView) convertView.findViewById(R.id.csv_status);
            convertView.setTag(holder);
        } else {
            holder = (StatusHolder)convertView.getTag();
        }
        CSNStatusView statusView = holder.statusView;
        final CSNStatus status = getItem(position);

        Logger.verbose(CSNStatusView.TAG, "initStatus:" + status);

        // Any non-null path selects the image and hides the text; only a null path falls back to
        // the note's text.
        if (status.getNote().getImagePath() != null) {
            statusView.imageView.setVisibility(View.VISIBLE);
            statusView.textView.setVisibility(View.GONE);
            CSNImageHelper.displayNoteImage(status.getNote().getImagePath(), statusView.imageView);
        } else {
            statusView.imageView.setVisibility(View.GONE);
            statusView.textView.setVisibility(View.VISIBLE);
            statusView.textView.setText(status.getNote().getText());
        }

        // For example, 3 new comments shows both the count and its label with 3; zero or below
        // hides both.
        if (status.getNewComment() > 0) {
            statusView.commentCountView.setVisibility(View.VISIBLE);
            statusView.commentLabel.setVisibility(View.VISIBLE);
            statusView.setCommentCount(status.getNewComment());
        } else {
            statusView.commentCountView.setVisibility(View.GONE);
            statusView.commentLabel.setVisibility(View.GONE);
        }

        // Renotes show only for OWN notes with a positive count; a status on any other note type
        // hides the renote counter even when getNewRenote() is positive.
        if (status.getNote().isTypeOf(CSNNote.CSNNoteType.OWN) && status.getNewRenote() > 0) {
            statusView.renoteCountView.setVisibility(View.VISIBLE);
            statusView.renoteLabel.setVisibility(View.VISIBLE);
            statusView.setRenoteCount(status.getNewRenote());
        } else {
            statusView.renoteCountView.setVisibility(View.GONE);
            statusView.renoteLabel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A final holder class just hold the CSNStatusView.
     * 
     */
    final class StatusHolder {
        /** View. **/
        public CSNStatusView statusView;
    }
}
