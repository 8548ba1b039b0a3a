/*
 * Shows a date separator row in a list: getView reuses or inflates the date_row layout, keeps a
 * ViewHolder in the view's tag, and fills its text with the today string or with a long date with
 * suffix for the stored timestamp.
 */
package com.Slack.ui.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.utils.TimeUtils;

public class DateRow implements Row {
    private final int viewType;
    private final int layout;
    private String ts;

    public DateRow(String ts, int viewType) {
        this.ts = ts;
        this.viewType = viewType;
        this.layout = R.layout.date_row;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view whose tag is not this holder came from another row kind, so a fresh
        // layout is inflated instead of casting the tag.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (TimeUtils.isToday(ts)) {
            viewHolder.text.setText(R.string.today);
        } else {
            viewHolder.text.setText(TimeUtils.getLongDateWithSuffix(ts));
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    static class ViewHolder {
        @InjectView(R.id.date_row_text) TextView text;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
