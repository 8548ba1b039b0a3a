package com.Slack.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Slack.R;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MessagingChannel;
import com.Slack.model.User;
import com.Slack.persistence.MessageCountManager;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.UserSharedPrefs;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.channelspane.ChannelsPaneHeaderRow;
import com.Slack.ui.adapters.rows.channelspane.ChannelsPaneItemRow;
import com.Slack.ui.containers.ChannelsGroupsImContainer;
import com.Slack.utils.SortUtils;
import com.google.common.base.Preconditions;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sidebar adapter that flattens channels, groups and DMs into sections: unreads, starred,
 * channels, groups. Headers are pinned.
 */
public class ChannelListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int ROW_TYPE_HEADER = 0;
    private static final int ROW_TYPE_ITEM = 1;

    private Context context;

    private PrefsManager prefsManager;
    private UserSharedPrefs userSharedPrefs;
    private MessageCountManager msgCountMgr;
    private String activeChannelId; // the id of the current channel
    private List<Row> rows;

    private List<Channel> channels;
    private List<Group> groups;
    private List<DM> dms;
    private Map<String, User> userMap;

    public ChannelListAdapter(Context context, PrefsManager prefsManager, MessageCountManager msgCountMgr, String activeChannelId) {
        this.context = context;
        this.prefsManager = prefsManager;
        this.userSharedPrefs = prefsManager.getUserPrefs();
        this.msgCountMgr = msgCountMgr;
        this.activeChannelId = activeChannelId;

        this.channels = new ArrayList<Channel>();
        this.groups = new ArrayList<Group>();
        this.dms = new ArrayList<DM>();
        this.userMap = new HashMap<String, User>();
        this.rows = new ArrayList<Row>();
        
        // Builds rows from the empty lists so getCount is valid before setData; no header is added
        // for an empty section.
        recalculateRows();
    }

    /**
     * A null container resets everything; a non-null one replaces only the lists it supplies, so a
     * null list keeps the previous contents.
     */
    public void setData(ChannelsGroupsImContainer data, String activeChannelId) {
        if (data != null) {
            this.activeChannelId = activeChannelId;
            if (data.getChannels() != null) {
                channels.clear();
                channels.addAll(data.getChannels());
            }
            if (data.getGroups() != null) {
                groups.clear();
                groups.addAll(data.getGroups());
            }
            if (data.getDms() != null) {
                dms.clear();
                dms.addAll(data.getDms());
            }
            // Assigned without a null check, unlike the lists; the DM name comparator receives
            // whatever map is held here.
            userMap = data.getUserMap();
        } else {
            this.activeChannelId = null;
            this.channels = new ArrayList<Channel>();
            this.groups = new ArrayList<Group>();
            this.dms = new ArrayList<DM>();
            this.userMap = new HashMap<String, User>();
        }

        recalculateRows();
    }

    /**
     * Creates a new row for the given msg channel (dm, group, or channel).
     *
     * @param msgChannel The msg channel (dm, group, or channel) to create the row from
     */
    private ChannelsPaneItemRow createMsgChannelRow(MessagingChannel msgChannel) {
        // A row is marked selected only when its id equals activeChannelId; a null active id
        // selects nothing.
        boolean isChannelSelected = msgChannel.getId().equals(activeChannelId);
        return new ChannelsPaneItemRow(context, ROW_TYPE_ITEM, msgChannel, isChannelSelected);
    }

    /**
     * Provides the adapter with a new channel id to mark as current
     *
     * @param activeChannelId The channel id to mark as current (in the sidebar)
     */
    public void setActiveChannelId(String activeChannelId) {
        this.activeChannelId = activeChannelId;
        recalculateRows();
    }

    /**
     * Recalculates the rows adapter. Affects: unreads, starred items, channels, and groups.
     */
    public void recalculateRows() {
        List<Row> unreadsList = new ArrayList<Row>();
        List<Row> starredList = new ArrayList<Row>();
        List<Row> channelsList = new ArrayList<Row>();
        List<Row> groupsList = new ArrayList<Row>();
        populateRowLists(unreadsList, starredList, channelsList, groupsList);

        List<Row> finalList = new ArrayList<Row>();
        if (!unreadsList.isEmpty()) {
            Row unreadsHeaderRow = new ChannelsPaneHeaderRow(context, ROW_TYPE_HEADER, context.getString(R.string.channels_pane_unreads_header));
            finalList.add(unreadsHeaderRow);
            finalList.addAll(unreadsList);
        }
        if (!starredList.isEmpty()) {
            Row starredHeaderRow = new ChannelsPaneHeaderRow(context, ROW_TYPE_HEADER, context.getString(R.string.channels_pane_starred_header));
            finalList.add(starredHeaderRow);
            finalList.addAll(starredList);
        }
        if (!channelsList.isEmpty()) {
            Row channelsHeaderRow = new ChannelsPaneHeaderRow(context, ROW_TYPE_HEADER, context.getString(R.string.channels_pane_channels_header));
            finalList.add(channelsHeaderRow);
            finalList.addAll(channelsList);
        }
        if (!groupsList.isEmpty()) {
            Row groupsHeaderRow = new ChannelsPaneHeaderRow(context, ROW_TYPE_HEADER, context.getString(R.string.channels_pane_groups_header));
            finalList.add(groupsHeaderRow);
            finalList.addAll(groupsList);
        }

        // Replaces the list wholesale before notifying, so views never see a half-built list.
        rows = finalList;
        notifyDataSetChanged();
    }

    /**
     * Populates each of the given lists with ChannelsPaneItemRows that correspond to the appropriate list.
     *
     * @param unreads  A list to be populated with rows for each unreadItem  (dm, group, or channel)
     * @param starred  A list to be populated with rows for each starredItem  (dm, group, or channel)
     * @param channelz A list to be populated with rows for each channel
     * @param groupz   A list to be populated with rows for each group
     */
    private void populateRowLists(List<Row> unreads, List<Row> starred, List<Row> channelz, List<Row> groupz) {
        // Sorting first means every bucket below keeps name order.
        Collections.sort(channels, new SortUtils.ChannelNameComparator());
        Collections.sort(groups, new SortUtils.ChannelNameComparator());
        Collections.sort(dms, new SortUtils.DmNameComparator(userMap, prefsManager));

        List<Row> prioritizedUnreads = new ArrayList<Row>();

        List<Row> outerMuted = new ArrayList<Row>();
        List<Row> outerMutedGroups = new ArrayList<Row>();
        List<Row> outerMutedStarredChannelz = new ArrayList<Row>();

        for (Channel channel : channels) {
            ChannelsPaneItemRow row = createMsgChannelRow(channel);
            if (hasMentions(channel)) {
                prioritizedUnreads.add(row);
            } else if (isMuted(channel)) {
                if (channel.isStarred()) {
                    outerMutedStarredChannelz.add(row);
                } else {
                    outerMuted.add(row);
                }
            } else if (isUnread(channel)) {
                unreads.add(row);
            } else if (channel.isStarred()) {
                starred.add(row);
            } else {
                channelz.add(row);
            }
        }

        // Muted, unstarred channels sink to the bottom of the channels section.
        channelz.addAll(channelz.size(), outerMuted);

        // DMs only appear with mentions or when starred; other DMs have no row, and mute and
        // unread state is not checked for them.
        for (DM dm : dms) {
            if (hasMentions(dm)) {
                Row row = createMsgChannelRow(dm);
                prioritizedUnreads.add(row);
            } else if (dm.isStarred()) {
                starred.add(createMsgChannelRow(dm));
            }
        }

        for (Group group : groups) {
            ChannelsPaneItemRow row = createMsgChannelRow(group);
            if (hasMentions(group)) {
                prioritizedUnreads.add(row);
            } else if (isMuted(group)) {
                if (group.isStarred()) {
                    outerMutedStarredChannelz.add(row);
                } else {
                    outerMutedGroups.add(row);
                }
            } else if (isUnread(group)) {
                unreads.add(row);
            } else if (group.isStarred()) {
                starred.add(row);
            } else {
                groupz.add(row);
            }
        }
        
        // Muted starred channels and groups go after the other starred rows, channels before
        // groups.
        groupz.addAll(groupz.size(), outerMutedGroups);
        starred.addAll(starred.size(), outerMutedStarredChannelz);
        // Rows with mentions go ahead of plain unreads. Example: unreads [a, b] plus mentions [m]
        // gives [m, a, b].
        unreads.addAll(0, prioritizedUnreads);
    }

    /**
     * A helper method that returns true if the given msg channel (dm, group, or channel) has any mention count > 0
     *
     * @param msgChannel The msg channel (dm, group, or channel) to return count information about
     */
    private boolean hasMentions(MessagingChannel msgChannel) {
        Preconditions.checkNotNull(msgChannel);
        return msgCountMgr.hasMentions(msgChannel.getId());
    }

    /**
     * A helper method that returns true if the given msg channel (dm, group, or channel) has any unread counts > 0
     * (but not necessarily mention counts > 0)
     *
     * @param msgChannel The msg channel (dm, group, or channel) to return count information about
     */
    private boolean isUnread(MessagingChannel msgChannel) {
        Preconditions.checkNotNull(msgChannel);
        return msgCountMgr.isUnread((msgChannel).getId());
    }

    /**
     * A helper method that returns true if the given msg channel (dm, group, or channel) is explicitly muted
     *
     * @param msgChannel The msg channel (dm, group, or channel) to return if muted or not
     */
    private boolean isMuted(MessagingChannel msgChannel) {
        Preconditions.checkNotNull(msgChannel);
        return userSharedPrefs.isChannelMuted((msgChannel).getId());
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Row item = getItem(i);
        return item.getView(view, viewGroup);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    /**
     * The argument is a view type, so only header rows pin.
     */
    @Override
    public boolean isItemViewTypePinned(int i) {
        return i == ROW_TYPE_HEADER;
    }
}
