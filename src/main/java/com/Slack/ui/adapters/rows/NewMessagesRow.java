/*
 * List row that only inflates the static "new messages" layout; it has no data to bind, so a
 * recycled view is returned as-is.
 */
package com.Slack.ui.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Slack.R;

public class NewMessagesRow implements Row {

    /**
     * viewType and layout for the row.
     */
    private final int viewType;
    private final int layout;
    public NewMessagesRow(int viewType) {
        this.viewType = viewType;
        this.layout = R.layout.new_messages_row;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The tag is the boxed layout id, so reuse happens only when the recycled view was
        // inflated from this same layout.
        if (convertView == null || !convertView.getTag().equals(layout)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            convertView.setTag(layout);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

}
