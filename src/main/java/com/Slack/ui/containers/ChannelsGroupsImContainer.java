/*
 * Keeps full channel, group and DM collections plus a user map, and hands out either those
 * collections or filtered views of them, based on three independent filter fields. The setters
 * choose a filter for each list, and the get methods apply it again on every call. The
 * getUnfiltered methods always return the stored collection, and clearFilters puts all three
 * filters back to NO_FILTER. The filters are mutable state on the container, so every caller
 * sharing an instance sees whichever filters were set last.
 */
package com.Slack.ui.containers;

import android.support.annotation.Nullable;

import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.User;
import com.Slack.ui.adapters.helpers.ChannelListFilter;
import com.Slack.ui.adapters.helpers.ChannelsAdapterHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the channel, group and DM lists together with a user map.
 *
 * It is used to perform proper filtering over with lists (channels, groups, dms)
 */
public class ChannelsGroupsImContainer {

    // Full lists
    private Collection<Channel> channels;
    private Collection<Group> groups;
    private Collection<DM> dms;
    private Map<String, User> userMap;

    // List filters
    private ChannelListFilter channelsFilter = ChannelListFilter.NO_FILTER;
    private ChannelListFilter imDataFilter = ChannelListFilter.NO_FILTER;
    private ChannelListFilter groupsFilter = ChannelListFilter.NO_FILTER;

    /**
     * Null arguments become new empty collections, so no getter ever returns null. Non-null lists
     * are stored as given, so later changes by the caller show through here.
     */
    public ChannelsGroupsImContainer(List<Channel> channels, List<Group> groups, List<DM> dms, Map<String, User> userMap) {
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
        this.groups = groups == null ? new ArrayList<Group>() : groups;
        this.dms = dms == null ? new ArrayList<DM>() : dms;
        this.userMap = userMap == null ? new HashMap<String, User>() : userMap;
    }

    /**
     * Yields four empty collections and no filters, usable before any data has loaded.
     */
    public static ChannelsGroupsImContainer emptyContainer() {
        return new ChannelsGroupsImContainer(null, null, null, null);
    }

    public Collection<Channel> getChannels() {
        // Any filter other than NO_FILTER is passed to ChannelsAdapterHelper, and the filtering is
        // redone on each call.
        return channelsFilter != ChannelListFilter.NO_FILTER
                ? ChannelsAdapterHelper.filter(channels, channelsFilter)
                : channels;
    }

    public Collection<Channel> getUnfilteredChannels() {
        return channels;
    }

    public Collection<Group> getGroups() {
        // Only IS_OPEN changes the result; any other group filter returns the full collection.
        // Collections2.filter returns a live view, so groups added to the underlying collection
        // later appear in it when they match.
        return groupsFilter == ChannelListFilter.IS_OPEN
                ? Collections2.filter(groups, new Predicate<Group>() {
            @Override
            public boolean apply(@Nullable Group input) {
                // A group passes only when it is open and not archived, so an open but archived
                // group is dropped.
                return input.isOpen() && !input.isArchived();
            }
        })
                : groups;
    }

    public Collection<Group> getUnfilteredGroups() { return groups; }

    // Returns only open DMs when the IM filter is IS_OPEN
    public Collection<DM> getDms() {
        // Any other filter value returns every DM, and the filtered result is a live Guava view as
        // in getGroups.
        return imDataFilter == ChannelListFilter.IS_OPEN
                ? Collections2.filter(dms, new Predicate<DM>() {
            @Override
            public boolean apply(@Nullable DM input) {
                return input.isOpen();
            }
        })
                : dms;
    }

    public Collection<DM> getUnfilteredDMs() { return dms; }

    public Map<String, User> getUserMap() {
        return userMap;
    }

    public void setChannelsFilter(ChannelListFilter channelFilter) {
        // checkNotNull throws NullPointerException on null, which keeps the filter fields non-null
        // for the getters' comparisons.
        this.channelsFilter = Preconditions.checkNotNull(channelFilter);
    }

    public void setImFilter(ChannelListFilter imFilter) {
        this.imDataFilter = Preconditions.checkNotNull(imFilter);
    }

    public void setGroupFilter(ChannelListFilter groupFilter) {
        this.groupsFilter = Preconditions.checkNotNull(groupFilter);
    }

    public void clearFilters() {
        channelsFilter = ChannelListFilter.NO_FILTER;
        groupsFilter = ChannelListFilter.NO_FILTER;
        imDataFilter = ChannelListFilter.NO_FILTER;
    }

}
