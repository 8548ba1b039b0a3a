/*
 * emoji.list reply: the team's custom emoji, name to image url or "alias:other name".
 */
package com.Slack.api.response;

import com.google.gson.JsonObject;

public class EmojiList extends ApiResponse {

    JsonObject emoji;

    public JsonObject getEmoji() {
        return emoji;
    }
}
