/*
 * Holds four lists for the jump-to screen and sorts each one in place when constructed. Channels,
 * groups and non-member channels are sorted by channel name, and users by a comparator that takes
 * the PrefsManager. The getters return those same sorted lists, not copies.
 */
package com.Slack.ui.containers;

import com.Slack.model.Channel;
import com.Slack.model.Group;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;
import com.Slack.utils.SortUtils;

import java.util.Collections;
import java.util.List;

/**
 * List Container for all the channels, groups, and dms the user is either a part of, or can join.
 */
public class JumpToListContainer {

    private List<Channel> channelList;
    private List<User> userList;
    private List<Group> groupList;
    private List<Channel> channelNotMemberList;

    public JumpToListContainer(List<Channel> channelList, List<User> userList,
                               List<Group> groupList, List<Channel> channelNotMemberList,
                               PrefsManager prefsManager) {
        this.channelList = channelList;
        this.userList = userList;
        this.groupList = groupList;
        this.channelNotMemberList = channelNotMemberList;

        sortLists(prefsManager);
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public List<Channel> getChannelNotMemberList() {
        return channelNotMemberList;
    }


    /**
     * Collections.sort works in place, so the caller's lists are reordered too. Each list must be
     * non-null and modifiable, or sorting throws during construction.
     */
    private void sortLists(PrefsManager prefsManager) {
        Collections.sort(channelList, new SortUtils.ChannelNameComparator());
        Collections.sort(userList, new SortUtils.UserNameComparator(prefsManager));
        Collections.sort(groupList, new SortUtils.ChannelNameComparator());
        Collections.sort(channelNotMemberList, new SortUtils.ChannelNameComparator());
    }
}
