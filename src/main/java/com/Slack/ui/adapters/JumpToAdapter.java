/*
 * Backs a pinned-section list that lets the user jump to a channel, user or group by typing.
 * setData stores the four source lists and builds one flat list of channels, users and groups.
 * When there are non-member channels, a String header and those channels follow. It then runs the
 * filter with the current text. Strings in the list act as headers: they get their own row layout,
 * are not clickable and stay pinned while scrolling. Filtering runs through Android's Filter,
 * which computes results off the main thread, then swaps displayList and refreshes the list.
 */
package com.Slack.ui.adapters;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.Channel;
import com.Slack.model.Group;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class JumpToAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_HEADER = 1;

    /**
     * Child indexes of the row's ViewFlipper, so their order has to match the order of the prefix
     * views in the item layout.
     */
    private static final int PREFIX_CHANNEL = 0;
    private static final int PREFIX_GROUP = 1;
    private static final int PREFIX_DM = 2;
    private static final int PREFIX_ARCHIVED = 3;
    private static final int PREFIX_SLACKBOT = 4;

    /**
     * fullList holds everything from the last setData; displayList is the filtered part of it that
     * the list shows, and it is null until setData is first called.
     */
    private List<Object> fullList;
    private List<Object> displayList;

    private List<Channel> channelList;
    private List<User> userList;
    private List<Group> groupList;
    private List<Channel> channelNotMemberList;

    /**
     * Header text shown above channels the user is not a member of, read once from resources in
     * the constructor.
     */
    private String notMemberTitle;

    private SideBarTheme sideBarTheme;

    private PrefsManager prefsManager;

    public JumpToAdapter(Resources res, PrefsManager prefsManager, SideBarTheme sideBarTheme) {
        notMemberTitle = res.getString(R.string.not_member_title);
        this.prefsManager = prefsManager;

        this.sideBarTheme = sideBarTheme;
    }

    /**
     * The three main lists need to be non-null, while channelNotMemberList may be null or empty.
     * Until the filter publishes its result, the shown list is the unfiltered one.
     */
    public void setData(List<Channel> channelList, List<User> userList,
                        List<Group> groupList,
                        List<Channel> channelNotMemberList, CharSequence filterText)
    {
        this.channelList = channelList;
        this.userList = userList;
        this.groupList = groupList;
        this.channelNotMemberList = channelNotMemberList;
        initDisplayAndFullLists();
        filterItems(filterText);
    }

    private void initDisplayAndFullLists() {
        List<Object> objectList = new ArrayList<>();
        objectList.addAll(channelList);
        objectList.addAll(userList);
        objectList.addAll(groupList);
        // The header is added only when there are non-member channels to go under it.
        if (channelNotMemberList != null && channelNotMemberList.size() > 0) {
            objectList.add(notMemberTitle);
            objectList.addAll(channelNotMemberList);
        }
        fullList = objectList;
        displayList = objectList;
    }

    /**
     * Gives the text shown on an item row: the user's display name, or the channel or group name.
     * Headers never reach here because getView handles them separately.
     */
    private String getDisplayText(Object object) {
        String displayText;

        if (object instanceof User) {
            displayText = UserUtils.getDisplayName(prefsManager, (User) object, false);
        } else if (object instanceof MultipartyChannel) {
            displayText = ((MultipartyChannel)object).getName();
        } else {
            throw new IllegalStateException("Unsupported item type");
        }

        return displayText;
    }

    @Override
    public int getCount() {
        // Returns 0 before setData, so the list can be attached early.
        return (displayList == null ? 0 : displayList.size());
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItemViewType then treats them
        // as item rows.
        return (displayList.size() > position ? displayList.get(position) : null);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ListView hands back a recycled view only of the same view type, so the header and
        // item branches can each rely on convertView having their own layout.
        if (getItemViewType(position) == VIEW_HEADER) {
            if (convertView == null) { // Inflate view if needed
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_header, parent, false);
            }
            ((TextView)convertView.findViewById(R.id.title)).setText((String)getItem(position));
        } else {
            if (convertView == null) { // Inflate view and cache if needed
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item, parent, false);
                convertView.setTag(new ItemHolder(convertView));
            }
            ItemHolder itemHolder = (ItemHolder)convertView.getTag();

            Object object = getItem(position);

            itemHolder.titleTextView.setText(getDisplayText(object));

            // Every item row sets the flipper, since a recycled row may still show another kind's
            // prefix.
            if (object instanceof Channel) {
                itemHolder.prefixFlipper.setDisplayedChild(PREFIX_CHANNEL);
            } else if (object instanceof Group) {
                itemHolder.prefixFlipper.setDisplayedChild(PREFIX_GROUP);
                itemHolder.groupLock.setImageDrawable(UiUtils.tintDrawable(parent.getContext(), R.drawable.ic_lock_8dp, sideBarTheme.getChannelsTextColor(false)));
            } else if (object instanceof User) {
                User user = (User) object;
                // The user with this exact id gets a tinted heart prefix instead of a presence
                // dot.
                if (user.getId().equals("USLACKBOT")) {
                    itemHolder.prefixFlipper.setDisplayedChild(PREFIX_SLACKBOT);
                    itemHolder.slackbotHeart.setImageDrawable(UiUtils.tintDrawable(parent.getContext(), R.drawable.ic_slackbot_heart_8dp, sideBarTheme.getPresenceIndColor(false)));
                } else {
                    itemHolder.prefixFlipper.setDisplayedChild(PREFIX_DM);
                    // The dot colour depends on whether the user is away.
                    itemHolder.presenceIndicator.setImageDrawable(UiUtils.tintDrawable(parent.getContext(), R.drawable.sidebar_presence_indicator, sideBarTheme.getPresenceIndColor(user.isAway())));
                }
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int pos) {
        int viewType;
        // Any String in the list is a header; every other object is an item row.
        if (getItem(pos) instanceof String) {
            viewType = VIEW_HEADER;
        } else {
            viewType = VIEW_ITEM;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because header rows are disabled, as isEnabled reports.
        return false;
    }

    @Override
    public boolean isEnabled(int pos) {
        return (getItemViewType(pos) != VIEW_HEADER);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows stay pinned at the top while their section scrolls.
        return (viewType == VIEW_HEADER);
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lowercased here and each field is lowercased in
            // safeCheckConstraint, which makes matching case-insensitive.
            String startText = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            List<Object> filteredData = new ArrayList<Object>();
            // results.values is set to the list before it is filled; items added later, and the
            // trailing header removal, are seen through the same reference.
            results.values = filteredData;

            for (Object object : fullList) {
                // Headers are always kept during the pass, and an empty section is trimmed below.
                if (object instanceof String) {
                    filteredData.add(object);
                } else if (object instanceof User) {
                    User user = (User)object;
                    if (safeCheckConstraint(user.getProfile().getFirstName(), startText) ||
                            safeCheckConstraint(user.getProfile().getLastName(), startText) ||
                            safeCheckConstraint(user.getProfile().getRealName(), startText) ||
                            safeCheckConstraint(user.getName(), startText))
                    {
                        filteredData.add(object);
                    }
                } else if (object instanceof MultipartyChannel) {
                    MultipartyChannel mpartyChannel = (MultipartyChannel) object;
                    if (safeCheckConstraint(mpartyChannel.getDisplayName(), startText)) {
                        filteredData.add(object);
                    }
                }
            }
            // Only the last element is checked, which covers the single header. If no non-member
            // channel matched, the header ends the list and is dropped. Example: [general, ann,
            // header, design] filtered by "gen" keeps [general, header], then returns [general].
            if (filteredData.size() > 0) {
                // Remove trailing header
                Object lastObject = filteredData.get(filteredData.size() - 1);
                if (lastObject instanceof String) {
                    filteredData.remove(filteredData.size() - 1);
                }
            }

            return results;
        }

        // A case-insensitive substring test on one field, in which null and empty fields are
        // treated the same. For example, field "Dana" with constraint "an" gives "dana", which
        // contains "an", so it matches.
        private boolean safeCheckConstraint(@Nullable String fieldText, CharSequence constraint) {
            boolean result;
            if (!Strings.isNullOrEmpty(fieldText)) {
                result = fieldText.toLowerCase().contains(constraint);
            } else {
                // An empty field only matches an empty constraint
                result = (constraint.length() == 0);
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; fullList is left untouched, so the next filter pass starts
            // from everything.
            displayList = (List<Object>)results.values;
            notifyDataSetChanged();
        }
    };

    /**
     * Holds the row's title, its prefix flipper and the three prefix images, all filled by
     * ButterKnife injection in the constructor.
     */
    public class ItemHolder {
        @InjectView(R.id.title)             TextView titleTextView;
        @InjectView(R.id.prefix_flipper)    ViewFlipper prefixFlipper;
        @InjectView(R.id.presence_indicator)    ImageView presenceIndicator;
        @InjectView(R.id.group_lock)            ImageView groupLock;
        @InjectView(R.id.slackbot_heart)        ImageView slackbotHeart;

        private ItemHolder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }

    /**
     * Starts an asynchronous filter pass; the shown list changes only when publishResults runs.
     */
    public void filterItems(CharSequence text) {
            filter.filter(text);
    }
}
