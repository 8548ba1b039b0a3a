/*
 * Immutable event carrying one bot id, fixed at construction.
 */
package com.Slack.api.bus;

public class BotsDataChangedBusEvent {

    private final String botId;

    public BotsDataChangedBusEvent(String botId) {
        this.botId = botId;
    }

    public String getBotId() {
        return botId;
    }
}
