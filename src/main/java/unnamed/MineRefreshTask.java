/*
 * Runnable that ends the Mine fragment's refresh indicator and then starts loading more of its
 * notes, in that order.
 */
package unnamed;

import com.netease.csn.fragment.CSNMineFragment;

public final class MineRefreshTask implements Runnable {

    final CSNMineFragment fragment;

    public MineRefreshTask(CSNMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        CSNMineFragment.stopRefresh(fragment);
        CSNMineFragment.loadMoreNotes(fragment);
    }
}
