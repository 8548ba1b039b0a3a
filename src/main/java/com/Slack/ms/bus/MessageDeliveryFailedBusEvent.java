/*
 * Bus event naming the channel whose message delivery failed; the id is passed to the
 * MsgChannelBusEvent constructor.
 */
package com.Slack.ms.bus;

import com.Slack.persistence.bus.MsgChannelBusEvent;

public class MessageDeliveryFailedBusEvent extends MsgChannelBusEvent {
    public MessageDeliveryFailedBusEvent(String channelId) {
        super(channelId);
    }
}
