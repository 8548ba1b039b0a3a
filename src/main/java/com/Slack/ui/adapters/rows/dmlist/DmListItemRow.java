/*
 * Builds one chat-list row for a team member. The constructor works out the last message's text,
 * display time and unread flag once. getView binds those, plus the member's picture, name,
 * presence dot and, for view type 2, job title, into a recycled or freshly inflated layout. Unread
 * state switches the name to a heavier Lato font, and for view type 1 the message preview as well.
 * Tapping the thumbnail starts ProfileActivity with a shared-element transition on that thumbnail.
 */
package com.Slack.ui.adapters.rows.dmlist;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.Message;
import com.Slack.model.User;
import com.Slack.persistence.MessageCountManager;
import com.Slack.prefs.PrefsManager;
import com.Slack.ui.ProfileActivity;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.utils.TimeUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.UserUtils;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/* Container for displaying each DM row in the DM/Chats list */
public class DmListItemRow implements Row {
    private final String STATUS_AWAY = "away";
    /**
     * Drawable ids shown at the right end of the name for away and available presence.
     */
    private final int STATUS_DOT_AWAY = R.drawable.status_dot_away;
    private final int STATUS_DOT_AVAILABLE = R.drawable.status_dot_available;
    private final int THUMBNAIL_PLACEHOLDER = R.drawable.ic_person;

    private final int viewType;
    private User teamMember;
    private Message lastMessage;
    private PrefsManager prefsManager;
    private MsgFormatter msgFormatter;
    /**
     * lastMsgText, lastMsgTime and hasUnread keep these defaults when the row has no last message.
     */
    private String lastMsgText = null;
    private String lastMsgTime = null;
    private boolean hasUnread = false;
    private boolean showDivider;

    public DmListItemRow(Context context,
                         int viewType,
                         User teamMember,
                         Message lastMessage,
                         String dmId,
                         boolean showDivider,
                         PrefsManager prefsManager,
                         MessageCountManager msgCountManager,
                         MsgFormatter msgFormatter) {
        this.viewType = viewType;
        this.teamMember = teamMember;
        this.lastMessage = lastMessage;
        this.showDivider = showDivider;
        this.prefsManager = prefsManager;
        this.msgFormatter = msgFormatter;
        // Only a DM with a last message gets preview text, a relative time and an unread check.
        // Otherwise the message count manager is never consulted and the row reads as read.
        if (lastMessage != null) {
            this.lastMsgText = lastMessage.getText();
            this.lastMsgTime = TimeUtils.getDisplayTimeSinceTs(lastMessage.getTs(), context,
                    prefsManager.getUserPrefs());
            this.hasUnread = msgCountManager.isUnread(dmId);
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dm_list_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Set user pic
        UiUtils.setUserPic(holder.thumbnail, teamMember, THUMBNAIL_PLACEHOLDER, true);

        // Set last msg time
        UiUtils.setTextAndVisibility(holder.time, lastMsgTime);

        // Set user name and presence. Bolden name if there is unread message(s).
        UiUtils.setTextAndVisibility(holder.username, UserUtils.getDisplayName(prefsManager, teamMember, false));
        // The presence dot comes from isAway on the user object and is placed as the right
        // compound drawable.
        holder.username.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                teamMember.isAway() ? STATUS_DOT_AWAY : STATUS_DOT_AVAILABLE,
                0);

        UiUtils.setDefaultFormattedText(msgFormatter, holder.lastMsg, lastMsgText);

        // INVISIBLE rather than GONE, so a hidden divider still takes up its layout space.
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);

        String usernameFontPath;
        // Fonts are set on every bind because a recycled view may still carry the weight from a
        // previous row.
        if (hasUnread) {
            usernameFontPath = "fonts/Lato-Black.ttf";
        } else {
            usernameFontPath = "fonts/Lato-Regular.ttf";
        }
        holder.username.setTypeface(TypefaceUtils.load(parent.getContext().getAssets(), usernameFontPath));

        // Type 1 styles the preview by unread state and hides the job title. Type 2 shows the job
        // title and leaves the preview font unchanged. Any other type touches neither.
        switch (getViewType()) {
            case 1:
                String lastMsgFontPath;
                if (hasUnread) {
                    lastMsgFontPath = "fonts/Lato-Bold.ttf";
                } else {
                    lastMsgFontPath = "fonts/Lato-Regular.ttf";
                }
                holder.lastMsg.setTypeface(TypefaceUtils.load(parent.getContext().getAssets(), lastMsgFontPath));
                holder.jobTitle.setVisibility(View.GONE);
                break;
            case 2:
                UiUtils.setTextAndVisibility(holder.jobTitle, getJobTitle(teamMember.getProfile()));
                break;
        }

        final ViewHolder clickHolder = holder;
        // open user profile
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context must be an Activity for these casts. The thumbnail is the
                // shared element, matched by the transition name string.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (Activity) v.getContext(), clickHolder.thumbnail,
                    v.getContext().getString(R.string.transition_profile));
                ActivityCompat.startActivity(
                    (Activity) v.getContext(),
                    ProfileActivity.getStartingIntent(v.getContext(), teamMember.getId()),
                    options.toBundle());
            }
        });

        return convertView;
    }

    /**
     * Returns null when there is no profile or no title, and getView passes that on to the job
     * title view.
     */
    private String getJobTitle(User.Profile profile) {
        String title = null;
        if (profile != null && profile.getTitle() != null) {
            title = profile.getTitle();
        }
        return title;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getUserId() {
        return teamMember.getId();
    }

    static class ViewHolder {
        @InjectView(R.id.thumbnail) ImageView thumbnail;
        @InjectView(R.id.username) TextView username;
        @InjectView(R.id.time) TextView time;
        @InjectView(R.id.last_msg) TextView lastMsg;
        @InjectView(R.id.job_title) TextView jobTitle;
        @InjectView(R.id.dm_list_divider) View divider;

        private ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
