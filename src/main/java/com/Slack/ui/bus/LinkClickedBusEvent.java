package com.Slack.ui.bus;

import com.Slack.mgr.ClickableLinkType;

/**
 * Handles clicked links of any types which we handle
 * Send an event on the bus when links are clicked
 */
public class LinkClickedBusEvent {

    /**
     * Both fields are set once in the constructor and never change, so an event can be shared by
     * several subscribers.
     */
    private final String uri;
    private final ClickableLinkType linkType;

    public LinkClickedBusEvent(String uri, ClickableLinkType linkType) {
        this.uri = uri;
        this.linkType = linkType;
    }

    public String getUri() {
        return uri;
    }

    public ClickableLinkType getLinkType() {
        return linkType;
    }

}
