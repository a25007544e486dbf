package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.netease.csn.R;
import com.netease.csn.entity.CSNFaq;

import java.util.List;

/**
 * The adapter of a list of FAQs. If selectedPosition is equal to the position, then the item
 * is highlighted and shows its answer.
 * 
 */
public class FaqAdapter extends ArrayAdapter<CSNFaq> {
    /** Log tag. **/
    private static final String TAG = FaqAdapter.class.getSimpleName();

    /** Selected position. **/
    public int selectedPosition = -1;

    /** Inflater. **/
    private LayoutInflater inflater;

    /**
     * Constructor.
     * 
     * @param context
     *            The Context when the adapter will be used.
     * @param faqs
     *            The list of FAQs.
     */
    public FaqAdapter(Context context, List<CSNFaq> faqs) {
        super(context, R.layout.view_faq_item, faqs);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaqHolder holder;
        final CSNFaq faq;

        // Only a new row view gets a holder, stored as its tag. A recycled view returns its three
        // views from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_faq_item, null);
            holder = new FaqHolder();
            holder.dotView = (TextView) convertView.findViewById(R.id.tv_dot);
            holder.questionView = (TextView) convertView.findViewById(R.id.tv_question);
            holder.answerView = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (FaqHolder)convertView.getTag();
        }

        faq = getItem(position);
        holder.questionView.setText(faq.getQuestion());

        // Only the selected item shows its answer; with selectedPosition at -1, every answer is
        // hidden. Colors and visibility are set on both branches because row views are recycled.
        if (selectedPosition == position) {
            holder.dotView.setTextColor(ResourceHelper.getColor(R.color.J_comment_load));
            holder.questionView.setTextColor(ResourceHelper.getColor(R.color.J_comment_load));
            holder.answerView.setVisibility(View.VISIBLE);
            holder.answerView.setText(faq.getAnswer());
        } else {
            holder.dotView.setTextColor(ResourceHelper.getColor(R.color.I_black));
            holder.questionView.setTextColor(ResourceHelper.getColor(R.color.I_black));
            holder.answerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /** A final holder class just hold the views of a FAQ item. **/
    final class FaqHolder {
        /** View of dot. **/
        public TextView dotView;

        /** View of question. **/
        public TextView questionView;

        /** View of answer. **/
        public TextView answerView;
    }
}
