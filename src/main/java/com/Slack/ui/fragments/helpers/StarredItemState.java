/*
 * Collects starred-item rows across page loads, skipping items already held, and tracks a loading
 * flag plus the current and total page numbers so callers know whether more pages remain; single
 * new rows go to the front.
 */
package com.Slack.ui.fragments.helpers;

import com.Slack.api.response.StarsList;
import com.Slack.ui.adapters.rows.starred.StarredItemRow;

import java.util.ArrayList;
import java.util.List;

public class StarredItemState {
    private volatile boolean isLoading = false;
    private volatile List<StarredItemRow> rows = new ArrayList<StarredItemRow>();
    private volatile int currentPage = 0;
    private volatile int totalPages = 0;

    public StarredItemState() {
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
    public boolean isLoading() { return isLoading; }

    public void addRows(List<StarredItemRow> rows) {
        // An empty list takes the whole batch as is, so repeats inside that first batch are kept.
        if (this.rows.size() == 0) {
            this.rows.addAll(rows);
        }
        else {
            // Walks backwards so removing index i does not shift entries not yet checked; the
            // removal edits the caller's list itself.
            for (int i = rows.size() - 1; i >= 0; i--) {
                StarredItemRow row = rows.get(i);
                if (isDuplicate(row.getStarredItem())) {
                    rows.remove(i);
                }
            }
            this.rows.addAll(rows);
        }
    }
    public void addRow(StarredItemRow row) {
        // Inserted at index 0 without a duplicate check.
        rows.add(0, row);
    }
    public List<StarredItemRow> getRows() { return rows; }

    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public int getCurrentPage() { return currentPage; }

    public void setTotalPages(int totalPages) { this.totalPages = totalPages; }
    public boolean hasMore() { return currentPage < totalPages; }

    /**
     * Linear scan comparing with equals against every held row, returning true on the first match.
     */
    private boolean isDuplicate(StarsList.StarredItem newStarredItem) {
        boolean result = false;
        for (StarredItemRow row : rows) {
            StarsList.StarredItem starredItem = row.getStarredItem();
            if (newStarredItem.equals(starredItem)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
