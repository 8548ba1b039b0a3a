package com.Slack.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.Slack.model.Team;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class TeamDataStore {
    private static final String TEAM_DATA_SHARED_PREF = "team_data";
    private static final String TEAM_IDS_SHARED_PREF = "team_ids";

    Context context;
    GsonInflater gsonInflater;
    /**
     * In-memory cache keyed by teamId; it is filled from the team_data prefs on read and is not
     * persisted itself.
     */
    Map<String, Team> teamMap = new HashMap<String,Team>();

    @Inject
    public TeamDataStore(Context context, GsonInflater gsonInflater) {
        // Holds the application context so this store never keeps a shorter-lived caller context
        // alive.
        this.context = context.getApplicationContext();
        this.gsonInflater = gsonInflater;
    }

    /**
     * Stores a team object
     */
    void storeTeam(String teamId, String userId, Team team) {
        Preconditions.checkNotNull(team);

        teamMap.put(teamId, team);
        // The cache is updated before the async apply(), so reads through getTeam see the new team
        // at once.
        getTeamDataSharedPref().edit().putString(teamId, gsonInflater.deflate(team)).apply();

        // store userId <-> teamId mapping
        getTeamIdsSharedPref().edit().putString(userId, teamId).apply();

        Timber.v("Team with id %s stored for userId %s", teamId, userId);
    }

    /**
     * fetches team data from in-mem store if present
     * else, fetches from shared prefs
     * @return null if no team is found
     */
    @Nullable
    Team getTeam(String teamId) {
        Team team = null;
        // containsKey is checked rather than a null result, so a cached null value would be
        // returned without reading prefs.
        if (teamMap.containsKey(teamId)) {
            team = teamMap.get(teamId);
        } else {
            String teamJson = getTeamDataSharedPref().getString(teamId, null);
            // Both a missing key and an empty string count as "no team" and leave the cache
            // untouched.
            if (!Strings.isNullOrEmpty(teamJson)) {
                team = gsonInflater.inflate(teamJson, Team.class);
                teamMap.put(teamId, team);
                Timber.v("Found team with id %s and loaded into cache", teamId);

            } else {
                Timber.v("Unable to find team with id %s", teamId);
            }
        }

        return team;
    }

    /**
     * Look up teamId with given userId then fetch team.
     * We do cache look up and shared prefs lookup.
     * @return null if no team is found
     */
    @Nullable
    Team getTeamForUserId(String userId) {
        String teamId = getTeamIdsSharedPref().getString(userId, null);
        if (!Strings.isNullOrEmpty(teamId)) {
            return getTeam(teamId);
        } else {
            return null;
        }
    }

    /**
     * @return all available teams or empty list
     */
    List<Team> getTeams() {
        List<Team> result = new ArrayList<>();
        // Keys come from disk, not the cache, so teams stored in prefs but not yet loaded are
        // included and cached on the way.
        for (String teamId : getTeamDataSharedPref().getAll().keySet()) {
            result.add(getTeam(teamId));
        }
        return result;
    }

    /**
     * Clear team with given teamId
     */
    void removeTeam(String teamId) {
        // Only the first userId found for this teamId is removed; if none is found, a null userId
        // is passed on.
        String userId = getUserIdForTeamId(teamId);
        removeTeam(teamId, userId);
    }

    /**
     * Clear team with given userId
     */
    void removeTeamForUserId(String userId) {
        String teamId = getTeamIdsSharedPref().getString(userId, null);
        if (!Strings.isNullOrEmpty(teamId)) {
            removeTeam(teamId, userId);
        }
    }

    /**
     * remove team from cache and sharedPrefs
     */
    private void removeTeam(String teamId, String userId) {
        Timber.v("Found and removed teamId %s for userId %s from shared prefs", teamId, userId);
        teamMap.remove(teamId);
        getTeamDataSharedPref().edit().remove(teamId).apply();

        // remove userId <-> teamId mapping
        getTeamIdsSharedPref().edit().remove(userId).apply();
    }

    /**
     * Returns userId for given teamId by searching our userId <-> teamId mapping
     * @return null if no user is mapped to the team
     */
    @Nullable
    String getUserIdForTeamId(String teamId) {
        // Linear scan over every mapping; the first matching entry wins when several users share a
        // team.
        Map<String, String> teamIdMap = (Map<String, String>) getTeamIdsSharedPref().getAll();
        for (Map.Entry<String, String> entry : teamIdMap.entrySet()) {
            if (entry.getValue().equals(teamId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    void reset() {
        teamMap.clear();
        // Wipes both prefs files and the cache, so every team and user mapping is lost.
        getTeamDataSharedPref().edit().clear().apply();
        getTeamIdsSharedPref().edit().clear().apply();
    }

    /**
     * Clears cached objects from memory.
     * Does not alter any disk cache
     */
    void clearCache() {
        this.teamMap.clear();
    }

    /**
     * checks the in-mem store only
     */
    Team checkCache(String teamId) {
        return teamMap.get(teamId);
    }

    private SharedPreferences getTeamDataSharedPref() {
        return context.getSharedPreferences(TEAM_DATA_SHARED_PREF, Context.MODE_PRIVATE);
    }

    private SharedPreferences getTeamIdsSharedPref() {
        return context.getSharedPreferences(TEAM_IDS_SHARED_PREF, Context.MODE_PRIVATE);
    }
}
