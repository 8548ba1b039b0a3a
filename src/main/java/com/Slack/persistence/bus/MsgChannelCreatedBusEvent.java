/*
 * Carries a channel id and a name as final fields set once in the constructor; unlike
 * MsgChannelBusEvent subclasses, neither is checked for null.
 */
package com.Slack.persistence.bus;

public class MsgChannelCreatedBusEvent {
    private final String msgChannelId;
    private final String name;

    public MsgChannelCreatedBusEvent(String msgChannelId, String name) {
        this.msgChannelId = msgChannelId;
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public String getMsgChannelId() {
        return msgChannelId;
    }
}
