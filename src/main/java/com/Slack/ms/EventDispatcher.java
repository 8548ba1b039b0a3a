package com.Slack.ms;

/**
 * Dispatches a message from WebSocket server to handler.
 */
public interface EventDispatcher {

    /**
     * Called once per text frame from the socket listener, before the ping timer has any say over
     * the connection.
     */
    public void onEvent(final String message);

}
