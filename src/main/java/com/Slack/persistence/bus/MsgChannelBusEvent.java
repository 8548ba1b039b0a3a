package com.Slack.persistence.bus;

import com.google.common.base.Preconditions;

public abstract class MsgChannelBusEvent {
    private String channelId;

    protected MsgChannelBusEvent(String channelId) {
        // Rejects a null channelId at construction, so getChannelId never returns null.
        this.channelId = Preconditions.checkNotNull(channelId);
    }

    /**
     * For MsgChannelDataChangedBusEvent, this can be the MsgChannelDataChangedBusEvent.ALL_CHANNELS string as well.
     */
    public String getChannelId() {
        return channelId;
    }

}
