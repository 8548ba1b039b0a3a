/*
 * Wraps another row for the starred list. It hands getView and getViewType to that content row
 * unchanged and keeps the starred item, which a caller can read back through getStarredItem.
 */
package com.Slack.ui.adapters.rows.starred;

import android.view.View;
import android.view.ViewGroup;

import com.Slack.api.response.StarsList;
import com.Slack.ui.adapters.rows.Row;

/* Container for each starred item row on the Starred list page */
public class StarredItemRow implements Row {
    // model object
    private StarsList.StarredItem starredItem;

    /**
     * This row does all the rendering; the wrapper adds nothing to the view.
     */
    private Row contentRow;

    public StarredItemRow(StarsList.StarredItem starredItem, Row contentRow) {
        this.starredItem = starredItem;
        this.contentRow = contentRow;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return contentRow.getView(convertView, parent);
    }

    @Override
    public int getViewType() {
        return contentRow.getViewType();
    }

    public StarsList.StarredItem getStarredItem() {
        return starredItem;
    }
}
