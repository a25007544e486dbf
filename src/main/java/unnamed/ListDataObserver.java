/*
 * Adapter observer that pushes data-set notifications into the horizontal list: a change marks
 * data changed, while invalidation resets the list state; both clear the pending request and
 * pressed child, then redraw and request layout.
 */
package unnamed;

import android.database.DataSetObserver;

import com.netease.csn.view.HorizontalListView;

public final class ListDataObserver extends DataSetObserver {
    public ListDataObserver(HorizontalListView view) {
        listView = view;
    }

    @Override
    public final void onChanged() {
        HorizontalListView.markDataChanged(listView);
        HorizontalListView.resetDataRequest(listView);
        HorizontalListView.clearPressedChild(listView);
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        HorizontalListView.resetDataRequest(listView);
        HorizontalListView.clearPressedChild(listView);
        // Unlike onChanged, invalidation resets the list's state instead of marking the data
        // changed.
        HorizontalListView.resetState(listView);
        listView.invalidate();
        listView.requestLayout();
    }

    final HorizontalListView listView;
}
