/*
 * Holds mention rows loaded page by page, together with paging flags: the ts of the last displayed
 * mention, whether more exist and whether a load is in progress. Rows are only ever appended,
 * never removed.
 */
package com.Slack.ui.fragments.helpers;

import com.Slack.ui.adapters.rows.mentions.MentionsItemRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages state for loaded mentions.
 * <p>
 * These get loaded as needed, and added to the backing list.
 */
public class MentionsState {

    private volatile String lastDisplayedTs = null;
    private volatile boolean hasMoreMentions = false;
    private volatile boolean isLoading = false;
    private volatile List<MentionsItemRow> rows = new ArrayList<>();

    public void setLastDisplayedTs(String lastDisplayedTs) {
        this.lastDisplayedTs = lastDisplayedTs;
    }

    public String getLastDisplayedTs() {
        return lastDisplayedTs;
    }

    public void setHasMoreMentions(boolean hasMoreMentions) {
        this.hasMoreMentions = hasMoreMentions;
    }

    public boolean hasMoreMentions() {
        return hasMoreMentions;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void addRows(List<MentionsItemRow> rows) {
        // Appends in call order without removing duplicates; a null list makes addAll throw
        // NullPointerException.
        this.rows.addAll(rows);
    }

    public List<MentionsItemRow> getRows() {
        // Returns the live backing list, so callers see later appends.
        return rows;
    }

}
