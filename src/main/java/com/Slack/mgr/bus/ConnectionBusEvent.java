package com.Slack.mgr.bus;

import com.Slack.mgr.ConnectionManager;

/**
 * A bus event containing information about a given {@link ConnectionManager.ConnState}
 */
public class ConnectionBusEvent {

    private final ConnectionManager.ConnState state;

    /**
     * The state is stored as given and may be null; nothing here checks it.
     */
    public ConnectionBusEvent(ConnectionManager.ConnState state) {
        this.state = state;
    }

    public ConnectionManager.ConnState getConnState() {
        return state;
    }
}
