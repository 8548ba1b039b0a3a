/*
 * Applies message-type socket events to the local store and announces each change on the bus.
 * handle checks that the type is message, then dispatches on subtype. Edits and deletions replace
 * or remove a stored message found by channel and timestamp. Join, leave, topic, name and purpose
 * subtypes first store the notice as a message, then patch the channel through
 * persistentStore.mutateMultiPartyChannel with a ModelMutateFunction whose callbacks test, apply
 * and announce the change. Anything else is stored as a new message. Count updates run only for
 * subtypes MessageCountManager does not report as muted.
 */
package com.Slack.ms.handlers;

import android.support.annotation.NonNull;

import com.Slack.model.EventType;
import com.Slack.model.Message;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.msevents.ChannelNameUpdateEvent;
import com.Slack.ms.msevents.MessageChangedEvent;
import com.Slack.ms.msevents.MessageDeletedEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistenceException;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.persistence.bus.MsgChannelMessageDeleted;
import com.Slack.persistence.bus.MsgChannelMessageUpdated;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.persistence.helpers.UserVisibilityHelper;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Bus;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

public class MainEventHandler implements EventHandler {
    private final PersistentStore persistentStore;
    private final Bus bus;
    private final GsonInflater gsonInflater;
    private final MessageCountManager messageCountManager;
    /**
     * Read only on the leave path, to recompute user visibility relative to the current user.
     */
    private final LoggedInUser loggedInUser;

    @Inject
    public MainEventHandler(PersistentStore persistentStore, Bus bus, GsonInflater gsonInflater,
                            MessageCountManager msgCountManager, LoggedInUser loggedInUser) {
        this.persistentStore = persistentStore;
        this.bus = bus;
        this.gsonInflater = gsonInflater;
        this.messageCountManager = msgCountManager;
        this.loggedInUser = loggedInUser;
    }

    @Override
    public void handle(@NonNull SocketEventWrapper eventWrapper) throws EventHandlerException {
        // Any other type throws IllegalStateException, which the catch below does not handle, so
        // callers must route only message events here.
        Preconditions.checkState(eventWrapper.getType() == EventType.message, "Wrong message passed to the handler");
        try {
            // Each group/channel subtype pair shares one path, because the helpers take the
            // channel id from the payload rather than from the subtype. A null subtype throws
            // NullPointerException from this switch instead of reaching default.
            switch (eventWrapper.getSubType()) {
                case message_changed:
                    updateMessage(eventWrapper);
                    break;
                case message_deleted:
                    removeMessage(eventWrapper);
                    break;
                case group_join:
                case channel_join:
                    onGroupChannelJoin(eventWrapper);
                    break;
                case group_leave:
                case channel_leave:
                    onGroupChannelLeave(eventWrapper);
                    break;
                case group_topic:
                case channel_topic:
                    onGroupChannelTopic(eventWrapper);
                    break;
                case channel_name:
                case group_name:
                    onChannelGroupNameChange(eventWrapper);
                    break;
                case channel_purpose:
                case group_purpose:
                    onChannelGroupPurposeChange(eventWrapper);
                    break;
                // Plain messages and every subtype not listed above land here and are stored as
                // new messages.
                default:
                    onNewMessage(eventWrapper);
                    break;
            }
        } catch (JsonSyntaxException jse) {
            throw new EventHandlerException("Unable in inflate message object.", jse);
        }
    }

    /**
     * A wrapper with isReplyTo set inserts nothing. If a message with the same channel and
     * timestamp is already stored, the local entry named by the reply-to id is removed and its
     * deletion posted, but only while that entry is still pending or failed. Any other wrapper is
     * stored, announced with its new local id, and counted unless its subtype is muted.
     */
    private void onNewMessage(SocketEventWrapper messageWrapper) {
        Message message = gsonInflater.inflate(messageWrapper.getJsonData(), Message.class);
        String channelId = message.getChannelId();
        if (messageWrapper.isReplyTo()) {
            // If no message with this timestamp is stored yet, the reply is dropped and the local
            // entry is left as it is.
            if (persistentStore.hasMessage(channelId, message.getTs())) {
                PersistedMessageObj messagePmo = persistentStore.getMessageByLocalId(messageWrapper.getReplyToId());
                // The entry may be gone or already sent; a null or settled entry is kept and
                // nothing is posted.
                if (messagePmo != null && (messagePmo.isPending() || messagePmo.isFailed())) {
                    persistentStore.removeMessageByLocalId(messageWrapper.getReplyToId());
                    bus.post(new MsgChannelMessageDeleted(channelId, messageWrapper.getReplyToId()));
                }
            }
        } else {
            long localId = persistentStore.insertSingleMessage(message, channelId);
            bus.post(new MsgChannelNewMessage(channelId, localId));
            if (!MessageCountManager.isMutedEvent(messageWrapper.getSubType())) {
                messageCountManager.processNewMessage(channelId, message);
            }
        }
    }

    /**
     * The notice is stored first via onNewMessage, then the same JSON is inflated again as
     * ChannelNameUpdateEvent to get the channel id and new name. requiresMutation compares names,
     * so an event repeating the current name changes nothing.
     */
    private void onChannelGroupNameChange(SocketEventWrapper messageWrapper) {
        onNewMessage(messageWrapper);
        final ChannelNameUpdateEvent channelNameUpdateEvent = gsonInflater.inflate(messageWrapper.getJsonData(), ChannelNameUpdateEvent.class);
        persistentStore.mutateMultiPartyChannel(channelNameUpdateEvent.getChannel(), new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return !multiPartyChannel.getName().equals(channelNameUpdateEvent.getName());
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.setName(channelNameUpdateEvent.getName());
            }

            @Override
            public void postMutation() {
                bus.post(new MsgChannelDataChangedBusEvent(channelNameUpdateEvent.getChannel()));
            }
        });
    }

    /**
     * The topic payload reuses ChannelNameUpdateEvent. requiresMutation is true when the stored
     * channel has no topic or its value differs; for example, stored topic "a" and event topic "b"
     * lead to setTopicName("b") and a data-changed event.
     */
    private void onGroupChannelTopic(SocketEventWrapper messageWrapper) {
        onNewMessage(messageWrapper);
        final ChannelNameUpdateEvent channelNameUpdateEvent = gsonInflater.inflate(messageWrapper.getJsonData(), ChannelNameUpdateEvent.class);
        persistentStore.mutateMultiPartyChannel(channelNameUpdateEvent.getChannel(), new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return multiPartyChannel.getTopic() == null || !multiPartyChannel.getTopic().getValue().equals(channelNameUpdateEvent.getTopic());
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.setTopicName(channelNameUpdateEvent.getTopic());
            }

            @Override
            public void postMutation() {
                bus.post(new MsgChannelDataChangedBusEvent(channelNameUpdateEvent.getChannel()));
            }
        });
    }

    /**
     * Same flow as the topic path, comparing purpose instead: no stored purpose or a different
     * value triggers setPurpose and a data-changed event.
     */
    private void onChannelGroupPurposeChange(SocketEventWrapper messageWrapper) {
        onNewMessage(messageWrapper);
        final ChannelNameUpdateEvent channelNameUpdateEvent = gsonInflater.inflate(messageWrapper.getJsonData(), ChannelNameUpdateEvent.class);
        persistentStore.mutateMultiPartyChannel(channelNameUpdateEvent.getChannel(), new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return multiPartyChannel.getPurpose() == null || !multiPartyChannel.getPurpose().getValue().equals(channelNameUpdateEvent.getPurpose());
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.setPurpose(channelNameUpdateEvent.getPurpose());
            }

            @Override
            public void postMutation() {
                bus.post(new MsgChannelDataChangedBusEvent(channelNameUpdateEvent.getChannel()));
            }
        });
    }

    /**
     * The leave notice is stored and announced whether or not membership changes. The user named
     * in the message is removed only while still a member, so a repeated leave event skips the
     * mutation. After removal, every user's visibility is recomputed for the logged-in user before
     * listeners hear of the change.
     */
    private void onGroupChannelLeave(SocketEventWrapper messageWrapper) throws PersistenceException {
        final Message message = gsonInflater.inflate(messageWrapper.getJsonData(), Message.class);
        String channelId = message.getChannelId();
        final long localMessageId = persistentStore.insertSingleMessage(message, channelId);
        bus.post(new MsgChannelNewMessage(channelId, localMessageId));
        persistentStore.mutateMultiPartyChannel(message.getChannelId(), new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return multiPartyChannel.getMembers().contains(message.getUser());
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.removeMember(message.getUser());
            }

            @Override
            public void postMutation() {
                UserVisibilityHelper.updateAllUsersVisibility(loggedInUser.getUserId(), persistentStore);
                bus.post(new MsgChannelDataChangedBusEvent(message.getChannelId()));
            }
        });
    }

    /**
     * Mirrors the leave path: the notice is always stored and announced, and the user is added
     * only when absent, so a duplicate join skips the mutation. Here postMutation marks just the
     * joining user visible instead of recomputing all users.
     */
    private void onGroupChannelJoin(SocketEventWrapper messageWrapper) throws PersistenceException {
        final Message message = gsonInflater.inflate(messageWrapper.getJsonData(), Message.class);
        String channelId = message.getChannelId();
        final long localMessageId = persistentStore.insertSingleMessage(message, channelId);
        bus.post(new MsgChannelNewMessage(channelId, localMessageId));
        persistentStore.mutateMultiPartyChannel(message.getChannelId(), new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return !multiPartyChannel.getMembers().contains(message.getUser());
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.addMember(message.getUser());
            }

            @Override
            public void postMutation() {
                persistentStore.setUserVisibility(message.getUser(), true);
                bus.post(new MsgChannelDataChangedBusEvent(message.getChannelId()));
            }
        });
    }

    @DebugLog
    private void removeMessage(SocketEventWrapper messageWrapper) throws PersistenceException {
        MessageDeletedEvent messageDeletedEvent = gsonInflater.inflate(messageWrapper.getJsonData(), MessageDeletedEvent.class);
        String msgChannelId = messageDeletedEvent.getChannel();
        String deletedTs = messageDeletedEvent.getDeletedTs();
        PersistedMessageObj oldMessage = persistentStore.getMessage(msgChannelId, deletedTs);
        if (oldMessage != null) {
            // remove the deleted message from the store
            long deletedMessageId = persistentStore.removeMessage(msgChannelId, deletedTs);
            // notify the listeners of the deleted message
            bus.post(new MsgChannelMessageDeleted(messageDeletedEvent.getChannel(), deletedMessageId));
            if (!MessageCountManager.isMutedEvent(messageWrapper.getSubType())) {
                messageCountManager.processRemovedMessage(msgChannelId, oldMessage);
            }
        }
    }

    /**
     * An edit for a message not in the store is ignored. Otherwise the edited copy is inserted
     * under the same channel, and listeners receive both the old and new local ids, since the
     * insert may give the edited copy a different one. The count manager gets the old and new
     * messages to compare.
     */
    private void updateMessage(SocketEventWrapper messageWrapper) throws PersistenceException {
        MessageChangedEvent messageChangedEvent = gsonInflater.inflate(messageWrapper.getJsonData(), MessageChangedEvent.class);
        String msgChannelId = messageChangedEvent.getChannel();
        String msgTs = messageChangedEvent.getMessage().getTs();
        PersistedMessageObj oldMessage = persistentStore.getMessage(msgChannelId, msgTs);
        if (oldMessage != null) {
            // Reads the old local id from a second lookup with the same channel and timestamp as
            // oldMessage, so it must run before the insert below replaces the stored entry.
            long oldLocalId = persistentStore.getMessage(messageChangedEvent.getChannel(), messageChangedEvent.getMessage().getTs()).getLocalId();
            // persist the updated message
            long newLocalId = persistentStore.insertSingleMessage(messageChangedEvent.getMessage(), messageChangedEvent.getChannel());
            // notify the listeners of the updated message
            bus.post(new MsgChannelMessageUpdated(messageChangedEvent.getChannel(), oldLocalId, newLocalId));
            if (!MessageCountManager.isMutedEvent(messageWrapper.getSubType())) {
                messageCountManager.processUpdatedMessage(msgChannelId, oldMessage, messageChangedEvent.getMessage());
            }
        }
    }
}
