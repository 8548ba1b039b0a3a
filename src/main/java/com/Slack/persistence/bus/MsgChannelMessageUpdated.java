package com.Slack.persistence.bus;

/**
 * Sent when a message is updated, carrying its old and updated local ids.
 */
public class MsgChannelMessageUpdated extends MsgChannelBusEvent {
    private final long oldLocalId;
    private final long updatedLocalId;

    /**
     * Both ids are kept so listeners can replace the row with oldLocalId by the row with
     * updatedLocalId.
     */
    public MsgChannelMessageUpdated(String channelId, long oldLocalId, long updatedLocalId) {
        super(channelId);
        this.oldLocalId = oldLocalId;
        this.updatedLocalId = updatedLocalId;
    }

    public long getOldLocalMsgId() {
        return oldLocalId;
    }

    public long getUpdatedLocalMsgId() {
        return updatedLocalId;
    }
}
