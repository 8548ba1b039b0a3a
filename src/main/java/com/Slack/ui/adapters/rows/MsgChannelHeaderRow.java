/*
 * List row that shows a channel's display name as a header. It always inflates msg_channel_hdr_row
 * and reuses a recycled view when its tag holds this class's ViewHolder. The name is set on every
 * bind, so a reused view never shows the previous header's text.
 */
package com.Slack.ui.adapters.rows;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;

public class MsgChannelHeaderRow implements Row {

    private String msgChannelDisplayName;
    /**
     * viewType and layout for the row.
     */
    private final int viewType;
    private final int layout;

    /**
     * The display name is stored as given; the layout is fixed, so the viewType is the only way
     * callers tell this row apart.
     */
    public MsgChannelHeaderRow(int viewType, @NonNull String displayName) {
        this.msgChannelDisplayName = displayName;
        this.viewType = viewType;
        this.layout = R.layout.msg_channel_hdr_row;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        MsgChannelHeaderRow.ViewHolder viewHolder;
        // A view tagged by another row type is not reused; a new one is inflated and tagged with a
        // fresh holder.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            viewHolder = new MsgChannelHeaderRow.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.msgChannelName.setText(msgChannelDisplayName);
        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    // region View Holder
    static class ViewHolder {

        @InjectView(R.id.msg_channel_name) TextView msgChannelName;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
    // endregion

}
