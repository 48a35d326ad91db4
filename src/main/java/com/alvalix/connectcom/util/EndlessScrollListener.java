/*
 * Asks subclasses for further pages through onLoadMore as a list nears its end. onScroll tracks
 * the page, the last item count and a loading flag. A grown count ends a pending load and advances
 * the page, and a shrunken count restarts from the starting page.
 */
package com.alvalix.connectcom.util;

import android.widget.AbsListView;

import roboguice.util.Ln;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    private final int footerCount;

    public EndlessScrollListener() {
        footerCount = 0;
    }

    public EndlessScrollListener(int footerCount) {
        this.footerCount = footerCount;
    }

    public EndlessScrollListener(int visibleThreshold, int footerCount) {
        this.visibleThreshold = visibleThreshold;
        this.footerCount = footerCount;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage, int footerCount) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage;
        this.footerCount = footerCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int rawTotalItemCount) {
        // Footer rows are excluded, so 21 rows with one footer count as 20.
        int totalItemCount = rawTotalItemCount - footerCount;

        // A smaller count means the data was replaced; at zero, loading stays on until items
        // arrive.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // loading starts true, so the first non-empty scroll counts as a page arriving.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // With threshold 5, 20 items, 10 visible and the first visible at 5, 10 <= 10, so a load
        // fires.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }
    }

    public void resetState(int previousTotalItemCount) {
        Ln.d("***HASHING Resetting EndlessScrollListener");
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = previousTotalItemCount;
        this.loading = false;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
