package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.netease.csn.R;
import com.netease.csn.entity.CSNNote;
import com.netease.csn.view.CSNNoteView;

import java.util.List;

/**
 * The adapter of a list of NoteViews.
 * 
 */
public class NoteAdapter extends ArrayAdapter<CSNNote> {
    /** Log tag. **/
    private static final String TAG = NoteAdapter.class.getSimpleName();

    /** Inflater. **/
    private LayoutInflater inflater;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param notes
     *            The list of NoteView.
     */
    public NoteAdapter(Context context, List<CSNNote> notes) {
        super(context, R.layout.notelist_item, notes);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteHolder holder;

        // Only a new row view gets a holder, stored as its tag. A recycled view returns it, so the
        // note view is looked up once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notelist_item, null);
            holder = new NoteHolder();
            holder.noteView = (CSNNoteView) convertView.findViewById(R.id.cnv_note);
            convertView.setTag(holder);
        } else {
            holder = (NoteHolder)convertView.getTag();
        }

        final CSNNote note = getItem(position);

        // Each call redraws from the note at this position, because a recycled row may still show
        // an earlier note.
        holder.noteView.bindNote(note);
        return convertView;
    }

    /**
     * A final holder class just hold the note CSNNoteView.
     * 
     */
    final class NoteHolder {
        /** View. **/
        public CSNNoteView noteView;
    }
}
