/*
 * Runnable whose only job is to call requestLayout on the held horizontal list when it runs.
 */
package unnamed;

import com.netease.csn.view.HorizontalListView;

public final class ListLayoutRunnable implements Runnable {
    final HorizontalListView listView;

    @Override
    public final void run() {
        listView.requestLayout();
    }

    public ListLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }
}
