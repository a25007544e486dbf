/*
 * Touch listener that hands every motion event to the horizontal list's gesture detector and
 * reports the event as consumed exactly when the detector's onTouchEvent returns true.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.netease.csn.view.HorizontalListView;

public final class ListTouchListener implements View.OnTouchListener {
    final HorizontalListView listView;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return HorizontalListView.gestureDetectorOf(listView).onTouchEvent(event);
    }

    public ListTouchListener(HorizontalListView listView) {
        this.listView = listView;
    }
}
