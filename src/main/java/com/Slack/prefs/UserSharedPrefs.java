/*
 * Read-only accessors for the per-user prefs file, with defaults of "", false or 0 for missing
 * keys. Several values are comma-separated channel id lists stored as single strings, and two
 * helpers test whether an id is in one of them.
 */
package com.Slack.prefs;

import android.content.SharedPreferences;

import com.google.common.base.Splitter;

public class UserSharedPrefs extends SlackSharedPreferences {

    /**
     * Stored keys, without the "user_prefs_" prefix that PrefsManager callers use for single
     * writes.
     */
    public static final String HIGHLIGHT_WORDS_PREF_KEY = "highlight_words";
    public static final String TIME24_PREF_KEY = "time24";
    public static final String SILENT_CHANNELS_PREF_KEY = "silent_channels";
    public static final String MUTED_CHANNELS_PREF_KEY = "muted_channels";
    public static final String PUSH_EVERYTHING_PREF_KEY = "push_everything";
    public static final String PUSH_DM_ALERT_PREF_KEY = "push_dm_alert";
    public static final String PUSH_MENTION_ALERT_PREF_KEY = "push_mention_alert";
    public static final String PUSH_LOUD_CHANNELS_SET_PREF_KEY = "push_loud_channels_set";
    public static final String PUSH_LOUD_CHANNELS_PREF_KEY = "push_loud_channels";
    public static final String PUSH_MENTION_CHANNELS_PREF_KEY = "push_mention_channels";
    public static final String DISPLAY_REAL_NAMES_OVERRIDE_PREF_KEY = "display_real_names_override";
    public static final String SIDEBAR_THEME_PREF_KEY = "sidebar_theme";
    public static final String SIDEBAR_THEME_CUSTOM_VALUES_PREF_KEY = "sidebar_theme_custom_values";
    public static final String AT_CHANNEL_SUPPRESSED_CHANNELS_PREF_KEY =
            "at_channel_suppressed_channels";

    public UserSharedPrefs(SharedPreferences prefStorage) {
        super(prefStorage);
    }

    public String getHighlightWords() {
        return getString(HIGHLIGHT_WORDS_PREF_KEY, "");
    }

    public boolean getTime24() {
        return getBoolean(TIME24_PREF_KEY, false);
    }

    public String getSilentChannels() {
        return getString(SILENT_CHANNELS_PREF_KEY, "");
    }

    public String getMutedChannels() {
        return getString(MUTED_CHANNELS_PREF_KEY, "");
    }

    public boolean isPushEverything() {
        return getBoolean(PUSH_EVERYTHING_PREF_KEY, false);
    }

    public boolean isPushDmAlert() {
        return getBoolean(PUSH_DM_ALERT_PREF_KEY, false);
    }

    public boolean isPushMentionAlert() {
        return getBoolean(PUSH_MENTION_ALERT_PREF_KEY, false);
    }

    public String getPushLoudChannelsSet() {
        return getString(PUSH_LOUD_CHANNELS_SET_PREF_KEY, "");
    }

    public String getPushLoudChannels() {
        return getString(PUSH_LOUD_CHANNELS_PREF_KEY, "");
    }

    public String getPushMentionChannels() {
        return getString(PUSH_MENTION_CHANNELS_PREF_KEY, "");
    }

    /**
     * 0 when the key is missing, but -1 when SharedPrefsMapper stored it from a null field.
     */
    public int getDisplayRealNamesOverride() {
        return getInt(DISPLAY_REAL_NAMES_OVERRIDE_PREF_KEY, 0);
    }

    public String getSidebarTheme() {
        return getString(SIDEBAR_THEME_PREF_KEY, "");
    }

    public String getSidebarThemeCustomValues() {
        return getString(SIDEBAR_THEME_CUSTOM_VALUES_PREF_KEY, "");
    }

    public String getAtChannelSuppressedChannels() {
        return getString(AT_CHANNEL_SUPPRESSED_CHANNELS_PREF_KEY, "");
    }

    /**
     * Splits on commas without trimming, so for "C1,C2" the id "C2" matches, but in "C1, C2" the
     * entry is " C2" and does not; an empty list splits into one empty string, so an empty id
     * matches it.
     */
    public boolean isChannelMuted(String channelId) {
        return Splitter.on(',').splitToList(getMutedChannels()).contains(channelId);
    }

    /**
     * Same exact-match test as isChannelMuted, over the at-channel suppressed list.
     */
    public boolean isAtChannelSuppressedChannel(String channelId) {
        return Splitter.on(',').splitToList(getAtChannelSuppressedChannels())
                .contains(channelId);
    }
}
