/*
 * Builds the Jump-To list off the main thread as an AsyncTaskLoader. loadInBackground reads
 * channels, users and groups from PersistentStore into mutable lists and filters them in place.
 * Archived channels are dropped, channels the user is not a member of move to a separate list, and
 * the logged-in user is removed from the users. The four lists and PrefsManager go into one
 * JumpToListContainer. Every start forces a fresh load, and no result is kept between starts.
 */
package com.Slack.ui.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.Slack.model.Channel;
import com.Slack.model.Group;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.containers.JumpToListContainer;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles all the heavy-lifting of loading Jump-To list
 */
public class JumpToListLoader extends AsyncTaskLoader<JumpToListContainer> {
    private PersistentStore persistentStore;
    private LoggedInUser loggedInUser;
    private PrefsManager prefsManager;

    public JumpToListLoader(Context context,
                            PersistentStore persistentStore,
                            LoggedInUser loggedInUser,
                            PrefsManager prefsManager) {
        super(context);
        this.persistentStore = persistentStore;
        this.loggedInUser = loggedInUser;
        this.prefsManager = prefsManager;
    }

    @Override
    public JumpToListContainer loadInBackground() {
        // loadChannels returns a modifiable copy, which the in-place removals below need.
        List<Channel> channelList = loadChannels();
        // Archived channels are removed first, so the not-member list built next excludes them as
        // well.
        removeArchivedChannels(channelList);
        // Jump-To uses a different value for loading the "not in channel" list for channels
        // Removes it from the channels list and splits the list in 2
        List<Channel> channelNotMemberList = extractNotMemberChannels(channelList);

        List<User> userList = loadAllUsers();
        // remove self from user list
        removeSelfFromUsers(userList);

        // Groups are passed through as loaded, with no archive or membership filtering.
        return new JumpToListContainer(
                channelList, // member channels
                userList,
                loadGroups(),
                channelNotMemberList, // not in member yet channels
                prefsManager);
    }

    private List<Channel> loadChannels() {
        // newArrayList copies the lazy transform view into an ArrayList. Removing through an
        // iterator on the view itself is not supported.
        return Lists.newArrayList(Lists.transform(persistentStore.getAllChannels(),
            new Function<PersistedMsgChannelObj<Channel>, Channel>() {
                @Override
                public Channel apply(PersistedMsgChannelObj<Channel> input) {
                    return input.getModelObj();
                }
            }));
    }

    private List<Group> loadGroups() {
        return Lists.newArrayList(Lists.transform(persistentStore.getAllGroups(),
            new Function<PersistedMsgChannelObj<Group>, Group>() {
                @Override
                public Group apply(PersistedMsgChannelObj<Group> input) {
                    return input.getModelObj();
                }
            }));
    }

    private List<User> loadAllUsers() {
        Map<String, PersistedModelObj<User>> pmoMap = persistentStore.getVisibleUsersMap();

        Map<String, User> userMap = Maps.transformValues(
                pmoMap,
                new Function<PersistedModelObj<User>, User>() {
                    @Override
                    public User apply(PersistedModelObj<User> input) {
                        return input.getModelObj();
                    }
                }
            );

        // The values are copied out of the lazy view, so later removals leave the store's map
        // alone. List order follows the map's iteration order.
        return Lists.newArrayList(userMap.values());
    }

    /**
     * Mutates channelList: each non-member channel is removed through the iterator and appended to
     * the returned list, keeping relative order. For example, [a member, b not member, c member]
     * leaves [a, c] and returns [b].
     */
    private List<Channel> extractNotMemberChannels(List<Channel> channelList) {
        List<Channel> channelNotMemberList = new ArrayList<>();
        Iterator<Channel> iterator = channelList.iterator();
        while (iterator.hasNext()) {
            Channel channel = iterator.next();
            if (!channel.isMember()) {
                channelNotMemberList.add(channel);
                iterator.remove();
            }
        }
        return channelNotMemberList;
    }

    private void removeArchivedChannels(List<Channel> channelList) {
        Iterator<Channel> iterator = channelList.iterator();
        while (iterator.hasNext()) {
            Channel channel = iterator.next();
            if (channel.isArchived()) {
                iterator.remove();
            }
        }
    }

    /**
     * Every user whose id equals the logged-in user id is removed, not just the first match.
     */
    private void removeSelfFromUsers(List<User> userList) {
        Iterator<User> iterator = userList.iterator();
        while(iterator.hasNext()) {
            User user = iterator.next();
            if(user.getId().equals(loggedInUser.getUserId())) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // Forces a new background load on every start, even when a result was already delivered.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Reset only cancels a running load by delegating to onStopLoading.
        onStopLoading();
    }
}
