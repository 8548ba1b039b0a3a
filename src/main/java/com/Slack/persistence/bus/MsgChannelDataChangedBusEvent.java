package com.Slack.persistence.bus;

/**
 * Fired when MsgChannel data has changed. The channel id may be ALL_CHANNELS.
 */
public class MsgChannelDataChangedBusEvent extends MsgChannelBusEvent {
    /**
     * Sentinel channelId meaning listeners should refresh every channel.
     */
    public static final String ALL_CHANNELS = "all_channels";

    public MsgChannelDataChangedBusEvent(String channelId) {
        super(channelId);
    }
}
