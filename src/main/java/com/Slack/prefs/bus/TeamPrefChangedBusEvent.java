/*
 * Event object carrying the key of a team preference that changed.
 */
package com.Slack.prefs.bus;

public class TeamPrefChangedBusEvent {

    private final String key;

    public TeamPrefChangedBusEvent(String key) {
        this.key = key;
    }

}
