/*
 * Lists users, channels and groups in a filterable list and narrows them by typed text. The
 * constructor sorts the given list in place: channels and groups by name, users by display name,
 * with channels first, then groups, then users. The same list first backs both the full list and
 * the shown list. The filter builds a new list from the full list on each pass and publishes it as
 * the shown list, so narrowing never loses items. getView fills a recycled row through its Holder,
 * and getDisplayText supplies the lowercased strings the filter matches against.
 */
package com.Slack.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.model.Channel;
import com.Slack.model.Group;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.prefs.PrefsManager;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterableMsgChannelAdapter extends BaseAdapter {
    /**
     * Placeholder drawable handed to the image helper for every user avatar in getView.
     */
    public static final int AVATAR_PLACEHOLDER = R.drawable.avatar_placeholder;
    /**
     * Corner radius passed with every avatar load in getView.
     */
    public static final int AVATAR_THUMBNAIL_CORNER_RADIUS = 4;

    private PrefsManager prefsManager;

    /**
     * fullItemList is the unfiltered source that each filter pass reads; displayItems is what the
     * adapter currently shows, and it is replaced by each published result.
     */
    protected List<PersistedModelObj> fullItemList;
    protected List<PersistedModelObj> displayItems;

    /**
     * Takes a raw List whose elements are expected to be PersistedModelObj wrapping a User,
     * Channel or Group. Both fields start as that same list, which is sorted in place, so the
     * caller's list order changes too.
     */
    public FilterableMsgChannelAdapter(List items, PrefsManager prefsManager) {
        displayItems = items;
        fullItemList = items;

        this.prefsManager = prefsManager;

        // Orders mixed pairs by kind. A Channel against a Group returns -1, and a Group against a
        // Channel keeps the starting 1. In any pair with one User, the User sorts later. This
        // gives channels, then groups, then users. For example, [user "ann", group "dev", channel
        // "general"] sorts to [general, dev, ann].
        Collections.sort(displayItems, new Comparator<PersistedModelObj>() {
            @Override public int compare(PersistedModelObj item1, PersistedModelObj item2) {
                int result = 1;

                // If both objects are channels or both are groups
                if (((item1.getModelObj() instanceof Channel) && (item2.getModelObj() instanceof Channel)) ||
                        (item1.getModelObj() instanceof Group) && (item2.getModelObj() instanceof Group)) {
                    MultipartyChannel mpartyChannel1 = (MultipartyChannel) item1.getModelObj();
                    MultipartyChannel mpartyChannel2 = (MultipartyChannel) item2.getModelObj();
                    // Names are compared ignoring case, so "Random" and "random" compare equal and
                    // keep their relative order, because Collections.sort is stable.
                    result = mpartyChannel1.getName().compareToIgnoreCase(mpartyChannel2.getName());
                }
                // If both objects are users
                else if ((item1.getModelObj() instanceof User && item2.getModelObj() instanceof User)) {
                    User user1 = (User) item1.getModelObj();
                    User user2 = (User) item2.getModelObj();
                    // Users are ordered by the same display name the rows show, and it is
                    // recomputed on each comparison.
                    result = UserUtils.getDisplayName(prefsManager, user1, false).compareToIgnoreCase(UserUtils.getDisplayName(prefsManager, user2, false));
                }
                // Put channels first then dms
                else {
                    if (item1.getModelObj() instanceof User) {
                        result = 1;
                    } else if (item2.getModelObj() instanceof User){
                        result = -1;
                    } else if(item1.getModelObj() instanceof Channel) {
                        result = -1;
                    }
                }

                return result;
            }
        });
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public PersistedModelObj getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A Holder is inflated and attached only for a new row; recycled rows already carry their
        // Holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.join_msgchannel_row, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder)convertView.getTag();

        if (getItem(position).getModelObj() instanceof User) {
            User user = (User) getItem(position).getModelObj();
            holder.name.setText(UserUtils.getDisplayName(prefsManager, user, false));
            // A recycled row may come from a channel row whose image was hidden, so the image is
            // made visible again here.
            holder.img.setVisibility(View.VISIBLE);

            // getDimension returns pixels as a float; the cast drops the fraction, and the avatar
            // is resized to a square of that size.
            int joinIconSize = (int) parent.getContext().getResources().getDimension(R.dimen.join_icon_size);
            UiUtils.setImageWithResizeAndRoundedTransform(holder.img, user.getProfile().getImage72(),
                    AVATAR_THUMBNAIL_CORNER_RADIUS, joinIconSize, joinIconSize,
                    AVATAR_PLACEHOLDER);
        } else if (getItem(position).getModelObj() instanceof MultipartyChannel) {
            // Unchecked cast: channel and group items are assumed to be PersistedMsgChannelObj
            // wrappers so that the typed display name can be read.
            PersistedMsgChannelObj<MultipartyChannel> mpartyChannel = (PersistedMsgChannelObj<MultipartyChannel>) getItem(position);
            holder.name.setText(mpartyChannel.getModelObj().getDisplayName());
            holder.img.setVisibility(View.GONE);
        } else {
            throw new IllegalStateException("Unsupported item type");
        }

        return convertView;
    }

    /**
     * Matches the lowercased constraint anywhere inside each item's display strings, not only at
     * the start. Typing "ob" keeps a user named "Bob" because "bob" contains "ob". An empty
     * constraint is contained in every string, so every item comes back. Items are tested in
     * full-list order, so the sorted order is kept.
     */
    public Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<PersistedModelObj> filteredData = new ArrayList<PersistedModelObj>();
            String startText = constraint.toString().toLowerCase();

            for (PersistedModelObj dataObject : fullItemList) {
                List<String> displayTextStrings = getDisplayText(dataObject);
                for (String displayText : displayTextStrings) {
                    if (displayText.contains(startText)) {
                        filteredData.add(dataObject);
                        // Stops after the first matching string, so an item whose first name and
                        // real name both match is added only once.
                        break;
                    }
                }
            }

            results.count = filteredData.size();
            results.values = filteredData;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only displayItems is replaced; fullItemList stays whole, so the next filter pass can
            // bring back items that this one hid.
            displayItems = (List<PersistedModelObj>)results.values;
            notifyDataSetChanged();
        }
    };

    /**
     * Collects the lowercased strings an item can be found by. For a user, that is the account
     * name plus any first, last and real name that is non-null and non-empty; for a channel or
     * group, its name. Other types throw, which also aborts the filter pass.
     */
    private ArrayList<String> getDisplayText(PersistedModelObj item) {
        ArrayList<String> text = new ArrayList<String>();
        if (item.getModelObj() instanceof User) {
            User user = (User) item.getModelObj();
            text.add(user.getName().toLowerCase());
            if (!Strings.isNullOrEmpty(user.getProfile().getFirstName())) {
                text.add(user.getProfile().getFirstName().toLowerCase());
            }

            if (!Strings.isNullOrEmpty(user.getProfile().getLastName())) {
                text.add(user.getProfile().getLastName().toLowerCase());
            }

            if (!Strings.isNullOrEmpty(user.getProfile().getRealName())) {
                text.add(user.getProfile().getRealName().toLowerCase());
            }
        } else if (item.getModelObj() instanceof MultipartyChannel) {
            PersistedMsgChannelObj<MultipartyChannel> mpartyChannel = (PersistedMsgChannelObj<MultipartyChannel>) item;
            // The channel name is lowercased here, so it matches search text typed in any case.
            text.add(mpartyChannel.getModelObj().getName().toLowerCase());
        } else {
            throw new IllegalStateException("Unsupported item type");
        }

        return text;
    }

    /**
     * Caches the row's name and image views so that getView skips view lookups on recycled rows;
     * the fields are filled by ButterKnife injection in the constructor.
     */
    public class Holder {
        @InjectView(R.id.join_name) TextView name;
        @InjectView(R.id.join_img)  ImageView img;

        private Holder(View convertView) {
            ButterKnife.inject(this, convertView);
        }
    }
}
