package com.Slack.persistence.bus;

/**
 * Broadcast when the messages of a channel have been edited in bulk.
 */
public class MsgChannelContentBulkEditedBusEvent extends MsgChannelBusEvent {
    public MsgChannelContentBulkEditedBusEvent(String channelId) {
        super(channelId);
    }
}
