package com.Slack.mgr.emoji;

import java.util.List;

/**
 * Fields that no constructor sets are filled only when a JSON loader populates them, so they stay
 * null for custom emojis.
 */
public class Emoji {

    private String name;
    // short_name is named after the key in the emoji asset.
    private String short_name;
    private String url;
    private String image;
    // emojis will load an array of aliased emojis here. for ex. "+1" also known as "thumbsup".
    private List<String> short_names;

    public Emoji(String name, String shortName, String url) {
        this.name = name;
        this.short_name = shortName;
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        return this.short_name;
    }

    public List<String> getShortNames() {
        return this.short_names;
    }

    /**
     * Dashes become underscores, so an image named "a-b.png" resolves to "a_b.png"; null when no
     * image is set.
     */
    public String getImageName() {
        return (image == null) ? null : image.replace("-", "_");
    }
}
