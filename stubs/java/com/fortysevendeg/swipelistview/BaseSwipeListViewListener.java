/*
 * Stand-in for the SwipeListView library's BaseSwipeListViewListener (com.fortysevendeg
 * swipelistview), written for this project: the library is served by no registry. Only the
 * callbacks the app uses are here.
 */
package com.fortysevendeg.swipelistview;

/**
 * Callbacks of a {@link SwipeListView}; subclasses override the ones they need.
 */
public class BaseSwipeListViewListener {

    /**
     * A row's front view was tapped while no row was open.
     *
     * @param position
     *            Position of the row in the adapter.
     */
    public void onClickFrontView(int position) {
    }
}
