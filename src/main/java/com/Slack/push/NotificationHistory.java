/*
 * Keeps an in-memory store of parsed push messages per team and channel, so a team's notification
 * can be rebuilt from everything received since the store was last cleared. Every access locks the
 * outer map, because the broadcast receiver's clear and the intent service's stores and reads run
 * on different threads. getTeamNotifications returns a snapshot of unmodifiable copies, so later
 * stores cannot change a map while it is being rendered. Nothing is persisted: entries last until
 * clear, reset or the end of the process.
 */
package com.Slack.push;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationHistory {

    // teamId -> channelId -> notifications
    private Map<String, Map<String, List<MessageNotification>>> notificationHistory =
            new HashMap<>();

    /**
     * Creates the team map and channel list on first use, so later reads never find a null list. A
     * null channelId is a valid key in HashMap, and the payload is parsed here into a
     * MessageNotification.
     */
    protected void storeNotification(String teamId, String channelId, String payload) {
        synchronized (notificationHistory) {
            Map<String, List<MessageNotification>> teamNotifications =
                    notificationHistory.get(teamId);
            if (teamNotifications == null) {
                teamNotifications = new HashMap<>();
                notificationHistory.put(teamId, teamNotifications);
            }

            List<MessageNotification> channelNotifications = teamNotifications.get(channelId);
            if (channelNotifications == null) {
                channelNotifications = new ArrayList<>();
                teamNotifications.put(channelId, channelNotifications);
            }

            // Entries are appended in arrival order, so the last element of a list is the newest
            // message.
            channelNotifications.add(new MessageNotification(payload));
        }
    }

    /**
     * Returns null for a team with no history. The copied map is not an empty one, so callers must
     * check for both null and empty.
     */
    @Nullable
    protected Map<String, List<MessageNotification>> getTeamNotifications(String teamId) {
        synchronized (notificationHistory) {
            Map<String, List<MessageNotification>> teamNotifications =
                    notificationHistory.get(teamId);

            if (teamNotifications == null) {
                return null;
            }
            // The copy is read-only and taken under the lock, so later stores do not change it.
            Map<String, List<MessageNotification>> copy = new HashMap<>();
            for (Map.Entry<String, List<MessageNotification>> entry :
                    teamNotifications.entrySet()) {
                copy.put(entry.getKey(),
                        Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
            }
            return Collections.unmodifiableMap(copy);
        }
    }

    /**
     * Sums the list sizes across the team's channels. Example: two messages in one channel and
     * three in another give 5; an unknown team gives 0.
     */
    protected int getNotificationCount(String teamId) {
        int notificationCount = 0;
        synchronized (notificationHistory) {
            Map<String, List<MessageNotification>> teamNotifications =
                    notificationHistory.get(teamId);
            if (teamNotifications == null) {
                notificationCount = 0;
            } else {
                // it is possible that there will be multiple channels to iterate through
                for (Map.Entry<String, List<MessageNotification>> notifications :
                        teamNotifications.entrySet()) {
                    notificationCount += notifications.getValue().size();
                }
            }
        }
        return notificationCount;
    }

    /**
     * Removes the team's whole history, which is what the dismiss broadcast triggers, so the next
     * push starts a new count at one.
     */
    public void clear(String teamId) {
        synchronized (notificationHistory) {
            notificationHistory.remove(teamId);
        }
    }

    /**
     * Drops the stored history of every team at once.
     */
    protected void reset() {
        synchronized (notificationHistory) {
            notificationHistory.clear();
        }
    }
}
