/*
 * Puts chat messages into list rows, each holding one CSNMessageView whose incoming ("come") and
 * outgoing ("go") layouts are switched by message type. Outgoing rows also switch between the
 * normal, sending-progress and resend views according to send state. The type's ordinal indexes
 * avatarViews, so the avatar lands on the side that matches. A row shows its timestamp only when
 * it is first or its time differs from the message before it, so each row's content depends on the
 * previous item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.netease.csn.R;
import com.netease.csn.entity.CSNMessage;
import com.netease.csn.util.CSNImageHelper;
import com.netease.csn.view.CSNMessageView;

import java.util.List;

/**
 * The adapter of a list of MessageViews.
 * 
 */
public class MessageAdapter extends ArrayAdapter<CSNMessage> {
    /** Log tag. **/
    private static final String TAG = MessageAdapter.class.getSimpleName();

    /** Inflater. **/
    private LayoutInflater inflater;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param messages
     *            The list of messages.
     */
    public MessageAdapter(Context context, List<CSNMessage> messages) {
        super(context, R.layout.messagelist_item, messages);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSNMessageView msgView = null;
        final CSNMessage msg = getItem(position);
        MessageHolder holder;

        // There is no recycled row, so this inflates one and keeps its CSNMessageView in a holder
        // stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.messagelist_item, null);
            holder = new MessageHolder();
            holder.messageView = (CSNMessageView) convertView.findViewById(R.id.cmv_message);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder)convertView.getTag();
        }

        msgView = holder.messageView;

        Logger.verbose(CSNMessageView.TAG, "initMessage=" + msg);
        // The message is stored on the view, so each bind replaces the one left by the previous
        // row that used this view.
        msgView.message = msg;
        // Each branch sets both layouts, because a recycled row may last have shown the other
        // message type.
        if (msg.getMessageType() == CSNMessage.CSNMessageType.COME) {
            msgView.comeLayout.setVisibility(View.VISIBLE);
            msgView.goLayout.setVisibility(View.GONE);
        } else {
            msgView.comeLayout.setVisibility(View.GONE);
            msgView.goLayout.setVisibility(View.VISIBLE);
            // Hide or show progress of sending message.
            switch (msg.getMessageState()) {
                case SENDING:
                    msgView.normalView.setVisibility(View.GONE);
                    msgView.sendingProgress.setVisibility(View.VISIBLE);
                    msgView.resendButton.setVisibility(View.GONE);
                    break;
                case SEND_SUCCEED:
                    msgView.normalView.setVisibility(View.VISIBLE);
                    msgView.sendingProgress.setVisibility(View.GONE);
                    msgView.resendButton.setVisibility(View.GONE);
                    break;
                case SEND_FAILED:
                    msgView.normalView.setVisibility(View.GONE);
                    msgView.sendingProgress.setVisibility(View.GONE);
                    msgView.resendButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // Init time and message.
        msgView.setTime(ServerTimeFormatter.formatDayTime(msg.getSendTime()),
                msg.getMessageType());
        msgView.setMessage(msg.getText(), msg.getMessageType());
        // Set avatar.
        if (msg.getSpeaker().isBuildInAvatar()) {
            // The ordinal() index assumes avatarViews has one entry per CSNMessageType, in the
            // enum's declared order.
            msgView.avatarViews[msg.getMessageType().ordinal()].setImageResource(msg.getSpeaker()
                    .getBuildInAvatarResId());
        } else {
            // Avatars that are not built in load from the speaker's avatar path through
            // CSNImageHelper.
            CSNImageHelper.displayAvatar(msg.getSpeaker().getAvatarPath(),
                    msgView.avatarViews[msg.getMessageType().ordinal()]);
        }

        // Judge is the time needs to be shown or not.
        if (position > 0) {
            if (msg.isSameTime(getItem(position - 1))) {
                holder.messageView.setTimeVisible(false, msg);
            } else {
                holder.messageView.setTimeVisible(true, msg);
            }
        } else {
            holder.messageView.setTimeVisible(true, msg);
        }

        return convertView;
    }

    /**
     * A final holder class just hold the CSNMessageView.
     * 
     */
    final class MessageHolder {
        /** View. **/
        public CSNMessageView messageView;
    }
}
