/*
 * Builds the sidebar color palette. The constructor first loads every color from app resources,
 * then, when a SideBarThemeValues is given, replaces each color with its parsed string, falling
 * back per color to the resource when a string is bad. The team picker background has no string of
 * its own and is derived from the menu background. Getters return these colors, and several of
 * them derive alpha-adjusted variants through ColorUtils.
 */
package com.Slack.ui.theming;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.Slack.R;
import com.Slack.utils.ColorUtils;
import com.google.common.base.Preconditions;

import timber.log.Timber;

public class SideBarTheme {
    /**
     * Alpha values on the 0–255 scale, passed to ColorUtils.getColorWithAlpha; 255 is fully opaque
     * and 102 is 40%.
     */
    public static final int OPACITY_FULL = 255;
    public static final int OPACITY_MUTED = 102;
    /**
     * 128 is about 50%, 179 about 70% and 51 exactly 20% of 255.
     */
    private static final int OPACITY_READ = 128;
    private static final int OPACITY_PRESENCE = 179;
    private static final int OPACITY_PRESENCE_AWAY = 51;
    private static final int OPACITY_CHANNEL_DIVIDER = 64;  // 25% of 255

    /**
     * These are boxed, but the constructor sets every one of them, so the int getters never unbox
     * null.
     */
    private Integer columnBgColor;
    private Integer menuBgColor;
    private Integer teamPickerBgColor;
    private Integer activeItemColor;
    private Integer activeItemTextColor;
    private Integer textColor;
    private Integer hoverItemColor;
    private Integer activePresenceColor;
    private Integer badgeColor;

    /**
     * Application context, kept so getAttributeColor and getChannelsTextColor can read resources
     * after construction without holding the caller's context.
     */
    private Context context;

    private SideBarThemeValues sideBarThemeValues;

    /**
     * ctx must be non-null. data may be null, in which case every color stays at its resource
     * default.
     */
    public SideBarTheme(Context ctx, SideBarThemeValues data) {
        Preconditions.checkNotNull(ctx);
        context = ctx.getApplicationContext();
        sideBarThemeValues = data;
        // Defaults are loaded first so each color has a value even when data is null or a string
        // fails to parse; initCustomThemeColors then overwrites them.
        Resources resources = ctx.getResources();
        columnBgColor = resources.getColor(R.color.sidebar_bg);
        menuBgColor = resources.getColor(R.color.menu_bg);
        teamPickerBgColor = resources.getColor(R.color.team_picker_bg);
        activeItemColor = resources.getColor(R.color.sidebar_active_item);
        activeItemTextColor = resources.getColor(R.color.sidebar_active_item_text);
        textColor = resources.getColor(R.color.sidebar_text_color);
        hoverItemColor = resources.getColor(R.color.sidebar_hover_item);
        activePresenceColor = resources.getColor(R.color.sidebar_active_presence);
        badgeColor = resources.getColor(R.color.sidebar_badge);

        initCustomThemeColors();
    }

    private void initCustomThemeColors() {
        // With null values nothing changes, and the team picker color stays the resource default
        // rather than a derived one.
        if (sideBarThemeValues != null) {
            columnBgColor = getAttributeColor(sideBarThemeValues.column_bg(), R.color.sidebar_bg);
            // menuBgColor must be assigned before the team picker derivation below, which reads
            // it.
            menuBgColor = getAttributeColor(sideBarThemeValues.menu_bg(), R.color.menu_bg);
            // Team picker bg is derived from the menu bg blended halfway with black
            teamPickerBgColor = ColorUtils.reduceColorBrightness(
                    ColorUtils.blendColors(menuBgColor, Color.BLACK, 0.5f), 22, 40);
            activeItemColor = getAttributeColor(sideBarThemeValues.active_item(), R.color.sidebar_active_item);
            activeItemTextColor = getAttributeColor(sideBarThemeValues.active_item_text(), R.color.sidebar_active_item_text);
            textColor = getAttributeColor(sideBarThemeValues.text_color(), R.color.sidebar_text_color);
            hoverItemColor = getAttributeColor(sideBarThemeValues.hover_item(), R.color.sidebar_hover_item);
            activePresenceColor = getAttributeColor(sideBarThemeValues.active_presence(), R.color.sidebar_active_presence);
            badgeColor = getAttributeColor(sideBarThemeValues.badge(), R.color.sidebar_badge);
        }
    }

    /**
     * Parses the string with Color.parseColor, so "#FF0000" becomes 0xFFFF0000. Any exception from
     * parsing, such as one from a malformed or null string, is logged, and the color resource
     * defaultColorResourceId is returned instead.
     */
    private int getAttributeColor(String attribute, int defaultColorResourceId) {
        int color;
        try {
            color = Color.parseColor(attribute);
        } catch (Exception e) {
            Timber.w("getAttributeColor invalid color value for attribute: %s", attribute);
            color = context.getResources().getColor(defaultColorResourceId);
        }
        return color;
    }

    public int getColumnBgColor() {
        return columnBgColor;
    }

    public int getMenuBgColor() {
        return menuBgColor;
    }

    public int getTeamPickerBgColor() {
        return teamPickerBgColor;
    }

    public int getActiveItemColor() {
        return activeItemColor;
    }

    public int getActiveItemTextColor() {
        return activeItemTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * This is the text color at OPACITY_READ alpha; the muted read-state color and the lock colors
     * below start from this value.
     */
    public int getTextColorForReadState() {
        return ColorUtils.getColorWithAlpha(getTextColor(), OPACITY_READ);
    }

    public int getColorForChannelListDivider() {
        return ColorUtils.getColorWithAlpha(getTextColor(), OPACITY_CHANNEL_DIVIDER);
    }

    /**
     * The away indicator ignores the theme and uses the unmuted channels_text_color resource at
     * alpha 51. The active indicator passes the active presence and column background colors to
     * ColorUtils.getBrightColor, then applies alpha 179.
     */
    public int getPresenceIndColor(boolean away) {
        if (away) {
            return ColorUtils.getColorWithAlpha(getChannelsTextColor(false), SideBarTheme.OPACITY_PRESENCE_AWAY);
        } else {
            return ColorUtils.getColorWithAlpha(
                    ColorUtils.getBrightColor(getActivePresenceColor(), getColumnBgColor()),
                    SideBarTheme.OPACITY_PRESENCE);
        }
    }

    public int getHoverItemColor() {
        return hoverItemColor;
    }

    public int getActivePresenceColor() {
        return activePresenceColor;
    }

    public int getActiveItemMutedTextColor() {
        return ColorUtils.getColorWithAlpha(getActiveItemTextColor(), OPACITY_MUTED);
    }

    /**
     * Applies OPACITY_MUTED again, this time to the read-state color rather than to the plain text
     * color.
     */
    public int getTextMutedTextColorForReadState() {
        return ColorUtils.getColorWithAlpha(getTextColorForReadState(), OPACITY_MUTED);
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    /**
     * Passes the badge color and the column background to ColorUtils.getBrightColor, the same
     * pairing used for the active presence indicator.
     */
    public int getHighContrastBadgeColor() {
        return ColorUtils.getBrightColor(badgeColor, getColumnBgColor());
    }

    /**
     * Starts from the read-state text color and sets its alpha with getColorWithAlpha:
     * OPACITY_FULL when active, OPACITY_READ otherwise.
     */
    public int getLockColor(boolean active) {
        return active ? ColorUtils.getColorWithAlpha(getTextColorForReadState(), OPACITY_FULL) :
            ColorUtils.getColorWithAlpha(getTextColorForReadState(), OPACITY_READ);
    }

    /**
     * Reads fixed resources, not theme values, so a custom theme does not change these colors.
     */
    public int getChannelsTextColor(boolean muted) {
        return muted ? context.getResources().getColor(R.color.channels_muted_text_color) :
            context.getResources().getColor(R.color.channels_text_color);
    }

    /**
     * Raw color strings for a custom theme. Each accessor's result goes through getAttributeColor,
     * so a null or unparsable value yields that color's resource default.
     */
    public static class SideBarThemeValues {
        private String column_bg;
        private String menu_bg;
        private String active_item;
        private String active_item_text;
        private String text_color;
        private String hover_item;
        private String active_presence;
        private String badge;

        public String column_bg() {
            return column_bg;
        }

        public String menu_bg() {
            return menu_bg;
        }

        public String active_item() {
            return active_item;
        }

        public String active_item_text() {
            return active_item_text;
        }

        public String text_color() {
            return text_color;
        }

        public String hover_item() {
            return hover_item;
        }

        public String active_presence() {
            return active_presence;
        }

        public String badge() {
            return badge;
        }
    }
}
