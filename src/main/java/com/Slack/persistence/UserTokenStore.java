/*
 * Keeps user tokens in one private SharedPreferences file, keyed by user id, beside a reserved
 * active_user entry naming the current user. Readers skip that reserved key when listing users or
 * tokens. Missing entries read back as the no_user or no_token sentinels rather than null.
 */
package com.Slack.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

public class UserTokenStore {
    private static final String SLACK_USER_TOKENS = "slack_user_tokens";
    private static final String KEY_ACTIVE_USER = "active_user";
    private static final String KEY_USER_TOKENS = "user_tokens";

    static final String VALUE_NO_USER = "no_user";
    static final String VALUE_NO_TOKEN = "no_token";

    Context context;

    @Inject
    public UserTokenStore(Context context) {
        this.context = context;
    }

    /**
     * True as soon as any entry other than active_user holds a token that is non-empty and not the
     * no_token sentinel; an empty file gives false.
     */
    boolean hasValidUser() {
        Map<String, String> prefsMap = (Map<String, String>) getPrefs().getAll();
        boolean hasUser = false;
        for (Map.Entry<String, String> entry : prefsMap.entrySet()) {
            if (!entry.getKey().equals(KEY_ACTIVE_USER)
                    && !entry.getValue().equals(VALUE_NO_TOKEN)
                    && !Strings.isNullOrEmpty(entry.getValue())) {
                hasUser = true;
                break;
            }
        }
        return hasUser;
    }

    /**
     * Both checks must pass. With no active user set, the id reads as no_user, and if that id has
     * no stored token, getActiveUserToken yields no_token.
     */
    boolean hasValidActiveUser() {
        return !getActiveUserId().equals(VALUE_NO_USER)
                && !getActiveUserToken().equals(VALUE_NO_TOKEN);
    }

    void clearUser(String userId) {
        getPrefs().edit().remove(userId).apply();
    }

    void setUserToken(String userId, String token) {
        getPrefs().edit().putString(userId, token).apply();
    }

    void setActiveUser(String userId) {
        getPrefs().edit().putString(KEY_ACTIVE_USER, userId).apply();
    }

    String getActiveUserId() {
        return getPrefs().getString(KEY_ACTIVE_USER, VALUE_NO_USER);
    }

    String getUserToken(String userId) {
        return getPrefs().getString(userId, VALUE_NO_TOKEN);
    }

    @NonNull
    Collection<String> getAllUserIds() {
        Map<String, String> prefsMap = (Map<String, String>) getPrefs().getAll();
        Collection<String> userIds = new ArrayList<>(prefsMap.size());
        for (Map.Entry<String, String> entry : prefsMap.entrySet()) {
            if (!entry.getKey().equals(KEY_ACTIVE_USER)) {
                userIds.add(entry.getKey());
            }
        }
        return userIds;
    }

    /**
     * Tokens equal to no_token still appear here; only the active_user key is filtered out.
     */
    @NonNull
    Collection<String> getAllUserTokens() {
        Map<String, String> prefsMap = (Map<String, String>) getPrefs().getAll();
        Collection<String> userTokens = new ArrayList<>(prefsMap.size());
        for (Map.Entry<String, String> entry : prefsMap.entrySet()) {
            if (!entry.getKey().equals(KEY_ACTIVE_USER)) {
                userTokens.add(entry.getValue());
            }
        }
        return userTokens;
    }

    /**
     * Reads the token stored under the active user's id. With no active user, it looks up the key
     * no_user, which has no entry unless one was stored under that id, and so returns no_token.
     */
    private String getActiveUserToken() {
        return getPrefs().getString(getActiveUserId(), VALUE_NO_TOKEN);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(SLACK_USER_TOKENS, Context.MODE_PRIVATE);
    }
}
