/*
 * Builds the styled text shown at the start of a conversation's history. getStartOfChannelMessage
 * picks the case from the channel id type, loads the channel, group or DM from the PersistentStore
 * and delegates to the DM or the multiparty builder. getLimitedChannelMessage appends a
 * limited-history notice to that result. Names are added with foreground-color spans: the channel
 * name in the link color and user names in each user's own color.
 */
package com.Slack.ui.fragments.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.Slack.R;
import com.Slack.model.DM;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.ChannelUtils;
import com.google.common.base.Objects;

import java.text.DateFormat;

import org.joda.time.DateTime;

public class ChannelStartMessageHelper {

    // not instantiable
    private ChannelStartMessageHelper() {
    }

    public static SpannableStringBuilder getLimitedChannelMessage(Context context, PersistentStore persistentStore, String msgChannelId, String loggedInUserId) {

        // For an unknown or missing channel this is an empty builder, so the result is just the
        // limited notice.
        final SpannableStringBuilder ssb = getStartOfChannelMessage(context, persistentStore, msgChannelId, loggedInUserId);
        ssb.append(context.getString(R.string.channel_start_limited));
        return ssb;
    }

    public static SpannableStringBuilder getStartOfChannelMessage(Context context, PersistentStore persistentStore, String msgChannelId, String loggedInUser) {

        final ChannelUtils.MessagingChannelIdType messagingChannelType = ChannelUtils.getMessagingChannelType(msgChannelId);
        PersistedMsgChannelObj<? extends MultipartyChannel> pmo;
        PersistedMsgChannelObj<DM> dmPmo;
        PersistedMsgChannelObj<? extends MultipartyChannel> multipartyChannelPmo;

        // An id type not listed here, or a channel missing from the store, ends up as the empty
        // builder below, so callers always get a non-null builder.
        switch (messagingChannelType) {
            case PUBLIC_CHANNEL:
                pmo = persistentStore.getChannel(msgChannelId);
                if (pmo != null) {
                    return getStartOfMultipartyChannelMessage(context, persistentStore, pmo.getModelObj(), loggedInUser);
                }
                break;
            case PRIVATE_GROUP:
                multipartyChannelPmo = persistentStore.getGroup(msgChannelId);
                if (multipartyChannelPmo != null) {
                    return getStartOfMultipartyChannelMessage(context, persistentStore, multipartyChannelPmo.getModelObj(), loggedInUser);
                }
                break;
            case DIRECT_MESSAGE:
                dmPmo = persistentStore.getDM(msgChannelId);
                if (dmPmo != null) {
                    return getStartOfDmMessage(context, persistentStore, dmPmo.getModelObj());
                }
                break;
        }
        return new SpannableStringBuilder();
    }

    private static SpannableStringBuilder getStartOfDmMessage(Context context, PersistentStore persistentStore, DM dm) {

        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getString(R.string.dm_text_beginning));
        // The DM partner is looked up once and appended twice, around the dm_text_private string;
        // when the user is not stored, the default-name string is used both times.
        PersistedModelObj<User> user = persistentStore.getUser(dm.getUser());
        if (user != null) {
            addUserNameAndColor(ssb, user.getModelObj());
        } else {
            ssb.append(context.getString(R.string.dm_start_default_user_name));
        }
        ssb.append(context.getString(R.string.dm_text_private));
        if (user != null) {
            addUserNameAndColor(ssb, user.getModelObj());
        } else {
            ssb.append(context.getString(R.string.dm_start_default_user_name));
        }
        ssb.append(context.getString(R.string.dm_to_see_it));

        return ssb;
    }

    private static SpannableStringBuilder getStartOfMultipartyChannelMessage(Context context, PersistentStore persistentStore, MultipartyChannel channel, String loggedInUser) {

        final boolean isGroup = channel.isGroup();
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getString(R.string.channel_start_beginning));
        // start marks where the channel name begins, so only the name gets the link-color span.
        int start = ssb.length();
        ssb.append(channel.getDisplayName());
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), start, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isGroup) {
            ssb.append(context.getString(R.string.channel_start_group_which));
        } else {
            ssb.append(context.getString(R.string.channel_start_channel_which));
        }
        // if this is the loggedInUserId change message from "created by" to "you created"
        if (Objects.equal(loggedInUser, channel.getCreator())) {
            ssb.append(context.getString(R.string.channel_start_you_created));
        } else {
            ssb.append(context.getString(R.string.channel_start_created_by));
            PersistedModelObj<User> userPmo = persistentStore.getUser(channel.getCreator());
            if (userPmo != null) {
                addUserNameAndColor(ssb, userPmo.getModelObj());
            } else {
                ssb.append(context.getString(R.string.channel_start_a_team_member));
            }
        }

        // channel published timestamp is stored in seconds, convert to milliseconds
        final DateTime now = new DateTime();
        // Example: a channel created 30 seconds ago gives just_now, and one created 3 hours ago
        // gives a_few_hours. A time on the previous calendar day more than 5 hours ago gives
        // yesterday. A time earlier today but more than 5 hours ago falls through to the
        // long-format date, as does anything older, and a creation time in the future counts as
        // just now.
        final DateTime created = new DateTime(channel.getCreated() * 1000);
        if (created.isAfter(now.minusMinutes(1))) {
            ssb.append(context.getString(R.string.channel_start_just_now));
        } else if (created.isAfter(now.minusHours(5))) {
            ssb.append(context.getString(R.string.channel_start_a_few_hours));
        } else if (created.toLocalDate().equals(now.minusDays(1).toLocalDate())) {
            ssb.append(context.getString(R.string.channel_start_yesterday));
        } else {
            // DateFormat.getDateInstance uses the default locale for the long date string.
            String date = DateFormat.getDateInstance(DateFormat.LONG).format(created.toDate());
            ssb.append(context.getString(R.string.channel_start_on_date_x, date));
        }
        return ssb;
    }

    private static SpannableStringBuilder addUserNameAndColor(SpannableStringBuilder ssb, User user) {
        final int start = ssb.length();
        ssb.append(user.getDisplayName());
        // The color is stored without a leading '#', which is added before parsing; a null color
        // leaves the name unstyled.
        final String color = user.getColor();
        if (color != null) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#" + color)), start, ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
