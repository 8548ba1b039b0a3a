/*
 * Holds the current user and team in static fields and stamps them on each event it writes to the
 * log through Timber. Call setUser before track: events tracked before it, or after resetUser, log
 * null for both.
 */
package com.Slack.utils.beacon;

import android.app.Application;

import java.util.Collections;
import java.util.Map;

import timber.log.Timber;

/**
 * Records analytics events in the log, tagged with the signed-in user and team.
 */
public class EventTracker {

    private static String userId;
    private static String teamId;

    private EventTracker() {}

    public static void init(Application app) {
        Timber.d("EventTracker started for %s", app.getPackageName());
    }

    public static void setUser(String userId, String teamId) {
        EventTracker.userId = userId;
        EventTracker.teamId = teamId;
    }

    public static void resetUser() {
        setUser(null, null);
    }

    public static void track(Beacon beacon) {
        track(beacon, Collections.<String, String>emptyMap());
    }

    public static void track(Beacon beacon, Map<String, String> params) {
        Timber.i("Event %s %s (user %s, team %s)", beacon, params, userId, teamId);
    }

    public static void flushEvents() {
        Timber.d("EventTracker flush");
    }
}
