package com.Slack.prefs;

import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file; reads return the given default when a key is absent.
 */
public abstract class SlackSharedPreferences {

    private final SharedPreferences prefStorage;

    /**
     * The storage is kept as given and never replaced.
     */
    public SlackSharedPreferences(SharedPreferences prefStorage) {
        this.prefStorage = prefStorage;
    }

    /**
     * Package-private: only classes in this package can access the underlying storage.
     *
     * Use {@link PrefsManager} to write prefs to {@link SlackSharedPreferences}
     */
    SharedPreferences getPrefStorage() {
        return prefStorage;
    }

    // Convenience getters for plain pref keys
    String getString(String key, String defValue) {
        return prefStorage.getString(key, defValue);
    }

    int getInt(String key, int defValue) {
        return prefStorage.getInt(key, defValue);
    }

    boolean getBoolean(String key, boolean defValue) {
        return prefStorage.getBoolean(key, defValue);
    }
}
