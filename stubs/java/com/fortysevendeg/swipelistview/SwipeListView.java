/*
 * Stand-in for the SwipeListView library's SwipeListView (com.fortysevendeg swipelistview),
 * written for this project: the library is served by no registry. A small real swipe: dragging a
 * row to the left slides its front view aside and reveals its back view, dragging it back (or a
 * tap elsewhere, or a scroll) closes it. Only the members the app calls are here.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows open sideways. In each row layout the view with the id "swipe_front" is the
 * part that slides, and the view with the id "swipe_back" is the one it reveals (hidden while the
 * row is closed); rows without them do not swipe. One row is open at a time.
 */
public class SwipeListView extends ListView {
    /** Ids of the front and back views in a row, 0 when the app has no such id. */
    private final int frontViewId;
    private final int backViewId;

    /** Distance a drag must cover before it counts. */
    private final int touchSlop;

    /** Width of the front view that stays in sight when its row is open. */
    private float offsetLeft;

    private BaseSwipeListViewListener listener;

    /** Position of the open row, or INVALID_POSITION. */
    private int openPosition = INVALID_POSITION;

    /** The current gesture: where it began, whether it moved and whether it drags a row. */
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean moved;
    private boolean swiping;
    private View swipeFront;
    private float swipeStart;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String packageName = context.getPackageName();
        // Front and back views are found only by these resource names in this stub, while the
        // library takes them from the list's swipeFrontView and swipeBackView XML attributes.
        frontViewId = getResources().getIdentifier("swipe_front", "id", packageName);
        backViewId = getResources().getIdentifier("swipe_back", "id", packageName);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param offsetLeft
     *            Width in pixels of the front view that stays in sight when its row is open.
     */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in opens rows by dragging only, which is what the app asks for (false); a long
     * press never opens a row.
     */
    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
    }

    /**
     * Closes the row at the position, sliding its front view back.
     *
     * @param position
     *            Position of the row in the adapter.
     */
    public void closeAnimate(int position) {
        if (position == openPosition) {
            openPosition = INVALID_POSITION;
        }
        final View front = rowView(position, frontViewId);
        final View back = rowView(position, backViewId);
        if (front != null) {
            front.animate().translationX(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (back != null && front.getTranslationX() == 0) {
                        back.setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Opens the row at the position; a swipe has closed the row open before.
     */
    private void openAnimate(int position) {
        View front = rowView(position, frontViewId);
        View back = rowView(position, backViewId);
        if (front == null) {
            return;
        }
        openPosition = position;
        if (back != null) {
            back.setVisibility(VISIBLE);
        }
        front.animate().translationX(-openDistance(front));
    }

    /** How far the front view slides to open its row. */
    private float openDistance(View front) {
        return Math.max(0, front.getWidth() - offsetLeft);
    }

    /** The view with the id in the row at the position, or null when the row is not on screen. */
    private View rowView(int position, int id) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null || id == 0 ? null : row.findViewById(id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downPosition = pointToPosition((int) x, (int) y);
                moved = false;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    swipeFront = rowView(downPosition, frontViewId);
                    if (Math.abs(dx) > Math.abs(dy) && swipeFront != null) {
                        // A sideways drag: the row follows the finger, the list gets a cancel.
                        swiping = true;
                        swipeStart = swipeFront.getTranslationX();
                        if (openPosition != downPosition && openPosition != INVALID_POSITION) {
                            closeAnimate(openPosition);
                        }
                        View back = rowView(downPosition, backViewId);
                        if (back != null) {
                            back.setVisibility(VISIBLE);
                        }
                        cancel(ev);
                    } else if (openPosition != INVALID_POSITION) {
                        // A scroll closes the open row.
                        closeAnimate(openPosition);
                    }
                }
                if (swiping) {
                    // Rows slide only to the left in this stub; the library can also swipe right
                    // when its swipe mode allows it.
                    float translation = Math.min(0, swipeStart + dx);
                    swipeFront.setTranslationX(Math.max(-openDistance(swipeFront), translation));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    // Dragged past half way: open, otherwise back to closed.
                    swiping = false;
                    if (-swipeFront.getTranslationX() > openDistance(swipeFront) / 2) {
                        openAnimate(downPosition);
                    } else {
                        closeAnimate(downPosition);
                    }
                    return true;
                }
                if (!moved && downPosition != INVALID_POSITION) {
                    if (openPosition != INVALID_POSITION) {
                        // A tap on the open row's back view goes to that view; any other tap
                        // only closes the open row.
                        View front = rowView(openPosition, frontViewId);
                        boolean onBack = downPosition == openPosition && front != null
                                && x >= getWidth() - openDistance(front);
                        if (!onBack) {
                            closeAnimate(openPosition);
                            cancel(ev);
                            return true;
                        }
                    } else if (listener != null) {
                        // Only front-view taps reach the listener in this stub, while the
                        // library's listener is also told of back-view taps and of rows opening
                        // and closing.
                        listener.onClickFrontView(downPosition);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    closeAnimate(downPosition);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ends the gesture for the list and its rows, as a cancel.
     */
    private void cancel(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * After each layout the rows show their state: rows shown by recycled views are put back
     * closed, and the open row open. The row being dragged is left as it is.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            View front = rowView(position, frontViewId);
            View back = rowView(position, backViewId);
            if (front == null || (swiping && position == downPosition)) {
                continue;
            }
            boolean open = position == openPosition;
            front.animate().cancel();
            front.setTranslationX(open ? -openDistance(front) : 0);
            if (back != null) {
                back.setVisibility(open ? VISIBLE : INVISIBLE);
            }
        }
    }
}
