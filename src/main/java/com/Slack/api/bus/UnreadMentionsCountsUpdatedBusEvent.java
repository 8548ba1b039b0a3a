package com.Slack.api.bus;

/**
 * Posted by MessageCountManager whenever an unread or mention count changes; the id is
 * ALL_CHANNELS when every count was replaced.
 */
public class UnreadMentionsCountsUpdatedBusEvent {

    public static final String ALL_CHANNELS = "all_channels";

    private final String msgChannelId;

    public UnreadMentionsCountsUpdatedBusEvent(String msgChannelId) {
        this.msgChannelId = msgChannelId;
    }

    public String getMsgChannelId() {
        return msgChannelId;
    }
}
