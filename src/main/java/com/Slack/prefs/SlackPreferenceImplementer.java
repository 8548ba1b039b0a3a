/*
 * Lets an implementing type hand out the PrefsManager it uses.
 */
package com.Slack.prefs;

public interface SlackPreferenceImplementer {
    PrefsManager getPrefsManager();
}
