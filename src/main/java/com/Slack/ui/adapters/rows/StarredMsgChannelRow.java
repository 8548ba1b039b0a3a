/*
 * Represents one starred messaging channel as a list row. The constructor works out the channel
 * kind from its id. getView inflates a new row view or reuses one, fills in the name and a label
 * for the kind, and makes a tap open HomeActivity on that channel. A ViewHolder kept in the view's
 * tag caches the two text views so a reused view is not bound again.
 */
package com.Slack.ui.adapters.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.ui.HomeActivity;
import com.Slack.utils.ChannelUtils;

import javax.annotation.Nonnull;

public class StarredMsgChannelRow implements Row {

    private String msgChannelDisplayName;
    private String msgChannelId;
    private ChannelUtils.MessagingChannelIdType msgChannelIdtype;

    private final int viewType;
    private final int layout;


    public StarredMsgChannelRow(final int viewType, @Nonnull String msgChannelDisplayName, @Nonnull String msgChannelId) {
        this.msgChannelDisplayName = msgChannelDisplayName;
        this.msgChannelId = msgChannelId;
        this.viewType = viewType;
        // The kind is computed once from the id, and getView's switch relies on this stored value.
        this.msgChannelIdtype = ChannelUtils.getMessagingChannelType(msgChannelId);
        this.layout = R.layout.starred_msg_channel_row;
    }

    @Override
    public View getView(View convertView, final ViewGroup parent) {
        StarredMsgChannelRow.ViewHolder holder = null;

        // The instanceof check means a reused view carrying another row type's tag is not reused;
        // a fresh view is inflated instead.
        if ((convertView != null) && (convertView.getTag() instanceof StarredMsgChannelRow.ViewHolder)) {
            holder = (StarredMsgChannelRow.ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            holder = new StarredMsgChannelRow.ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.msgChannelName.setText(msgChannelDisplayName);

        // For any kind not listed, the type label is left as it was.
        switch (msgChannelIdtype) {
            case PUBLIC_CHANNEL:
                holder.msgChannelType.setText(R.string.channel);
                break;
            case PRIVATE_GROUP:
                holder.msgChannelType.setText(R.string.private_group);
                break;
            case DIRECT_MESSAGE:
                holder.msgChannelType.setText(R.string.direct_message_conv);
                break;
            default:
                break;
        }

        // set OnClickListener
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(HomeActivity.getStartingIntent(v.getContext(), msgChannelId, null, false));
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    static class ViewHolder {
        @InjectView(R.id.msg_channel_name) TextView msgChannelName;
        @InjectView(R.id.msg_channel_type) TextView msgChannelType;

        /**
         * Runs once per inflated view; reused views get their holder from the tag.
         */
        ViewHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }
}
