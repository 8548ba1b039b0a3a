package com.Slack.persistence;

import android.content.Context;

import com.Slack.api.bus.UnreadMentionsCountsUpdatedBusEvent;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.UserSharedPrefs;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.TimeUtils;
import com.squareup.otto.Bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the unread and mention counts of every conversation. Unread starts from the server's
 * count (rtm.start) and follows new, edited and deleted messages; a mark recounts from the store.
 * A message counts when it is after the last read position, visible, not your own and not a
 * channel notice. A mention is a message that names you, @channel (unless suppressed for that
 * channel) or a highlight word, or any message in a DM. Muted conversations count mentions only.
 */
public class MessageCountManager {

    // The most stored messages one recount reads.
    private static final int MAX_COUNTED_MESSAGES = 1000;

    private final Bus bus;
    private final PersistentStore store;
    private final LoggedInUser loggedInUser;
    private final PrefsManager prefsManager;
    private final MsgFormatter msgFormatter;
    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> mentionCounts = new ConcurrentHashMap<>();

    public MessageCountManager(Context context, Bus bus, PersistentStore store, LoggedInUser loggedInUser,
            PrefsManager prefsManager, MsgFormatter msgFormatter) {
        this.bus = bus;
        this.store = store;
        this.loggedInUser = loggedInUser;
        this.prefsManager = prefsManager;
        this.msgFormatter = msgFormatter;
    }

    /**
     * Channel notices (join, leave, topic, purpose, name, archive) never make a conversation
     * unread, as in the server's unread_count_display.
     */
    public static boolean isMutedEvent(EventSubType subType) {
        return subType != null && subType.name().matches("(channel|group)_(join|leave|topic|purpose|name|archive|unarchive)");
    }

    public int getUnreadCount(String msgChannelId) {
        return get(unreadCounts, msgChannelId);
    }

    public boolean isUnread(String msgChannelId) {
        return getUnreadCount(msgChannelId) > 0;
    }

    public boolean hasMentions(String msgChannelId) {
        return get(mentionCounts, msgChannelId) > 0;
    }

    public int getTotalMentionsCount() {
        int total = 0;
        for (int count : mentionCounts.values()) {
            total += count;
        }
        return total;
    }

    public void setInitialUnreadCounts(Map<String, Integer> serverUnreadCounts) {
        unreadCounts.clear();
        for (Map.Entry<String, Integer> entry : serverUnreadCounts.entrySet()) {
            if (!isMuted(entry.getKey())) {
                unreadCounts.put(entry.getKey(), entry.getValue());
            }
        }
        bus.post(new UnreadMentionsCountsUpdatedBusEvent(UnreadMentionsCountsUpdatedBusEvent.ALL_CHANNELS));
    }

    public void processNewMessage(String msgChannelId, Message message) {
        if (counts(message, getLastRead(msgChannelId))) {
            add(msgChannelId, isMuted(msgChannelId) ? 0 : 1, isMention(msgChannelId, message) ? 1 : 0);
        }
    }

    public void processRemovedMessage(String msgChannelId, PersistedMessageObj oldMessage) {
        final Message message = oldMessage.getModelObj();
        if (counts(message, getLastRead(msgChannelId))) {
            add(msgChannelId, isMuted(msgChannelId) ? 0 : -1, isMention(msgChannelId, message) ? -1 : 0);
        }
    }

    /**
     * An edit can add or take away a mention; it never changes the unread count.
     */
    public void processUpdatedMessage(String msgChannelId, PersistedMessageObj oldMessage, Message newMessage) {
        if (counts(oldMessage.getModelObj(), getLastRead(msgChannelId))) {
            final int delta = (isMention(msgChannelId, newMessage) ? 1 : 0) - (isMention(msgChannelId, oldMessage.getModelObj()) ? 1 : 0);
            add(msgChannelId, 0, delta);
        }
    }

    public void updateMentionsCountForChannel(String msgChannelId, String lastReadTs) {
        recount(msgChannelId, lastReadTs, false);
    }

    public void updateAllCountsForChannel(String msgChannelId, String lastReadTs) {
        recount(msgChannelId, lastReadTs, true);
    }

    public void reset() {
        unreadCounts.clear();
        mentionCounts.clear();
    }

    private void recount(String msgChannelId, String lastReadTs, boolean withUnread) {
        int unread = 0;
        int mentions = 0;
        for (PersistedMessageObj pmo : store.getMessagesAfterTs(msgChannelId, lastReadTs, MAX_COUNTED_MESSAGES)) {
            if (counts(pmo.getModelObj(), lastReadTs)) {
                unread++;
                mentions += isMention(msgChannelId, pmo.getModelObj()) ? 1 : 0;
            }
        }
        final boolean changed = (withUnread && set(unreadCounts, msgChannelId, isMuted(msgChannelId) ? 0 : unread))
                | set(mentionCounts, msgChannelId, mentions);
        if (changed) {
            bus.post(new UnreadMentionsCountsUpdatedBusEvent(msgChannelId));
        }
    }

    private void add(String msgChannelId, int unreadDelta, int mentionDelta) {
        final boolean changed = set(unreadCounts, msgChannelId, Math.max(0, get(unreadCounts, msgChannelId) + unreadDelta))
                | set(mentionCounts, msgChannelId, Math.max(0, get(mentionCounts, msgChannelId) + mentionDelta));
        if (changed) {
            bus.post(new UnreadMentionsCountsUpdatedBusEvent(msgChannelId));
        }
    }

    private boolean counts(Message message, String lastReadTs) {
        return message != null && message.getTs() != null && !message.isHidden()
                && !loggedInUser.getUserId().equals(message.getUser())
                && !isMutedEvent(message.getSubtype())
                && TimeUtils.tsIsAfter(message.getTs(), lastReadTs);
    }

    private boolean isMention(String msgChannelId, Message message) {
        if (ChannelUtils.getMessagingChannelType(msgChannelId) == ChannelUtils.MessagingChannelIdType.DIRECT_MESSAGE) {
            return true;
        }
        final UserSharedPrefs prefs = prefsManager.getUserPrefs();
        return message.getText() != null
                && msgFormatter.hasMentions(message.getText(), prefs != null && prefs.isAtChannelSuppressedChannel(msgChannelId));
    }

    private boolean isMuted(String msgChannelId) {
        final UserSharedPrefs prefs = prefsManager.getUserPrefs();
        return prefs != null && prefs.isChannelMuted(msgChannelId);
    }

    private String getLastRead(String msgChannelId) {
        final PersistedMsgChannelObj<? extends MessagingChannel> pmo = store.getMessagingChannel(msgChannelId);
        return pmo != null ? pmo.getModelObj().getLastRead() : MessagingChannel.LAST_READ_NONE;
    }

    private static int get(Map<String, Integer> counts, String msgChannelId) {
        final Integer count = counts.get(msgChannelId);
        return count != null ? count : 0;
    }

    private static boolean set(Map<String, Integer> counts, String msgChannelId, int count) {
        final Integer old = counts.put(msgChannelId, count);
        return old == null ? count != 0 : old != count;
    }
}
