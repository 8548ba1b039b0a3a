package com.Slack.persistence.bus;

/**
 * Sent when a channel has synced
 */
public class MsgChannelSynced extends MsgChannelBusEvent {

    /**
     * Carries only the channel id.
     */
    public MsgChannelSynced(String channelId) {
        super(channelId);
    }
}
