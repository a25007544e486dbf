/*
 * Builds a centred row holding a progress bar and a hint text inside this layout. setState
 * switches between hint and progress and picks the hint text. setPullHeight grows the bottom
 * padding while the list is pulled up, and setShown hides or shows the whole row.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.csn.R;

/**
 * Footer of a RefreshListView: a hint text, or a progress view while loading.
 */
public class BaseFooterView extends LinearLayout {

    protected TextView hintView;
    protected View progressView;
    /** Holds the hint and the progress; hidden while pull-to-load is off. **/
    private LinearLayout contentView;

    public BaseFooterView(Context context) {
        this(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels: at density 2 this gives 24 px top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        contentView.setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context);
        progressView.setVisibility(View.GONE);
        hintView = new TextView(context);
        hintView.setText(R.string.xlistview_footer_hint_normal);
        contentView.addView(progressView);
        contentView.addView(hintView);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 0 normal, 1 ready (released it loads), 2 loading.
     */
    public void setState(int state) {
        // Only state 2 shows the progress bar; every other value shows the hint.
        progressView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        hintView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        // Any state other than 1 sets the normal hint, so state 2 sets it too, though it is
        // hidden.
        hintView.setText(state == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    /**
     * The bottom padding shows how far the list is pulled up.
     */
    final void setPullHeight(int height) {
        // The top padding is kept and added to the pull height. With 24 px top padding and height
        // 30, the bottom becomes 54; height 0 restores the resting padding.
        contentView.setPadding(0, contentView.getPaddingTop(), 0, contentView.getPaddingTop() + height);
    }

    final void setShown(boolean shown) {
        contentView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
