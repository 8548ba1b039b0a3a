/*
 * An immutable event that carries the messaging channel ID type given at construction and exposes
 * it only through its getter.
 */
package com.Slack.ui.events;

import com.Slack.utils.ChannelUtils;

public class ChannelsHeaderPlusSignClicked {

    private final ChannelUtils.MessagingChannelIdType channelIdType;

    public ChannelsHeaderPlusSignClicked(ChannelUtils.MessagingChannelIdType channelIdType) {
        this.channelIdType = channelIdType;
    }

    public ChannelUtils.MessagingChannelIdType getChannelIdType() {
        return channelIdType;
    }

}
