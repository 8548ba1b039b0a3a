/*
 * Decides when message rows are grouped under one header and fills the header views of a row
 * holder for users, bots, comments, search matches and pending or failed sends. The grouping
 * checks compare a message with the message before it. Either the same sender posted within five
 * minutes, or the message is a comment on the same file on the same day. Callers pass that boolean
 * into setHeader, setCommentHeader or setPendingOrFailedHeader, which then build either a full
 * header or a collapsed "shadow" header. Other methods look up users and bots in PersistentStore,
 * decide from team prefs whether a message may be edited or deleted, and build an archive
 * permalink.
 */
package com.Slack.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.Slack.R;
import com.Slack.api.response.SearchMsgApiResponse;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.Bot;
import com.Slack.model.Comment;
import com.Slack.model.DM;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.Account;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.TeamSharedPrefs;
import com.Slack.ui.adapters.rows.BaseRowViewHolder;
import com.Slack.ui.adapters.rows.PendingOrFailedRow;
import com.google.common.base.Strings;

import java.net.URLEncoder;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Holds only static members and constants, so each method depends only on its arguments and the
 * views it is given.
 */
public class MessageUtils {

    public static final String TWITTER_SERVICE_NAME = "twitter";
    public static final int AVATAR_THUMBNAIL_CORNER_RADIUS = 3;
    public static final int AVATAR_PLACEHOLDER = R.drawable.avatar_placeholder;

    /**
     * lastMsg is the message before message. Because of the && order, the file ids are compared
     * only after lastMsg is known to be a file comment or file share, and the calendar-day check
     * runs last.
     */
    public static boolean isShadowComment(Message message, Message lastMsg) {
        // if this current msg is a comment on the last msg's file and both messages are on the same day
        return isCommentOrFileShare(lastMsg)
                && isCommentOnSameFile(message, lastMsg)
                && TimeUtils.areSameDay(message.getTs(), lastMsg.getTs());
    }

    public static boolean isCommentOrFileShare(Message msg){
        return msg.getSubtype() == EventSubType.file_comment
                || msg.getSubtype() == EventSubType.file_share;
    }

    /**
     * Compares file ids with equals rather than file object identity, so two messages carrying
     * separate file objects with the same id still match.
     */
    public static boolean isCommentOnSameFile(Message message, Message lastMsg) {
        return message.getFile().getId().equals(lastMsg.getFile().getId());
    }

    /**
     * Returns false only in one case: a shadow comment whose predecessor is itself a comment. A
     * shadow comment after a file_share returns true, and any message that is not a shadow comment
     * returns true.
     */
    public static boolean showQuoteImage(Message message, Message lastMsg) {
        boolean isShadowComment = isShadowComment(message, lastMsg);
        return (isShadowComment && lastMsg.getSubtype() == EventSubType.file_share)
                || !isShadowComment;
    }

    /**
     * All three checks must pass. A channel_join posted by the same user a minute after their last
     * message still gets a full header, because its subtype does not allow grouping.
     */
    public static boolean isShadowMessage(Message message, Message lastMsg) {
        return isMessageFromSameUser(message, lastMsg)
                && lessThan5Minutes(message, lastMsg)
                && subtypeSupportsShadowMsg(message.getSubtype());
    }

    /**
     * A match on either ids or usernames is enough. Messages that carry a username but no user id
     * can therefore still group.
     */
    public static boolean isMessageFromSameUser(Message message, Message lastMsg) {
        // check if the current and last messages' user ids or usernames are same
        return isSameUser(message.getUser(), lastMsg.getUser())
                || isSameUser(message.getUsername(), lastMsg.getUsername());
    }

    /**
     * The comparison ignores case. A null or empty value on either side never matches, so two
     * messages with no user id do not count as the same sender by id.
     */
    public static boolean isSameUser(String user1, String user2) {
        return !Strings.isNullOrEmpty(user1)
                && !Strings.isNullOrEmpty(user2)
                && user1.equalsIgnoreCase(user2);
    }

    /**
     * Timestamps are seconds, parsed as doubles, and the absolute difference is divided by 60 to
     * get minutes. For 100.5 and 350.5 the difference is 250 seconds, which gives 4.17 minutes and
     * so true. A missing or empty ts on either message also returns true, so only the other checks
     * decide.
     */
    public static boolean lessThan5Minutes(Message message, Message lastMsg) {
        return Strings.isNullOrEmpty(message.getTs()) || Strings.isNullOrEmpty(lastMsg.getTs()) ||
                //noinspection ConstantConditions
                Math.abs(Double.valueOf(message.getTs()) - Double.valueOf(lastMsg.getTs())) / 60 < 5;
    }

    /**
     * A null subtype counts as an ordinary message and may be grouped. Each subtype listed below
     * always starts a new full header.
     */
    public static boolean subtypeSupportsShadowMsg(EventSubType subtype) {
        if (subtype == null) {
            return true;
        }
        switch (subtype) {
            case channel_join:
            case channel_leave:
            case channel_topic:
            case channel_name:
            case channel_purpose:
            case channel_archive:
            case channel_unarchive:
            case group_join:
            case group_leave:
            case group_topic:
            case group_name:
            case group_purpose:
            case group_archive:
            case group_unarchive:
            case me_message:
            case file_share:
                return false;
            default:
                return true;
        }
    }

    /**
     * Shadow comments keep the time, star and name but hide the avatar. Other comments get the
     * same full user header as ordinary messages.
     */
    public static void setCommentHeader(boolean isShadowcomment, BaseRowViewHolder holder, Message message,
                                        User user, PrefsManager prefsManager, Context context) {
        if (isShadowcomment) {
            setShadowCommentHeader(holder, message, user, prefsManager);
        } else {
            setMessageHeader(holder, message, user, prefsManager, context);
        }
    }

    /**
     * The bot form of the comment header. bot may be null, in which case the name and icon come
     * from the message alone.
     */
    public static void setCommentHeader(boolean isShadowcomment, BaseRowViewHolder holder, Message message,
                                        @Nullable Bot bot, PrefsManager prefsManager, Context context, EmojiManager emojiManager) {
        if (isShadowcomment) {
            setShadowCommentHeader(holder, message, bot, prefsManager);
        } else {
            setMessageHeader(holder, message, prefsManager, bot, context, emojiManager);
        }
    }

    /**
     * The pending or failed shadow form only collapses the thumbnail and hides the name. Time and
     * star views are not touched on this holder type.
     */
    public static void setPendingOrFailedHeader(boolean isShadowMessage,
                                          PendingOrFailedRow.PendingOrFailedViewHolder holder, Message message,
                                          User user, Context context,
                                          PrefsManager prefsManager) {
        if (isShadowMessage) {
            setShadowPendingOrFailedMsgHeader(holder);
        } else {
            setPendingOrFailedMsgHeader(holder, message, user, prefsManager, context);
        }
    }

    /**
     * A shadow message hides the entire header. Otherwise the avatar, display name, time and star
     * are filled from the user.
     */
    public static void setHeader(boolean isShadowMessage, BaseRowViewHolder holder, Message message,
                                  User user, Context context,
                                  PrefsManager prefsManager) {
        if (isShadowMessage) {
            setShadowMessageHeader(holder);
        } else {
            setMessageHeader(holder, message, user, prefsManager, context);
        }
    }

    public static void setHeader(boolean isShadowMessage, BaseRowViewHolder holder, Message message,
                                 @Nullable Bot bot, Context context,
                                 PrefsManager prefsManager, EmojiManager emojiManager) {
        if (isShadowMessage) {
            setShadowMessageHeader(holder);
        } else {
            setMessageHeader(holder, message, prefsManager, bot, context, emojiManager);
        }
    }

    /**
     * Always builds a full header, never a shadow one.
     */
    public static void setHeader(BaseRowViewHolder holder, Message message, User user,
                                 PrefsManager prefsManager, Context context) {
        setHeader(false, holder, message, user, context, prefsManager);
    }

    /**
     * Always builds a full bot header, never a shadow one.
     */
    public static void setHeader(BaseRowViewHolder holder, Message message, @Nullable Bot bot,
                                 PrefsManager prefsManager, Context context, EmojiManager emojiManager) {
        setHeader(false, holder, message, bot, context, prefsManager, emojiManager);
    }

    /**
     * The star here follows only the comment's own starred flag. A null user gets the placeholder
     * avatar and an empty name.
     */
    public static void setFileDetailsCommentHeader(BaseRowViewHolder holder, Comment comment,
                                                   @Nullable User user, PrefsManager prefsManager, Context context) {
        holder.botIdentifier.setVisibility(View.GONE);
        UiUtils.setTextAndVisibility(holder.messageTime,
                TimeUtils.getTime(String.valueOf(comment.getTimestamp()), prefsManager.getUserPrefs()));
        holder.messageStar.setVisibility(comment.isStarred() ? View.VISIBLE : View.GONE);
        holder.userThumbnail.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.message_thumb_size);
        if (user == null) {
            UiUtils.setImageWithRoundedTransform(holder.userThumbnail, AVATAR_PLACEHOLDER, AVATAR_THUMBNAIL_CORNER_RADIUS);
            UiUtils.setTextAndVisibility(holder.userName, "");
        } else {
            UiUtils.setUserPic(holder.userThumbnail, user, AVATAR_PLACEHOLDER, false);
            UiUtils.setTextAndVisibility(holder.userName, UserUtils.getDisplayName(prefsManager, user, false));
        }
    }

    /**
     * Uses setText rather than setTextAndVisibility, and always hides the star. Without a user,
     * the name falls back to the username stored on the match.
     */
    public static void setSearchHeader(BaseRowViewHolder holder, SearchMsgApiResponse.SearchMsgMatch message,
                                   User user, PrefsManager prefsManager, Context context) {
        holder.botIdentifier.setVisibility(View.GONE);
        UiUtils.setText(holder.messageTime, TimeUtils.getTime(message.getTs(), prefsManager.getUserPrefs()));

        holder.userThumbnail.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.message_thumb_size);
        holder.messageStar.setVisibility(View.GONE);
        if (user == null) {
            UiUtils.setImageWithRoundedTransform(holder.userThumbnail, AVATAR_PLACEHOLDER, AVATAR_THUMBNAIL_CORNER_RADIUS);
            UiUtils.setText(holder.userName, message.getUsername());
        } else {
            UiUtils.setUserPic(holder.userThumbnail, user, AVATAR_PLACEHOLDER, false);
            UiUtils.setText(holder.userName, UserUtils.getDisplayName(prefsManager, user, false));
        }
    }

    /**
     * The bot marker is shown even when bot is null, because the match itself came from a bot.
     */
    public static void setSearchHeader(BaseRowViewHolder holder, SearchMsgApiResponse.SearchMsgMatch message,
                        @Nullable Bot bot, PrefsManager prefsManager, Context context, EmojiManager emojiManager) {
        holder.botIdentifier.setVisibility(View.VISIBLE);
        UiUtils.setText(holder.messageTime, TimeUtils.getTime(message.getTs(), prefsManager.getUserPrefs()));

        int imageThumbSize = (int) context.getResources().getDimension(R.dimen.message_thumb_size);
        holder.userThumbnail.getLayoutParams().height = imageThumbSize;
        holder.messageStar.setVisibility(View.GONE);
        // With no bot record, the icons on the match are used if present, otherwise the
        // placeholder image.
        if (bot == null) {
            if (message.getIcons() != null) {
                UiUtils.setImageWithResizeAndRoundedTransform(
                        holder.userThumbnail,
                        getBotIcon(message.getIcons()),
                        AVATAR_THUMBNAIL_CORNER_RADIUS,
                        imageThumbSize,
                        imageThumbSize,
                        AVATAR_PLACEHOLDER,
                        emojiManager);
            } else {
                UiUtils.setImageWithRoundedTransform(holder.userThumbnail, AVATAR_PLACEHOLDER, AVATAR_THUMBNAIL_CORNER_RADIUS);
            }
            UiUtils.setText(holder.userName, message.getUsername());
        } else {
            // Icons on the match override the bot's own icons, as chosen in getBotAvatar.
            UiUtils.setImageWithResizeAndRoundedTransform(
                    holder.userThumbnail,
                    getBotAvatar(bot, message.getIcons()),
                    AVATAR_THUMBNAIL_CORNER_RADIUS,
                    imageThumbSize,
                    imageThumbSize,
                    AVATAR_PLACEHOLDER,
                    emojiManager);
            UiUtils.setText(holder.userName, getBotDisplayName(bot, message.getUsername()));
        }
    }


    /**
     * Sets only the avatar and name. Pending or failed rows show no time, star or bot marker from
     * here.
     */
    private static void setPendingOrFailedMsgHeader(PendingOrFailedRow.PendingOrFailedViewHolder holder,
                                                      Message message, User user, PrefsManager prefsManager,
                                                      Context context) {
        holder.userThumbnail.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.message_thumb_size);
        if (user == null) {
            UiUtils.setImageWithRoundedTransform(holder.userThumbnail, AVATAR_PLACEHOLDER, AVATAR_THUMBNAIL_CORNER_RADIUS);
            UiUtils.setTextAndVisibility(holder.userName, message.getUsername());
        } else {
            UiUtils.setUserPic(holder.userThumbnail, user, AVATAR_PLACEHOLDER, false);
            UiUtils.setTextAndVisibility(holder.userName, UserUtils.getDisplayName(prefsManager, user, false));
        }
    }

    private static void setMessageHeader(BaseRowViewHolder holder, Message message, User user,
                                         PrefsManager prefsManager, Context context) {
        holder.botIdentifier.setVisibility(View.GONE);
        UiUtils.setTextAndVisibility(holder.messageTime,
                TimeUtils.getTime(message.getTs(), prefsManager.getUserPrefs()));
        setStarVisibility(holder.messageStar, message);

        // The height is reset on every full bind because setShadowMessageHeader shrinks the same
        // field to 1.
        holder.userThumbnail.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.message_thumb_size);
        if (user == null) {
            UiUtils.setImageWithRoundedTransform(holder.userThumbnail, AVATAR_PLACEHOLDER, AVATAR_THUMBNAIL_CORNER_RADIUS);
            UiUtils.setTextAndVisibility(holder.userName, message.getUsername());
        } else {
            UiUtils.setUserPic(holder.userThumbnail, user, AVATAR_PLACEHOLDER, false);
            UiUtils.setTextAndVisibility(holder.userName, UserUtils.getDisplayName(prefsManager, user, false));
        }
    }

    /**
     * The bot form of the full header; bot may be null. The thumbnail is resized to the standard
     * size so that large bot images fit.
     */
    private static void setMessageHeader(BaseRowViewHolder holder, Message message, PrefsManager prefsManager,
                                         Bot bot, Context context, EmojiManager emojiManager) {
        holder.botIdentifier.setVisibility(View.VISIBLE);
        UiUtils.setTextAndVisibility(holder.messageTime,
                TimeUtils.getTime(message.getTs(), prefsManager.getUserPrefs()));
        setStarVisibility(holder.messageStar, message);

        int imageThumbSize = (int) context.getResources().getDimension(R.dimen.message_thumb_size);
        holder.userThumbnail.getLayoutParams().height = imageThumbSize;
        // An unknown bot falls back to the icons carried on the message, then to the placeholder.
        if (bot == null) {
            if (message.getIcons() != null) {
                String botIcon = getBotIcon(message.getIcons());
                UiUtils.setImageWithResizeAndRoundedTransform(holder.userThumbnail, botIcon, AVATAR_THUMBNAIL_CORNER_RADIUS, imageThumbSize, imageThumbSize, AVATAR_PLACEHOLDER, emojiManager);
            } else {
                UiUtils.setImageWithRoundedTransform(holder.userThumbnail, AVATAR_PLACEHOLDER, AVATAR_THUMBNAIL_CORNER_RADIUS);
            }
            UiUtils.setTextAndVisibility(holder.userName, message.getUsername());
        } else {
            // getBotAvatar prefers the message's icons over the bot's icons. getBotDisplayName
            // prefers the message's username over the bot's name.
            String botAvatar = getBotAvatar(bot, message.getIcons());
            UiUtils.setImageWithResizeAndRoundedTransform(holder.userThumbnail, botAvatar, AVATAR_THUMBNAIL_CORNER_RADIUS, imageThumbSize, imageThumbSize, AVATAR_PLACEHOLDER, emojiManager);
            UiUtils.setTextAndVisibility(holder.userName, getBotDisplayName(bot, message.getUsername()));
        }
    }

    /**
     * The thumbnail is made INVISIBLE with a height of 1 rather than GONE, so it still takes part
     * in layout but takes almost no vertical space. The other header views are removed with GONE.
     */
    private static void setShadowMessageHeader(BaseRowViewHolder holder) {
        holder.botIdentifier.setVisibility(View.GONE);
        holder.userThumbnail.getLayoutParams().height = 1;
        holder.userThumbnail.setVisibility(View.INVISIBLE);
        holder.userName.setVisibility(View.GONE);
        holder.messageTime.setVisibility(View.GONE);
        holder.messageStar.setVisibility(View.GONE);
    }

    private static void setShadowPendingOrFailedMsgHeader(PendingOrFailedRow.PendingOrFailedViewHolder holder) {
        holder.userThumbnail.getLayoutParams().height = 1;
        holder.userThumbnail.setVisibility(View.INVISIBLE);
        holder.userName.setVisibility(View.GONE);
    }

    /**
     * Unlike the shadow message header, this keeps the time, star and name visible. It also hides
     * the avatar without changing its height.
     */
    private static void setShadowCommentHeader(BaseRowViewHolder holder, Message message,
                                               User user, PrefsManager prefsManager) {
        holder.botIdentifier.setVisibility(View.GONE);
        UiUtils.setTextAndVisibility(holder.messageTime,
                TimeUtils.getTime(message.getTs(), prefsManager.getUserPrefs()));
        setStarVisibility(holder.messageStar, message);

        holder.userThumbnail.setVisibility(View.INVISIBLE);
        if (user == null) {
            UiUtils.setTextAndVisibility(holder.userName, message.getUsername());
        } else {
            UiUtils.setTextAndVisibility(holder.userName, UserUtils.getDisplayName(prefsManager, user, false));
        }
    }

    /**
     * The bot marker stays visible even when bot is null, matching the full bot header.
     */
    private static void setShadowCommentHeader(BaseRowViewHolder holder, Message message,
                                               Bot bot, PrefsManager prefsManager) {
        holder.botIdentifier.setVisibility(View.VISIBLE);
        UiUtils.setTextAndVisibility(holder.messageTime,
                TimeUtils.getTime(message.getTs(), prefsManager.getUserPrefs()));
        setStarVisibility(holder.messageStar, message);

        holder.userThumbnail.setVisibility(View.INVISIBLE);
        if (bot == null) {
            UiUtils.setTextAndVisibility(holder.userName, message.getUsername());
        } else {
            UiUtils.setTextAndVisibility(holder.userName, getBotDisplayName(bot, message.getUsername()));
        }
    }

    /**
     * The star shows when either the message or the comment attached to it is starred.
     */
    public static void setStarVisibility(ImageView starView, Message message) {
        starView.setVisibility(message.isStarred()
                        || (message.getComment() != null && message.getComment().isStarred())
                ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Gets the Bot associated with the specified botId from the persistent store. May return null if the bot is not
     * found or if the specified botId is empty.
     */
    @Nullable
    public static Bot getBot(String botId, PersistentStore persistentStore) {
        Bot bot = null;
        // A null or empty id skips both the store lookup and the warning.
        if (!Strings.isNullOrEmpty(botId)) {
            PersistedModelObj<Bot> persistedBotObj = persistentStore.getBot(botId);
            if (persistedBotObj != null) {
                bot = persistedBotObj.getModelObj();
            }
            else {
                // A missing bot is logged at warn level and null is returned; nothing is thrown.
                Timber.w("No bot object found for bot id: "+botId);
            }
        }
        return bot;
    }

    /**
     * Gets the User object associated with the provided userId from the persistent store. Might return null if the
     * User is not found or if the userId is empty.
     */
    @Nullable
    public static User getUser(String userId, PersistentStore persistentStore) {
        User user = null;
        // A null or empty id skips both the store lookup and the warning.
        if (!Strings.isNullOrEmpty(userId)) {
            PersistedModelObj<User> persistedUserObj = persistentStore.getUser(userId);
            if (persistedUserObj != null) {
                user = persistedUserObj.getModelObj();
            }
            else {
                Timber.w("No user object found for userId: %s", userId);
            }
        }
        return user;
    }

    /**
     * Icons supplied on the message take precedence over the bot record's icons. The bot's icons
     * are read only when overrideIcons is null.
     */
    public static String getBotAvatar(Bot bot, Bot.Icons overrideIcons) {
        return getBotIcon(overrideIcons != null ? overrideIcons : bot.getIcons());
    }

    /**
     * An emoji wins over images, with every colon stripped: ":robot_face:" becomes "robot_face".
     * Without an emoji, image64 is used if non-null, otherwise image48, which may itself be null.
     */
    private static String getBotIcon(Bot.Icons icons) {
        return !Strings.isNullOrEmpty(icons.getEmoji()) ? icons.getEmoji().replace(":", "") :
                icons.getImage64() != null ? icons.getImage64() : icons.getImage48();

    }

    /**
     * Only a null username falls back to the bot's name. An empty username is returned as is.
     */
    public static String getBotDisplayName(Bot bot, String username) {
        return username == null ? bot.getName() : username;
    }

    /**
     * Admins and owners may always delete. Anyone else may delete only when the team allows
     * message deletion and they wrote the message. For example, a regular member deleting their
     * own message is allowed only if isAllowMessageDeletion is true.
     */
    public static boolean canDeleteMessage(TeamSharedPrefs prefs, String msgAuthorId, User user) {
        boolean messageDeletionAllowed = false;
        if (prefs.isAllowMessageDeletion()) {
            if (user.isAdmin() || user.isOwner()) {
                messageDeletionAllowed = true;
            } else if(isMessageAuthor(msgAuthorId, user.getId())) {
                messageDeletionAllowed = true;
            }
        } else {
            if (user.isAdmin() || user.isOwner()) {
                messageDeletionAllowed = true;
            }
        }
        return messageDeletionAllowed;
    }

    /**
     * Checks run in order: subtype, then the time window, then authorship. All three must pass.
     */
    public static boolean canEditMessage(TeamSharedPrefs prefs, String ts, String msgAuthorId, String currentUserId, EventSubType subType) {
        return isEditableMessageSubtype(subType)
                && !hasMessageEditWindowExpired(prefs, ts)
                && isMessageAuthor(msgAuthorId, currentUserId);
    }

    /**
     * A null author id gives false. The match is case-sensitive, and a null currentUserId never
     * equals a non-null author id.
     */
    public static boolean isMessageAuthor(String msgAuthorId, String currentUserId) {
        return null != msgAuthorId && msgAuthorId.equals(currentUserId);
    }

    /**
     * The cutoff is now minus the window. With a 60-minute window, a message sent 90 minutes ago
     * falls before the cutoff and has expired, while one sent 30 minutes ago has not. A window of
     * 0 expires any message older than now.
     */
    public static boolean hasMessageEditWindowExpired(TeamSharedPrefs prefs, String ts) {
        // a negative edit window never expires
        if (prefs.getMsgEditWindowMins() < 0) {
            return false;
        }
        DateTime messageTime = TimeUtils.getTimeFromTs(ts);
        //message edit window in minutes
        DateTime messageExpireTime = DateTime.now().minusMinutes(prefs.getMsgEditWindowMins());
        // if message is before (older than) expiration time -> it has expired
        return messageTime.isBefore(messageExpireTime);
    }

    public static String generateArchiveLink(String ts, String msgChannelId, PersistentStore persistentStore, Account account) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        String teamDomain = account.getTeamDomain();
        sb.append(teamDomain);
        sb.append(".slack.com/archives/");

        String archiveLink = "";
        PersistedMsgChannelObj<? extends MessagingChannel> channelPmo = persistentStore.getMessagingChannel(msgChannelId);

        if(channelPmo != null) {
            if(channelPmo.getModelObj() instanceof MultipartyChannel) {
                MultipartyChannel channel = (MultipartyChannel) channelPmo.getModelObj();
                // The single-argument URLEncoder.encode uses the platform default charset and
                // turns spaces into plus signs.
                sb.append(URLEncoder.encode(channel.getName()));
            } else if(channelPmo.getModelObj() instanceof DM){
                DM dm = (DM) channelPmo.getModelObj();
                sb.append(URLEncoder.encode(dm.getId()));
            }
            sb.append("/p");
            // All dots are removed from the timestamp, so ts 1234.5678 becomes p12345678.
            sb.append(ts.replace(".", ""));
            archiveLink = sb.toString();
        }
        return archiveLink;
    }

    /**
     * Only message_changed, me_message and NO_SUBTYPE count as editable. Every other subtype,
     * including file shares and channel events, is rejected.
     */
    public static boolean isEditableMessageSubtype(EventSubType subType) {
        return subType.equals(EventSubType.message_changed)
                || subType.equals(EventSubType.me_message)
                || subType.equals(EventSubType.NO_SUBTYPE);
    }

}
