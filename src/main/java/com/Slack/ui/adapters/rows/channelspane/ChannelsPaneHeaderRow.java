/*
 * Draws one section header in the channels pane. The constructor keeps the title and view type and
 * has the activity inject the theme. getView inflates or reuses the header layout and sets the
 * title and its colour on every bind.
 */
package com.Slack.ui.adapters.rows.channelspane;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.theming.SideBarTheme;

import javax.inject.Inject;

/**
 * A section title in the channels pane (unreads, starred, channels, groups), drawn in the theme's
 * muted channel text colour.
 */
public class ChannelsPaneHeaderRow implements Row {

    @Inject SideBarTheme sideBarTheme;

    private final int viewType;
    private final String title;

    /**
     * context must be a BaseActivity, because it is cast to inject sideBarTheme; any other Context
     * throws ClassCastException.
     */
    public ChannelsPaneHeaderRow(Context context, int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
        ((BaseActivity) context).injectUserScoped(this);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_header, parent, false);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(title);
        // true asks the theme for the muted colour, the same call item rows make for a muted
        // channel.
        titleView.setTextColor(sideBarTheme.getChannelsTextColor(true));
        return convertView;
    }

    @Override
    public int getViewType() {
        // This is the type the caller passed in; the adapter uses it for recycling and for
        // deciding which rows are pinned.
        return viewType;
    }
}
