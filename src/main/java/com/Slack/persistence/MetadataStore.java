/*
 * Keeps two per-user strings in SharedPreferences, the cache version and the most recent event ts,
 * each with a sentinel value that stands for "not set". Clearing writes the sentinel back, and
 * each has* method compares against it, so storing the literal sentinel also reads as unset.
 * Writes use apply(), which updates memory at once and saves to disk in the background.
 */
package com.Slack.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.UUID;

class MetadataStore {

    public static final String CACHE_VERSION_NOT_SET_VALUE = "VERSION_NOT_SET";
    public static final String EVENT_TS_NOT_SET_VALUE = "0.0";

    private static final String KEY_CACHE_VERSION = "cache_version";
    private static final String KEY_MOST_RECENT_TS = "most_recent_ts";

    private static final String MOST_RECENT_TS_PREF = "_cache_metadata_store";

    private final Context context;
    private final String userId;

    MetadataStore(@NonNull Context context, @Nullable String userId) {
        this.context = context;
        // With a null userId a random UUID is used, so the prefs file name is new for that
        // instance and no other instance will read what it writes.
        this.userId = userId != null ? userId : UUID.randomUUID().toString();
    }

    String getCacheVersion() {
        return getPrefs().getString(KEY_CACHE_VERSION, CACHE_VERSION_NOT_SET_VALUE);
    }

    void setCacheVersion(@NonNull String cacheVersion) {
        Preconditions.checkNotNull(cacheVersion);
        getPrefs().edit()
                .putString(KEY_CACHE_VERSION, cacheVersion)
                .apply();
    }

    void clearCacheVersion() {
        getPrefs().edit()
                .putString(KEY_CACHE_VERSION, CACHE_VERSION_NOT_SET_VALUE)
                .apply();
    }

    boolean hasCacheVersion() {
        return !getCacheVersion().equals(CACHE_VERSION_NOT_SET_VALUE);
    }

    String getEventTs() {
        return getPrefs().getString(KEY_MOST_RECENT_TS, EVENT_TS_NOT_SET_VALUE);
    }

    void setEventTs(String eventTs) {
        // Null or empty values are ignored and the previous ts stays stored; clearing goes through
        // clearEventTs.
        if (!Strings.isNullOrEmpty(eventTs)) {
            getPrefs().edit()
                    .putString(KEY_MOST_RECENT_TS, eventTs)
                    .apply();
        }
    }

    void clearEventTs() {
        getPrefs().edit()
                .putString(KEY_MOST_RECENT_TS, EVENT_TS_NOT_SET_VALUE)
                .apply();
    }

    boolean hasEventTs() {
        return !getEventTs().equals(EVENT_TS_NOT_SET_VALUE);
    }

    /**
     * The file name is the userId followed by "_cache_metadata_store", so each user gets a
     * separate file.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(
                userId + MOST_RECENT_TS_PREF,
                Context.MODE_PRIVATE);
    }
}
