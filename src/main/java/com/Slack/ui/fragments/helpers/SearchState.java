/*
 * Holds the paging progress of one search: a loading flag, how many pages have been fetched, the
 * total page and item counts, and the sort order. Callers bump the page counter after each fetch
 * and compare it with the total to decide whether to continue.
 */
package com.Slack.ui.fragments.helpers;

public abstract class SearchState {
    private volatile boolean loading = false;
    private volatile int currentPageNum = 0;
    private volatile int totalPagesNum = 0;
    private volatile int totalItems = 0;
    /**
     * Starts as RECENT and is left unchanged by reset.
     */
    private volatile SortType sortType = SortType.RECENT;

    public enum SortType {
        RECENT,
        RELEVANT
    }

    public SearchState() {
    }

    public void setIsLoading(boolean isLoading) {
        loading = isLoading;
    }
    public boolean isLoading() { return loading; }

    public void incrementCurrentPageNum() { currentPageNum++; }
    public int getCurrentPageNum() { return currentPageNum; }

    public void setTotalPagesNum(int totalPagesNum) { this.totalPagesNum = totalPagesNum; }
    public int getTotalPagesNum() { return totalPagesNum; }

    public void setTotalItems(int totalItems) { this.totalItems = totalItems; }
    public int getTotalItems() { return totalItems; }

    /**
     * Returns true only when the order actually changes: RECENT to RELEVANT gives true, and a
     * second RELEVANT gives false.
     */
    public boolean setSortType(SortType sortType) {
        boolean result = false;
        if (this.sortType != sortType) {
            this.sortType = sortType;
            result = true;
        }
        return result;
    }
    public SearchState.SortType getSortType() { return sortType; }

    /**
     * With 3 total pages, page 2 gives true and page 3 gives false; after reset both are 0, so it
     * gives false.
     */
    public boolean hasMorePages() { return currentPageNum < totalPagesNum; }

    public void reset() {
        currentPageNum = 0;
        totalPagesNum = 0;
        totalItems = 0;
        loading = false;
    }
}
