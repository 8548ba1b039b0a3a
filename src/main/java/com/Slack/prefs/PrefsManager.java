/*
 * Routes typed pref reads and writes to one of three SharedPreferences files by the prefix of the
 * caller's key: "user_prefs_" keys go to a per-user file, "team_prefs_" keys to a team file that
 * is also named with the user id, and every other key to one app-wide file. getPrefType picks the
 * file, getPrefKey strips the prefix, and getSharedPreferences opens a fresh wrapper on each call.
 * Whole model objects are copied into the user or team file through SharedPrefsMapper, and single
 * writes to those two files are accepted only for keys already stored there. Writes through the
 * put methods are then reported to at most one listener.
 */
package com.Slack.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.Slack.api.SlackApi;
import com.Slack.model.Team;
import com.Slack.model.UserPrefs;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import timber.log.Timber;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The goal of this class is to:
 * (a) aggregate shared prefs needed by the app
 * (b) provide a simple API for their retrieval
 * (c) allows for change listeners and splits shared prefs into app, per-team and
 * per-user prefs.
 */
public class PrefsManager {

    /**
     * File names: the app name is used as is, while the team and user names are prefixes to which
     * getSharedPreferences appends userId.
     */
    private static final String SHARED_APP_PREFS = "slack_app_prefs";
    private static final String SHARED_TEAM_PREFS = "slack_team_prefs_";
    private static final String SHARED_USER_PREFS = "slack_user_prefs_";

    /**
     * Prefixes that callers put on full keys to pick the team or user file; they are stripped
     * before the key reaches storage.
     */
    public static final String TEAM_PREFS_KEY_PREFIX = "team_prefs_";
    public static final String USER_PREFS_KEY_PREFIX = "user_prefs_";

    /**
     * Single callback slot; it receives the full prefixed key and the value that was passed to a
     * put method.
     */
    public interface OnPrefChangeListener {
        void onPrefChanged(String key, Object value);
    }

    private final String userId;
    private OnPrefChangeListener onPrefChangeListener;
    private Context context;
    private final GsonInflater gsonInflater;
    private final SlackApi slackApi;
    private final Bus bus;
    private final SharedPrefsMapper prefsMapper;


    /**
     * Every argument is required; a null one fails here with NullPointerException rather than on
     * first use.
     */
    public PrefsManager(final Context context,
                        final String userId,
                        final GsonInflater gsonInflater,
                        final SlackApi slackApi,
                        final Bus bus,
                        final SharedPrefsMapper prefsMapper) {
        this.context = checkNotNull(context);
        this.gsonInflater = checkNotNull(gsonInflater);
        this.userId = checkNotNull(userId);
        this.slackApi = checkNotNull(slackApi);
        this.bus = checkNotNull(bus);
        this.prefsMapper = checkNotNull(prefsMapper);
    }

    /**
     * Replaces any earlier listener; passing null throws, so use removeOnPrefChaneListener to
     * clear the slot.
     */
    public void setOnPrefChangeListener(OnPrefChangeListener onPrefChangeListener) {
        this.onPrefChangeListener = checkNotNull(onPrefChangeListener);
    }

    public void removeOnPrefChaneListener() {
        this.onPrefChangeListener = null;
    }

    /**
     * The getters resolve the file the same way the put methods do, so "user_prefs_time24" reads
     * key "time24" from the user file and returns defValue when that key is absent.
     */
    public String getString(String fullKey, String defValue) {
        checkNotNull(fullKey);
        String prefType = getPrefType(fullKey);
        String prefKey = getPrefKey(prefType, fullKey);
        return getSharedPreferences(prefType).getString(prefKey, defValue);
    }

    public int getInt(String fullKey, int defValue) {
        checkNotNull(fullKey);
        String prefType = getPrefType(fullKey);
        String prefKey = getPrefKey(prefType, fullKey);
        return getSharedPreferences(prefType).getInt(prefKey, defValue);
    }

    public boolean getBoolean(String fullKey, boolean defValue) {
        checkNotNull(fullKey);
        String prefType = getPrefType(fullKey);
        String prefKey = getPrefKey(prefType, fullKey);
        return getSharedPreferences(prefType).getBoolean(prefKey, defValue);
    }

    /**
     * A null value fails in updatePref's null check before anything is written; the listener is
     * called after updatePref returns and gets the unstripped key.
     */
    public void putString(String fullKey, String value) {
        checkNotNull(fullKey);
        String prefType = getPrefType(fullKey);
        String prefKey = getPrefKey(prefType, fullKey);
        updatePref(getSharedPreferences(prefType), prefKey, value);
        notifyOnPrefChangeListener(fullKey, value);
    }

    public void putInt(String fullKey, int value) {
        checkNotNull(fullKey);
        String prefType = getPrefType(fullKey);
        String prefKey = getPrefKey(prefType, fullKey);
        updatePref(getSharedPreferences(prefType), prefKey, value);
        notifyOnPrefChangeListener(fullKey, value);
    }

    public void putBoolean(String fullKey, boolean value) {
        checkNotNull(fullKey);
        String prefType = getPrefType(fullKey);
        String prefKey = getPrefKey(prefType, fullKey);
        updatePref(getSharedPreferences(prefType), prefKey, value);
        notifyOnPrefChangeListener(fullKey, value);
    }

    /**
     * Defaults to the app file, and only a leading prefix match moves a key elsewhere:
     * "team_prefs_who_can_at_channel" maps to the team file, while "time24" stays in the app file.
     */
    private String getPrefType(String prefKey) {
        checkNotNull(prefKey);
        // which shared prefs this pref should belong to
        String prefType = SHARED_APP_PREFS;
        if (prefKey.startsWith(PrefsManager.USER_PREFS_KEY_PREFIX)) {
            prefType = SHARED_USER_PREFS;
        } else if (prefKey.startsWith(PrefsManager.TEAM_PREFS_KEY_PREFIX)) {
            prefType = SHARED_TEAM_PREFS;
        }
        return prefType;
    }

    /**
     * Strips whichever prefix matched in getPrefType, so "team_prefs_who_can_at_channel" becomes
     * "who_can_at_channel"; app keys pass through unchanged.
     */
    private String getPrefKey(String prefType, String fullKey) {
        String prefKey = fullKey;
        if (SHARED_TEAM_PREFS.equals(prefType)) {
            prefKey = fullKey.substring(TEAM_PREFS_KEY_PREFIX.length());
        } else if (SHARED_USER_PREFS.equals(prefType)) {
            prefKey = fullKey.substring(USER_PREFS_KEY_PREFIX.length());
        }
        return prefKey;
    }

    /**
     * Replaces the whole user file: the mapper clears it and writes one entry per non-transient
     * field of the model, which also fixes the set of keys that later single updates may touch.
     */
    public void setUserPrefs(UserPrefs userPrefs) {
        checkNotNull(userPrefs);
        final UserSharedPrefs sharedUserPrefs = (UserSharedPrefs) getSharedPreferences(SHARED_USER_PREFS);
        mapToSharedPrefs(userPrefs, sharedUserPrefs);
    }

    public void setTeamPrefs(Team.TeamPrefs teamPrefs) {
        checkNotNull(teamPrefs);
        final TeamSharedPrefs sharedTeamPrefs = (TeamSharedPrefs) getSharedPreferences(SHARED_TEAM_PREFS);
        mapToSharedPrefs(teamPrefs, sharedTeamPrefs);
    }

    /**
     * After clearing, the file holds no keys, so updateUserPref and user-prefixed puts are dropped
     * until setUserPrefs fills it again.
     */
    public void resetUserPrefs() {
        getSharedPreferences(SHARED_USER_PREFS).getPrefStorage().edit().clear().apply();
    }

    public void resetTeamPrefs() {
        getSharedPreferences(SHARED_TEAM_PREFS).getPrefStorage().edit().clear().apply();
    }

    private void mapToSharedPrefs(Object prefModel, SlackSharedPreferences slackSharedPreferences) {
        prefsMapper.map(slackSharedPreferences.getPrefStorage(), prefModel);
    }

    public void updateUserPref(String key, Object value) {
        checkNotNull(key);
        final UserSharedPrefs sharedUserPrefs = (UserSharedPrefs) getSharedPreferences(SHARED_USER_PREFS);
        updatePref(sharedUserPrefs, key, value);
    }

    public void updateTeamPref(String key, Object value) {
        final TeamSharedPrefs sharedTeamPrefs = (TeamSharedPrefs) getSharedPreferences(SHARED_TEAM_PREFS);
        updatePref(sharedTeamPrefs, key, value);
    }

    /**
     * The mapper picks the put method from the value's runtime class; the boxed Integer from
     * putInt matches Integer.class, and an unsupported class is only logged, so nothing is stored.
     */
    private void updatePref(SlackSharedPreferences slackPrefs, String key, Object value) {
        checkNotNull(key);
        checkNotNull(slackPrefs);
        checkNotNull(value);
        // Team and user files reject keys not already present, so a write cannot add a new key
        // there; the rejected write is logged and dropped.
        if (!canHoldKey(slackPrefs, key)) {
            Timber.w("Pref %s can't contain key [%s]. No mapping exists.", slackPrefs, key);
            return;
        }
        final SharedPreferences.Editor editor = slackPrefs.getPrefStorage().edit();
        prefsMapper.putPrefValue(editor, key, value, value.getClass());
        editor.apply();
    }

    private boolean canHoldKey(SlackSharedPreferences slackPrefs, String key) {
        checkNotNull(slackPrefs);
        // app prefs can hold any key; other prefs only hold keys already stored in them
        return slackPrefs instanceof AppSharedPrefs
                || slackPrefs.getPrefStorage().getAll().keySet().contains(key);
    }

    @Nullable
    public UserSharedPrefs getUserPrefs() {
        return (UserSharedPrefs) getSharedPreferences(SHARED_USER_PREFS);
    }

    @Nullable
    public TeamSharedPrefs getTeamPrefs() {
        return (TeamSharedPrefs) getSharedPreferences(SHARED_TEAM_PREFS);
    }

    public AppSharedPrefs getAppPrefs() {
        return (AppSharedPrefs) getSharedPreferences(SHARED_APP_PREFS);
    }

    private void notifyOnPrefChangeListener(String key, Object value) {
        if (onPrefChangeListener != null) {
            onPrefChangeListener.onPrefChanged(key, value);
        }
    }

    /**
     * Builds a new wrapper around the platform SharedPreferences on each call, so the wrapper
     * holds no state of its own; the casts in getUserPrefs, getTeamPrefs and getAppPrefs rely on
     * the type chosen here.
     */
    private SlackSharedPreferences getSharedPreferences(String prefType) {
        return SHARED_TEAM_PREFS.equals(prefType)
                ? new TeamSharedPrefs(context.getSharedPreferences(prefType + userId, Context.MODE_PRIVATE))
                : SHARED_USER_PREFS.equals(prefType)
                ? new UserSharedPrefs(context.getSharedPreferences(prefType + userId, Context.MODE_PRIVATE))
                // default prefs
                : new AppSharedPrefs(context.getSharedPreferences(SHARED_APP_PREFS, Context.MODE_PRIVATE));
    }
}
