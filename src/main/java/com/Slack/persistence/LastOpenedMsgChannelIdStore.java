/*
 * Stores the last opened message channel id per user in SharedPreferences, using a private
 * preferences file whose name includes the userId, so each account on the device keeps and clears
 * its own value.
 */
package com.Slack.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.common.base.Strings;

/**
 * This is sort of like a separate db table that will store lastOpenedMessageChannel for all userIds on the device
 */
public class LastOpenedMsgChannelIdStore {

    private static final String KEY_LAST_MSG_CHANNEL_ID = "last_msg_channel_id";
    private static final String LAST_OPENED_MSG_CHANNEL_SHARED_PREF_PREFIX = "last_opened_msg_channel_for_userid_";

    Context appContext;
    String userId;

    public LastOpenedMsgChannelIdStore(Context appContext, String userId) {
        this.appContext = appContext;
        this.userId = userId;
    }

    /**
     * apply updates the in-memory value at once and writes to disk asynchronously.
     */
    public void setLastOpenedMsgChannelId(String lastOpenedMsgChannelId) {
        getSharedPref().edit().putString(KEY_LAST_MSG_CHANNEL_ID, lastOpenedMsgChannelId).apply();
    }

    @Nullable
    public String getLastOpenedMsgChannelId() {
        return getSharedPref().getString(KEY_LAST_MSG_CHANNEL_ID, null);
    }

    public void clear() {
        getSharedPref().edit().clear().apply();
    }

    /**
     * An empty stored string counts as no channel, the same as a missing key.
     */
    public boolean hasLastMsgChannelId() {
        String msgChannelId = getLastOpenedMsgChannelId();
        return !Strings.isNullOrEmpty(msgChannelId);
    }

    private SharedPreferences getSharedPref() {
        // For userId "U1" the file name is the prefix followed by "U1", so clear wipes only that
        // user's file.
        String prefKey = LAST_OPENED_MSG_CHANNEL_SHARED_PREF_PREFIX + userId;
        return appContext.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
    }
}
