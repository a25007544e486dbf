/*
 * Tracks each vertical move by its change in raw Y. At the top of the list, a downward pull
 * enlarges a text header; at the bottom, an upward pull stretches the footer. On release the
 * header either snaps to the threshold height and starts a refresh or collapses to zero, and the
 * footer likewise starts a load or resets. The refreshing and loadingMore flags block a second
 * refresh or load until the owner calls stopRefresh or stopLoadMore. The footer is attached on the
 * first setAdapter call.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.csn.R;

/**
 * ListView with pull-down refresh (a header that grows while pulled) and pull-up loading (the
 * footer). Pulled past the threshold and released, it calls the XListViewListener.
 */
public class RefreshListView extends ListView {

    /** Pull distance in dp that starts a refresh or a load. **/
    private static final int PULL_DP = 60;

    /**
     * setState is called with 0 when the footer resets or is under the threshold, with 1 when it
     * is pulled past the threshold and with 2 once loading starts.
     */
    protected BaseFooterView footerView;
    private TextView headerView;
    private XListViewListener listener;

    /**
     * Pull to refresh is on by default; pull to load stays off until setPullLoadEnable(true).
     */
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    /**
     * PULL_DP converted to pixels; both header and footer compare against it.
     */
    private int threshold;
    /**
     * Current header height in pixels; never negative, and 0 when the header is collapsed.
     */
    private int headerHeight;
    /**
     * Footer stretch gathered during the current gesture; reset to 0 on release.
     */
    private int footerPull;
    /**
     * -1 means no touch is being tracked; it is reset by every action other than down and move.
     */
    private float lastY = -1;

    public RefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        // The cast truncates, so at density 1.5 the threshold is 90 px and at density 2.0 it is
        // 120 px.
        threshold = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.xlistview_header_hint_normal);
        // The header starts collapsed, so nothing shows until the list is pulled.
        setHeaderHeight(0);
        // Inside a LinearLayout the header's height 0 is kept; the list measures a height 0 as natural size.
        LinearLayout headerContainer = new LinearLayout(context);
        headerContainer.addView(headerView);
        // Added before any adapter and not selectable, so the header container is position 0,
        // which atTop relies on.
        addHeaderView(headerContainer, null, false);
        // The footer is created here but attached only in setAdapter.
        footerView = new BaseFooterView(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, here, so it stays the last footer and a subclass may replace
        // it in initView.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
            // The footer's visibility follows the load flag as it stands when the adapter is first
            // set.
            footerView.setShown(pullLoadEnable);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Turning refresh off collapses any open header but leaves an ongoing refreshing flag as
        // it is.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setShown(enable);
        if (enable) {
            // Enabling clears a leftover loadingMore flag and resets the footer, so a new load can
            // start; a tap on the footer also starts one.
            loadingMore = false;
            footerView.setState(0);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            // Disabling removes the tap handler, so a disabled footer cannot start a load by tap.
            footerView.setOnClickListener(null);
        }
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the refreshing flag, resets the text and collapses the header, so the next pull can
     * refresh again.
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    /**
     * Clears the loadingMore flag and resets the footer, so another pull or tap can start a load.
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setPullHeight(0);
        footerView.setState(0);
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag are clamped to 0; setting new layout params makes
        // the list lay out again.
        headerHeight = Math.max(0, height);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                headerHeight));
    }

    /** At rest the header has no height, and the list may lay out from the row below it. */
    private boolean atTop() {
        // && binds tighter than ||: position 1 counts as the top only when the header is collapsed
        // and the first child's top edge is not above the padding.
        return getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == 1 && headerHeight == 0
                && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    private void startLoadMore() {
        // Re-entry guard: a tap or a release while a load runs does nothing.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // The stretched footer is collapsed before the loading state is shown.
        footerView.setPullHeight(0);
        footerView.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked position starts tracking here, so its delta is 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // A positive deltaY means the finger moved down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header is open, upward moves also land here and shrink it, until
                // setHeaderHeight clamps it at 0.
                if (pullRefreshEnable && !refreshing && atTop()
                        && (headerHeight > 0 || deltaY > 0)) {
                    // Pulling down at the top grows the header.
                    setHeaderHeight(headerHeight + (int) (deltaY / 1.8f));
                    headerView.setText(headerHeight > threshold ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    // Keeps the list scrolled to the header while it grows.
                    setSelection(0);
                    // The move is consumed here, so the list does not also scroll by it.
                    return true;
                }
                // getCount includes the header and the footer, so this checks that the last row,
                // the footer once attached, is visible; footer moves are not consumed.
                if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // Pulling up at the bottom stretches the footer.
                    footerPull = Math.max(0, footerPull - (int) (deltaY / 1.8f));
                    footerView.setPullHeight(footerPull);
                    footerView.setState(footerPull > threshold ? 1 : 0);
                }
                break;
            // Up, cancel and every other action end the gesture.
            default:
                lastY = -1;
                if (headerHeight > 0 && !refreshing) {
                    // With a threshold of 120 px, releasing at a header height of 130 px starts a
                    // refresh and holds the header at exactly 120 px, while releasing at 100 px
                    // collapses it.
                    if (pullRefreshEnable && headerHeight > threshold) {
                        refreshing = true;
                        headerView.setText(R.string.xlistview_header_hint_loading);
                        setHeaderHeight(threshold);
                        if (listener != null) {
                            // Called once per release; refreshing stays true until stopRefresh.
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (footerPull > 0) {
                    if (pullLoadEnable && footerPull > threshold) {
                        // startLoadMore resets the footer's pull height and shows the loading
                        // state itself.
                        startLoadMore();
                    } else {
                        footerView.setPullHeight(0);
                        footerView.setState(0);
                    }
                    // Cleared in every release case, so the next gesture starts from 0.
                    footerPull = 0;
                }
                break;
        }
        // Every event reaches the list, except the header pulls consumed above.
        return super.onTouchEvent(ev);
    }

    /**
     * Told when the list is pulled down (refresh) or up (load more).
     */
    public interface XListViewListener {
        /**
         * Called once when a release at the top passes the threshold; the header stays open until
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called on a pull up past the threshold or on a footer tap; the loading state holds until
         * stopLoadMore.
         */
        void onLoadMore();
    }
}
