/*
 * Backs a list of file search results. setData replaces the row list and clearData empties it, and
 * each notifies the list; every row builds its own view from the recycled one.
 */
package com.Slack.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Slack.ui.adapters.rows.FileInfoRow;

import java.util.ArrayList;
import java.util.List;

/**
 * File search results, one FileInfoRow per file.
 */
public class SearchFileResultsAdapter extends BaseAdapter {

    private final List<FileInfoRow> rows = new ArrayList<FileInfoRow>();

    public void setData(List<FileInfoRow> data) {
        rows.clear();
        // Copied, so later changes to the caller's list show only after the next setData.
        rows.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Leaves getCount at 0, so the list shows no rows until the next setData.
     */
    public void clearData() {
        rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public FileInfoRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so after setData an id may name a different file.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }
}
