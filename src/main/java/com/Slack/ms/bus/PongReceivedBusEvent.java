/*
 * Immutable bus event carrying the reply-to id of a received pong as a long.
 */
package com.Slack.ms.bus;

public class PongReceivedBusEvent {
    private final long replyTo;

    public PongReceivedBusEvent(long replyTo) {
        this.replyTo = replyTo;
    }

    public long getReplyTo() {
        return replyTo;
    }
}
