/*
 * Wraps the app-wide prefs file, which PrefsManager lets hold any key.
 */
package com.Slack.prefs;

import android.content.SharedPreferences;

public class AppSharedPrefs extends SlackSharedPreferences {
    AppSharedPrefs(SharedPreferences prefStorage) {
        super(prefStorage);
    }
}
