package com.Slack.utils;

import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.google.common.base.Preconditions;

/**
 * The kind of a conversation comes from the first letter of its id: C channel, G group, D DM.
 */
public class ChannelUtils {

    public enum MessagingChannelIdType {
        PUBLIC_CHANNEL, PRIVATE_GROUP, DIRECT_MESSAGE, UNKNOWN
    }

    private ChannelUtils() {}

    public static MessagingChannelIdType getMessagingChannelType(String id) {
        if (id != null && !id.isEmpty()) {
            switch (id.charAt(0)) {
                case 'C': return MessagingChannelIdType.PUBLIC_CHANNEL;
                case 'G': return MessagingChannelIdType.PRIVATE_GROUP;
                case 'D': return MessagingChannelIdType.DIRECT_MESSAGE;
            }
        }
        return MessagingChannelIdType.UNKNOWN;
    }

    public static boolean isChannelOrGroup(String id) {
        final MessagingChannelIdType type = getMessagingChannelType(id);
        return type == MessagingChannelIdType.PUBLIC_CHANNEL || type == MessagingChannelIdType.PRIVATE_GROUP;
    }

    public static MultipartyChannel makeChannelOrGroup(MessagingChannel msgChannel) {
        Preconditions.checkArgument(isChannelOrGroup(msgChannel.getId()), "Not a channel or group: %s", msgChannel.getId());
        return (MultipartyChannel) msgChannel;
    }

    public static DM makeDm(MessagingChannel msgChannel) {
        Preconditions.checkArgument(msgChannel.isDM(), "Not a DM: %s", msgChannel.getId());
        return (DM) msgChannel;
    }

    /**
     * True when the conversation can be viewed: a channel you are in, an open group (neither
     * archived), or an open DM.
     */
    public static boolean msgChannelisMemberAndOpen(MessagingChannel msgChannel) {
        switch (getMessagingChannelType(msgChannel.getId())) {
            case PUBLIC_CHANNEL:
                return ((Channel) msgChannel).isMember() && !((Channel) msgChannel).isArchived();
            case PRIVATE_GROUP:
                return ((Group) msgChannel).isOpen() && !((Group) msgChannel).isArchived();
            case DIRECT_MESSAGE:
                return ((DM) msgChannel).isOpen();
            default:
                return false;
        }
    }

    /**
     * "#name" for a channel, the name for a group, and the other user's display name for a DM
     * (its user id while that user is not stored).
     */
    public static String getChannelDisplayName(MessagingChannel msgChannel, PersistentStore store, PrefsManager prefsManager) {
        if (isChannelOrGroup(msgChannel.getId())) {
            return makeChannelOrGroup(msgChannel).getDisplayName();
        }
        final String userId = makeDm(msgChannel).getUser();
        final PersistedModelObj<User> userPmo = store.getUser(userId);
        return userPmo != null ? UserUtils.getDisplayName(prefsManager, userPmo.getModelObj(), true) : userId;
    }
}
