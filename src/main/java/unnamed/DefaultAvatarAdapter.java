package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.netease.csn.R;

import java.util.List;

/**
 * The adapter of a list of default avatars. If selectedPosition is equal to the position, then
 * the avatar item will be highlighted.
 * 
 */
public class DefaultAvatarAdapter extends ArrayAdapter<Integer> {
    /** Log tag. **/
    private static final String TAG = DefaultAvatarAdapter.class.getSimpleName();

    /** Selected position. **/
    public int selectedPosition = -1;

    /** Inflater. **/
    private LayoutInflater inflater;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param notes
     *            The list of avatar resource ids.
     */
    public DefaultAvatarAdapter(Context context, List<Integer> notes) {
        super(context, R.layout.default_avatar_item, notes);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarHolder holder;
        final Integer avatar = getItem(position);

        // Only a new row view gets a holder, stored as its tag. A recycled view returns its
        // holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.default_avatar_item, null);
            holder = new AvatarHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (AvatarHolder)convertView.getTag();
        }

        holder.avatarView.setImageResource(avatar);

        // The selected state is set on both branches because row views are recycled, and a reused
        // view would otherwise keep an old highlight. With selectedPosition at -1, no item is
        // highlighted.
        if (position == selectedPosition) {
            holder.avatarView.setSelected(true);
        } else {
            holder.avatarView.setSelected(false);
        }

        return convertView;
    }

    /** A final holder class just hold the user avatarView. **/
    final class AvatarHolder {
        /** View. **/
        public ImageView avatarView;
    }
}
