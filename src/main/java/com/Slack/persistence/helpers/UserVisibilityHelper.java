package com.Slack.persistence.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.api.response.RtmStart;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.google.common.base.Preconditions;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * User visibility in a team is determined by whether that user shares a channel/group with the
 * logged-in user or if that user is in a DM conversation with the logged-in user. If the logged-in
 * user is a regular, non-guest member of the team, all non-deleted users are visible.
 */
public class UserVisibilityHelper {
    /**
     * Updates user visibility using the channels, groups and DMs from the persistent store.
     */
    @DebugLog
    public static void updateAllUsersVisibility(final @NonNull String loggedInUserId,
                                                final @NonNull PersistentStore persistentStore) {
        Preconditions.checkNotNull(persistentStore);
        Preconditions.checkNotNull(loggedInUserId);
        // Null means "show every non-deleted user"; only non-regular accounts get a computed set
        // of shared-conversation members.
        Set<String> usersToShow = null;
        // Throws if the logged-in user is not in the store, since the lookup result is cast and
        // dereferenced without a check.
        if (!isRegularUser(loggedInUserId, persistentStore)) {
            usersToShow = getVisibleUserIds(persistentStore);
        }
        setAllUsersVisibility(persistentStore, usersToShow);
    }

    /**
     * Updates user visibility using the channels, groups and DMs from the {@link RtmStart} response.
     */
    public static void updateAllUsersVisibility(final @NonNull PersistentStore persistentStore,
                                                final @NonNull RtmStart rtmStart) {
        Preconditions.checkNotNull(persistentStore);
        Preconditions.checkNotNull(rtmStart);

        Set<String> usersToShow = null;
        // Regular-account status still comes from the store, so the self user must already be
        // persisted before this runs.
        if (!isRegularUser(rtmStart.getSelf().getId(), persistentStore)) {
            // Uses the channels, groups and DMs from the response rather than the store, so they
            // can be applied before being persisted.
            usersToShow = getVisibleUserIds(rtmStart.getChannels(), rtmStart.getGroups(),
                                            rtmStart.getDMs());
        }
        // Applies to every user in the store, including ones absent from the response; those end
        // up hidden for non-regular accounts.
        setAllUsersVisibility(persistentStore, usersToShow);
    }

    /**
     * Set a user visible in the UI
     */
    public static void setUserVisible(final  @NonNull PersistentStore persistentStore,
                                      final @NonNull String userId) {
        persistentStore.setUserVisibility(userId, true);
    }

    /**
     * Assumes the user record exists and holds a User; a missing record fails here.
     */
    private static boolean isRegularUser(final @NonNull String loggedInUserId, final @NonNull PersistentStore persistentStore) {
        //noinspection ConstantConditions
        return persistentStore.getUser(loggedInUserId).getModelObj().isRegularAccount();
    }

    /**
     * Loads the persisted channels, groups and DMs into memory.
     */
    @DebugLog
    private static Set<String> getVisibleUserIds(final @NonNull PersistentStore persistentStore) {
        List<PersistedMsgChannelObj<Channel>> channelPmosList =
                persistentStore.getAllChannels();
        List<PersistedMsgChannelObj<Group>> groupPmosList =
                persistentStore.getAllGroups();
        List<PersistedMsgChannelObj<DM>> dmPmoList =
                persistentStore.getAllDMs();

        // Unwraps each persisted wrapper so the shared list-based overload can compute membership.
        List<Channel> channelList = new ArrayList<>();

        for (PersistedModelObj<Channel> channelPmo : channelPmosList) {
            channelList.add(channelPmo.getModelObj());
        }

        List<Group> groupList = new ArrayList<>();

        for (PersistedModelObj<Group> groupPmo : groupPmosList) {
            groupList.add(groupPmo.getModelObj());
        }

        List<DM> dmList = new ArrayList<>();

        for (PersistedModelObj<DM> dmPmo : dmPmoList) {
            dmList.add(dmPmo.getModelObj());
        }

        return getVisibleUserIds(channelList, groupList, dmList);
    }

    /**
     * A userId is "visible" if:
     * (a) they are a members of the same channel as the logged in user
     * (b) they are a members of the same group as the logged in user
     * (c) the user has a DM with the logged in user
     */
    static Set<String> getVisibleUserIds(final @Nullable List<Channel> channelList,
                                         final @Nullable List<Group> groupList,
                                         final @Nullable List<DM> dmList) {

        // A set, so a user in several channels or DMs is counted once.
        Set<String> visibleUserIds = new HashSet<>();

        if (channelList != null) {
            for (Channel channel : channelList) {
                // The logged-in user's own id is included when they are a member, so they stay
                // visible.
                visibleUserIds.addAll(channel.getMembers());
            }
        }

        if (groupList != null) {
            for (Group group : groupList) {
                visibleUserIds.addAll(group.getMembers());
            }
        }

        if (dmList != null) {
            for (DM dm : dmList) {
                // A DM contributes only its other party.
                visibleUserIds.add(dm.getUser());
            }
        }
        return visibleUserIds;
    }

    /**
     * Gets the list of users in a team from the persistent store.
     */
    static List<User> getUserList(final @NonNull PersistentStore persistentStore) {
        Collection<PersistedModelObj<User>> userPmoList = persistentStore.getUsersMap().values();
        List<User> userList = new ArrayList<>(userPmoList.size());
        for (PersistedModelObj<User> userPmo : userPmoList) {
            userList.add(userPmo.getModelObj());
        }
        return userList;
    }

    /**
     * Returns a map of userId to user visibility.
     */
    static Map<String, Boolean> getUserVisibilityMap(List<User> userList, Set<String> visibleUserIds) {
        // Every user gets an explicit entry, so anyone not matched is written as hidden rather
        // than left unchanged.
        Map<String, Boolean> userVisibilityMap = new HashMap<>();

        for (User user : userList) {
            // Deleted users are hidden even when the set is null or contains them.
            if (user.isDeleted()) {
                userVisibilityMap.put(user.getId(), false); // hide deleted users
            } else if (visibleUserIds == null || visibleUserIds.contains(user.getId())) {
                userVisibilityMap.put(user.getId(), true);
            } else {
                userVisibilityMap.put(user.getId(), false);
            }
        }
        return userVisibilityMap;
    }

    /**
     * Set the visibility of the users.
     *
     * @param usersToShow IDs of users who should be visible
     *                    Pass `null` if all users should be visible.
     */
    @DebugLog
    private static void setAllUsersVisibility(final PersistentStore persistentStore, final Set<String> usersToShow) {
        // Builds the visibility map from the users currently in the store; users added later are
        // not covered until the next update.
        List<User> userList = getUserList(persistentStore);
        persistentStore.setUsersVisibility(getUserVisibilityMap(userList, usersToShow));
    }
}
