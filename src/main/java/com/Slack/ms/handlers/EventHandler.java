package com.Slack.ms.handlers;

import com.Slack.ms.msevents.SocketEventWrapper;

/**
 * Handles incoming MessageServer events.
 */
public interface EventHandler {
    /**
     *
     * @param eventWrapper the event wrapper
     * @throws EventHandlerException if handling the event fails
     */
    void handle(SocketEventWrapper eventWrapper) throws EventHandlerException;
}
