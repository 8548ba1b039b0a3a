/*
 * Names every analytics event kind and builds the immutable parameter maps that accompany them in
 * EventTracker.track. viewChannelEventOfType maps a messaging channel kind to its view event.
 */
package com.Slack.utils.beacon;

import com.Slack.utils.ChannelUtils.MessagingChannelIdType;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Analytics events handed to EventTracker, with helpers that build their parameters.
 */
public enum Beacon {
    OPEN_APP, LOW_MEM, SWITCH_TEAM, LOGIN, LOGIN_FAIL, LOGOUT, AUTH, AUTH_FAIL, EMAIL_TOKEN, EMAIL_TOKEN_FAIL,
    GCM_REGISTERED, GCM_REGISTERED_FAIL, PUSH_TOKEN_ADD, PUSH_TOKEN_ADD_FAIL, PUSH_TOKEN_REMOVE, PUSH_TOKEN_REMOVE_FAIL,
    VIEW_CHANNEL, VIEW_GROUP, VIEW_DM, VIEW_DMS, VIEW_MENTIONS, VIEW_STARRED, VIEW_SETTINGS, JUMP_TO_CLICKED, SEARCH,
    SENT_MESSAGE, STAR_MESSAGE, UPLOAD_FILE, UPLOAD_FILE_FAIL, WSS_DISCONNECT;

    public static Map<String, String> msgParam(String msg) {
        // String.valueOf turns a null argument into the text "null", because ImmutableMap rejects
        // null values with a NullPointerException; the other two builders do the same.
        return ImmutableMap.of("msg", String.valueOf(msg));
    }

    public static Map<String, String> teamIdParam(String teamId) {
        return ImmutableMap.of("team_id", String.valueOf(teamId));
    }

    public static Map<String, String> msgChannelParam(MessagingChannelIdType type, String msgChannelId) {
        return ImmutableMap.of("type", type.name(), "id", String.valueOf(msgChannelId));
    }

    public static Beacon viewChannelEventOfType(MessagingChannelIdType type) {
        // Only private groups and direct messages have their own view event; every other constant
        // of the type gets VIEW_CHANNEL.
        switch (type) {
            case PRIVATE_GROUP: return VIEW_GROUP;
            case DIRECT_MESSAGE: return VIEW_DM;
            default: return VIEW_CHANNEL;
        }
    }
}
