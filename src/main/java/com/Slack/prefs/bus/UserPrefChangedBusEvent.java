/*
 * Event object carrying the key of a user preference that changed, read back through
 * getChangedPrefKey.
 */
package com.Slack.prefs.bus;

public class UserPrefChangedBusEvent {

    private final String key;

    public UserPrefChangedBusEvent(String key) {
        this.key = key;
    }

    public String getChangedPrefKey() {
        return key;
    }

}
