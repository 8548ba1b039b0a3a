/*
 * Renders a header row in the DM list. The row holds a view type and a title, and getView either
 * reuses a recycled view or inflates the header layout. It caches a ViewHolder in the view's tag,
 * so later binds skip the view lookup.
 */
package com.Slack.ui.adapters.rows.dmlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.adapters.rows.Row;

public class DmListHeaderRow implements Row {
    private final int viewType;
    private final String title;

    public DmListHeaderRow(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries the ViewHolder set on its first inflation, so the tag is
        // read instead of inflating again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dm_list_header_row, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The title is upper-cased on every bind, so "Direct messages" shows as "DIRECT MESSAGES";
        // the title must not be null.
        holder.title.setText(title.toUpperCase());

        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    static class ViewHolder {
        @InjectView(R.id.dm_list_header_title) TextView title;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
