/*
 * Builds one sidebar row from a MessagingChannel each time the list binds it. The injected stores
 * give the muted, unread and mention state for the channel id. That state picks the text colour
 * and font, and the kind of channel picks which prefix child is shown. DMs are named after the
 * stored user and get a presence or Slackbot icon; other channels use their own name. getTs gives
 * the latest message's timestamp.
 */
package com.Slack.ui.adapters.rows.channelspane;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Slack.R;
import com.Slack.model.DM;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.adapters.rows.ModelObjRow;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * One channel, group or DM in the channels pane: a # / lock / presence prefix and the name. Unread
 * names are bold, names with mentions take the badge colour, muted ones are dimmed and the open
 * conversation is highlighted.
 */
public class ChannelsPaneItemRow extends ModelObjRow<MessagingChannel> {
    // Children of the prefix flipper in channel_list_item, in layout order.
    private static final int PREFIX_CHANNEL = 0;
    private static final int PREFIX_GROUP = 1;
    private static final int PREFIX_DM = 2;
    private static final int PREFIX_ARCHIVED = 3;
    private static final int PREFIX_SLACKBOT = 4;

    @Inject PersistentStore persistentStore;
    @Inject PrefsManager prefsManager;
    @Inject MessageCountManager messageCountManager;
    @Inject SideBarTheme sideBarTheme;

    /**
     * Fixed when the row is made, so a change of open conversation needs new rows to show.
     */
    private final boolean isSelected;

    public ChannelsPaneItemRow(Context context, int viewType, MessagingChannel msgChannel, boolean isSelected) {
        super(context, viewType, msgChannel);
        this.isSelected = isSelected;
    }

    @Nullable
    @Override
    public String getTs() {
        // With no latest message, getTs returns null.
        Message latest = getModelObject().getLatest();
        return latest != null ? latest.getTs() : null;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.channel_list_item, parent, false);
        }
        Context context = parent.getContext();
        ViewFlipper prefix = (ViewFlipper) convertView.findViewById(R.id.prefix_flipper);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);

        MessagingChannel msgChannel = getModelObject();
        String id = msgChannel.getId();
        boolean muted = prefsManager.getUserPrefs().isChannelMuted(id);
        boolean hasMentions = messageCountManager.hasMentions(id);
        // A mention counts as unread, so a channel with mentions is bold even when isUnread is
        // false.
        boolean unread = hasMentions || messageCountManager.isUnread(id);
        // Selection wins over mentions, which win over the muted or normal colour. For example, a
        // selected muted channel with mentions takes the active text colour.
        int textColor = isSelected ? sideBarTheme.getActiveItemTextColor()
                : hasMentions ? sideBarTheme.getHighContrastBadgeColor() : sideBarTheme.getChannelsTextColor(muted);

        String name;
        if (msgChannel.isDM()) {
            String userId = ((DM) msgChannel).getUser();
            // Null when the user is not stored; the name and the away flag below both allow for
            // that.
            PersistedModelObj<User> userPmo = persistentStore.getUser(userId);
            // A user not stored yet shows by id until the next reload.
            name = userPmo != null ? UserUtils.getDisplayName(prefsManager, userPmo.getModelObj(), false) : userId;
            // Slackbot is matched by id before any presence check, so its DM shows the heart,
            // tinted with the not-away presence colour.
            if (UserUtils.SLACKBOT_ID.equals(userId)) {
                prefix.setDisplayedChild(PREFIX_SLACKBOT);
                ((ImageView) convertView.findViewById(R.id.slackbot_heart)).setImageDrawable(
                        UiUtils.tintDrawable(context, R.drawable.ic_slackbot_heart_8dp, sideBarTheme.getPresenceIndColor(false)));
            } else {
                // A user who is not stored counts as not away.
                boolean away = userPmo != null && userPmo.getModelObj().isAway();
                prefix.setDisplayedChild(PREFIX_DM);
                ((ImageView) convertView.findViewById(R.id.presence_indicator)).setImageDrawable(
                        UiUtils.tintDrawable(context, R.drawable.sidebar_presence_indicator, sideBarTheme.getPresenceIndColor(away)));
            }
        } else {
            MultipartyChannel multipartyChannel = (MultipartyChannel) msgChannel;
            name = multipartyChannel.getName();
            // Archived is checked first, so an archived group shows the archived prefix and no
            // lock.
            if (multipartyChannel.isArchived()) {
                prefix.setDisplayedChild(PREFIX_ARCHIVED);
            } else if (multipartyChannel.isGroup()) {
                // The lock takes the row's text colour, so it follows selection and mentions.
                prefix.setDisplayedChild(PREFIX_GROUP);
                ((ImageView) convertView.findViewById(R.id.group_lock)).setImageDrawable(
                        UiUtils.tintDrawable(context, R.drawable.ic_lock_8dp, textColor));
            } else {
                prefix.setDisplayedChild(PREFIX_CHANNEL);
            }
        }

        titleView.setText(name);
        titleView.setTextColor(textColor);
        // Set on every bind, because views are recycled.
        titleView.setTypeface(TypefaceUtils.load(context.getAssets(),
                unread ? "fonts/Lato-Black.ttf" : "fonts/Lato-Regular.ttf"));
        // Transparent has to be set too, because a recycled view may still carry a selected row's
        // background.
        convertView.setBackgroundColor(isSelected ? sideBarTheme.getActiveItemColor() : Color.TRANSPARENT);
        return convertView;
    }
}
