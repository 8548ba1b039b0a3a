/*
 * Reports a deleted message by its non-null channel id, inherited from MsgChannelBusEvent, plus
 * its local id.
 */
package com.Slack.persistence.bus;

/**
 * Sent when a message is deleted.
 */
public class MsgChannelMessageDeleted extends MsgChannelBusEvent {
    private final long localId;

    public MsgChannelMessageDeleted(String channelId, long localId) {
        super(channelId);
        this.localId = localId;
    }

    public long getLocalMsgId() {
        return localId;
    }
}
