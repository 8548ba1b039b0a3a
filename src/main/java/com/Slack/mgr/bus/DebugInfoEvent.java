/*
 * Immutable event carrying one text message, read back through getMessage.
 */
package com.Slack.mgr.bus;

public class DebugInfoEvent {

    private final String message;

    public DebugInfoEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
