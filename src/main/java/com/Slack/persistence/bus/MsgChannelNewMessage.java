package com.Slack.persistence.bus;

/**
 * Sent when a new message is added to the channel.
 */
public class MsgChannelNewMessage extends MsgChannelBusEvent {

    private final long localMsgId;

    /**
     * The message is named by its local id only.
     */
    public MsgChannelNewMessage(String channelId, long localMsgId) {
        super(channelId);

        this.localMsgId = localMsgId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }
}
