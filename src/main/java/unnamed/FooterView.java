/*
 * List footer that shows either a hint text or a progress indicator according to an integer state,
 * with optional custom hints for the ready and normal states that take precedence over the default
 * string resources.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.csn.R;

public class FooterView extends BaseFooterView {
    private static final String TAG = FooterView.class.getSimpleName();
    private CharSequence normalHint;
    private CharSequence readyHint;

    /**
     * State 1 shows the ready hint, 2 shows only the progress view, and any other value, including
     * 0 or negative, falls back to the normal hint.
     */
    @Override
    public void setState(int state) {
        // Both views are hidden first so that exactly one of them is visible after the branch
        // below.
        hintView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if (state == 1) {
            hintView.setVisibility(View.VISIBLE);
            // A custom hint that was never set (null) falls back to the
            // xlistview_footer_hint_ready resource; the normal branch follows the same pattern.
            if (this.readyHint != null) {
                hintView.setText(this.readyHint);
            } else {
                hintView.setText(R.string.xlistview_footer_hint_ready);
            }
        } else if (state == 2) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            if (this.normalHint != null) {
                hintView.setText(this.normalHint);
            } else {
                hintView.setText(R.string.xlistview_footer_hint_normal);
            }
        }
    }

    /**
     * Only stored here; it takes effect on the next setState(1) call, not immediately.
     */
    public void setHintTextReady(CharSequence str) {
        this.readyHint = str;
    }

    public void setHintTextNormal(CharSequence str) {
        this.normalHint = str;
    }

    /**
     * Sets the text directly, and the next setState call overwrites it.
     */
    public void setHintText(CharSequence text) {
        hintView.setText(text);
    }

    public void setHintText(int resId) {
        hintView.setText(resId);
    }

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
