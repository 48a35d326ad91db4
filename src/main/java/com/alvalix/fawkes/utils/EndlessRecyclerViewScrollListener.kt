package com.alvalix.fawkes.utils

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import timber.log.Timber

/**
 * A [RecyclerView.OnScrollListener] implementation that calls
 * the method onLoadMore when the user has scrolled near the end of
 * the list. While loading, it blocks itself until the item count
 * grows, and it stops requesting data once [loadedAllExistingData]
 * is set; [reset] lets it request data again.
 */
abstract class EndlessRecyclerViewScrollListener(linearLayoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    /**
     * Number of items before the end of the list at which more data is requested.
     */
    private var LOAD_OFFSET = 0

    /**
     * Item count when the last load was requested.
     */
    private var oldItemCount = 0

    /**
     * While this flag is true, this listener won't try to load more data.
     */
    var isLoading: Boolean = false

    /**
     * When this flag is true, the listener won't try to fetch any more data.
     */
    var loadedAllExistingData: Boolean = false

    /**
     * [LinearLayoutManager] for getting information about the visible items
     * on-screen (for example, to call 'get first visible element position').
     */
    val linearLayoutManager: LinearLayoutManager

    init {
        this.linearLayoutManager = linearLayoutManager
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled. This will be
     * called after the scroll has completed.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx The amount of horizontal scroll.
     * @param dy The amount of vertical scroll.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        Timber.d("[RECYCLER_VIEW] onScrolled - dx: $dx, dy: $dy")
        val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
        val lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val totalItemCount = linearLayoutManager.itemCount

        Timber.d("[RECYCLER_VIEW] lastVisibleItemPosition $lastVisibleItemPosition "
                + "lastCompletelyVisibleItemPosition $lastCompletelyVisibleItemPosition "
                + "firstCompletelyVisibleItemPosition $firstCompletelyVisibleItemPosition "
                + "firstVisibleItemPosition $firstVisibleItemPosition")
        Timber.d("[RECYCLER_VIEW] Item count: $totalItemCount")
        Timber.d("[RECYCLER_VIEW] isLoading: $isLoading")
        Timber.d("[RECYCLER_VIEW] loadedAllExistingData: $loadedAllExistingData")

        // The item count grew since the last request: loading finished.
        if (isLoading && oldItemCount < totalItemCount) {
            // Growth of the item count is the only thing that ends a load. If a load adds no
            // items, isLoading stays true and no further request is made until a caller clears it.
            isLoading = false
            Timber.d("[RECYCLER_VIEW] Loading finished")
        }

        // With LOAD_OFFSET 0, this fires once the last item is even partly visible: with 20 items
        // it fires at position 19. On an empty list the last visible position is -1, which equals
        // 0 - 1 - 0, so a load is requested.
        if (!loadedAllExistingData && (!isLoading
                && lastVisibleItemPosition >= totalItemCount - 1 - LOAD_OFFSET)) {
            isLoading = true
            // Remembered so the check above can tell when new items have arrived.
            oldItemCount = totalItemCount

            Timber.d("[RECYCLER_VIEW] Loading more")
            onLoadMore()
        }
    }

    /**
     * Resets the status of this listener so that it requests data again.
     */
    fun reset() {
        // isLoading is left as is. With oldItemCount at 0, any non-empty list clears it on the
        // next scroll.
        loadedAllExistingData = false

        oldItemCount = 0
    }

    /**
     * Method called whenever a new 'load more' request should be performed.
     */
    abstract fun onLoadMore()
}
