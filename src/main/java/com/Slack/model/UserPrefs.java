/*
 * Holds a user's preference values in private fields that are read only through getters; nothing
 * in the class assigns them. Channel lists, highlight words and sidebar theme values are each kept
 * as a single string and returned unparsed, so any splitting is left to callers. getEmojiMode is
 * the one getter that substitutes a value.
 */
package com.Slack.model;

import android.support.annotation.Nullable;

public class UserPrefs {
    private String highlight_words;
    private String push_loud_channels_set;
    private String push_loud_channels;
    private String push_mention_channels;
    private boolean push_everything;
    private boolean push_mention_alert;
    private boolean push_dm_alert;
    private boolean time24;
    private String silent_channels;
    private String muted_channels;
    /**
     * An int, so it reads 0 whenever no value was stored.
     */
    private int display_real_names_override;
    private String sidebar_theme;
    private String sidebar_theme_custom_values;
    private String at_channel_suppressed_channels;
    private EmojiStyle emoji_mode;

    @Nullable
    public String getHighlightWords() { return highlight_words; }

    public boolean isTime24() {
        return time24;
    }

    @Nullable
    public String getSilentChannels() {
        return silent_channels;
    }

    public String getMutedChannels() {
        return muted_channels;
    }

    public boolean isPushEverything() {
        return push_everything;
    }

    public boolean isPushDmAlert() {
        return push_dm_alert;
    }

    public boolean isPushMentionAlert() {
        return push_mention_alert;
    }

    public int getDisplayRealNamesOverride() {return display_real_names_override;}

    @Nullable
    public String getSidebarTheme() {return sidebar_theme;}

    @Nullable
    public String getSidebarThemeCustomValues() {return sidebar_theme_custom_values;}

    public String getAtChannelSuppressedChannels() {return at_channel_suppressed_channels;}

    /**
     * A null emoji_mode is reported as EmojiStyle.DEFAULT, so callers never receive null from this
     * getter.
     */
    public EmojiStyle getEmojiMode() {return emoji_mode == null ? EmojiStyle.DEFAULT : emoji_mode;}

    public String getPushLoudChannelsSet() {return push_loud_channels_set;}

    public String getPushLoudChannels() {
        return push_loud_channels;
    }

    public String getPushMentionChannels() {
        return push_mention_channels;
    }
}
