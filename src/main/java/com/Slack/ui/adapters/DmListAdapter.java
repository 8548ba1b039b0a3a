/*
 * Feeds a pinned-section list from a list of Row objects. setData copies the rows in and tells the
 * list to redraw. Each position's view and view type come from its Row, and rows of the header
 * type are the ones the list pins while it scrolls.
 */
package com.Slack.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Slack.ui.adapters.rows.Row;

import java.util.ArrayList;
import java.util.List;

import de.halfbit.pinnedsection.PinnedSectionListView;

/**
 * DM list: pinned section headers (view type 0), then recent conversations (1) and all members
 * (2). Each row draws itself.
 */
public class DmListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int ROW_TYPE_HEADER = 0;

    private final List<Row> rows = new ArrayList<Row>();

    /**
     * Replaces all rows at once; an empty list leaves the list with no rows.
     */
    public void setData(List<Row> data) {
        rows.clear();
        rows.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when setData reorders rows; hasStableIds keeps
        // the BaseAdapter default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Each Row's getViewType must return 0, 1 or 2, since the list keeps one recycle pool per
        // type and a value outside that range is not allowed.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == ROW_TYPE_HEADER;
    }
}
