/*
 * Builds one child per adapter item inside onLayout and places the children side by side, shifted
 * left by scrollOffset. The inner GestureListener turns drags into changes of scrollOffset
 * followed by a new layout, marks the touched child as pressed on down, and turns a tap into
 * performItemClick. A ListTouchListener is set as the touch listener, and a ListDataObserver
 * watches the adapter; the static methods expose private state to such helpers. dataChanged forces
 * the next layout to rebuild every child from the adapter.
 */
package com.netease.csn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import unnamed.ListDataObserver;
import unnamed.ListLayoutRunnable;
import unnamed.ListTouchListener;

/**
 * A list that lays its items out from left to right and scrolls sideways by dragging. A tap on an
 * item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final ListDataObserver dataObserver = new ListDataObserver(this);
    private final GestureDetector gestureDetector;

    /** Pixels scrolled from the left end, between 0 and maxOffset. */
    private int scrollOffset;
    /**
     * Largest allowed scrollOffset: total child width minus the list's width, never below 0.
     * Computed in onLayout.
     */
    private int maxOffset;
    /**
     * When true, the next onLayout discards all children and asks the adapter for new ones.
     */
    private boolean dataChanged;
    /**
     * The child shown pressed during the current touch, or null. Cleared on every scroll, tap and
     * new down.
     */
    private View pressedChild;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(new ListTouchListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, so it no longer reports changes to this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Starts the new data at the left end with no children. removeAllViewsInLayout does not
        // ask for a layout, hence the requestLayout after it.
        resetState(this);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Items are built again after a data change; each one is as high as the list.
        if (dataChanged || getChildCount() != adapter.getCount()) {
            // Children are made with no convertView, so nothing is recycled and a rebuild creates
            // every item view anew.
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A child without its own params takes its content width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds the child without requesting another layout, which would
                // otherwise be triggered from inside onLayout.
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width may be at most the list height and height is exactly the list height, so a
            // child is never wider than the list is tall.
            child.measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // x now holds the content's right end minus scrollOffset. For example, three 100 px items
        // in a 250 px list give x + scrollOffset = 300, so maxOffset = 50; a 400 px list gives 0.
        maxOffset = Math.max(0, x + scrollOffset - (right - left));
        // Fewer items than before may leave the list scrolled past its end: scroll back.
        if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
            post(new ListLayoutRunnable(this));
        }
    }

    /**
     * Returns the index of the child under the point. This equals the adapter position, because
     * onLayout adds one child per item in adapter order. Returns INVALID_POSITION when no child
     * contains the point, for example in empty space after the last item.
     */
    private int positionAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    public static void markDataChanged(HorizontalListView view) {
        view.dataChanged = true;
    }

    /**
     * Items are built in onLayout straight from the adapter, so no request for more data is ever
     * outstanding.
     */
    public static void resetDataRequest(HorizontalListView view) {
    }

    public static void clearPressedChild(HorizontalListView view) {
        // Does nothing when no child is pressed.
        if (view.pressedChild != null) {
            view.pressedChild.setPressed(false);
            view.pressedChild = null;
        }
    }

    /**
     * Clears the scroll state and the children and flags a rebuild for the next layout.
     */
    public static void resetState(HorizontalListView view) {
        view.scrollOffset = 0;
        view.maxOffset = 0;
        view.dataChanged = true;
        view.removeAllViewsInLayout();
    }

    public static GestureDetector gestureDetectorOf(HorizontalListView view) {
        return view.gestureDetector;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            clearPressedChild(HorizontalListView.this);
            int position = positionAt(e.getX(), e.getY());
            if (position != INVALID_POSITION) {
                // position is a child index, so getChildAt finds the touched view directly.
                pressedChild = getChildAt(position);
                pressedChild.setPressed(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag removes the pressed look, so the item does not look tapped.
            clearPressedChild(HorizontalListView.this);
            // distanceX is the finger's movement since the last event and is positive when the
            // finger moves left; adding it moves the content left. The result is clamped to
            // 0..maxOffset: offset 40, distance 20 and max 50 give 50.
            scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset + (int) distanceX));
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            clearPressedChild(HorizontalListView.this);
            int position = positionAt(e.getX(), e.getY());
            if (position != INVALID_POSITION) {
                // The id comes from the adapter, so the click listener gets the same id that
                // getItemId reports.
                performItemClick(getChildAt(position), position, adapter.getItemId(position));
            }
            return true;
        }
    }
}
