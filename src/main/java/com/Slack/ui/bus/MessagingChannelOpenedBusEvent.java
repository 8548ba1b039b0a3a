package com.Slack.ui.bus;

/**
 * Sends an event on the bus when a channel opens
 */
public class MessagingChannelOpenedBusEvent {

    /**
     * The id is stored as given; a null id is not rejected here.
     */
    private final String messagingChannelId;

    public MessagingChannelOpenedBusEvent(String messagingChannelId) {
        this.messagingChannelId = messagingChannelId;
    }

    public String getMessagingChannelId() {
        return messagingChannelId;
    }
}
