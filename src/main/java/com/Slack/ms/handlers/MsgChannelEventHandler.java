/*
 * Applies real-time socket events about public channels, private groups and DMs to the local
 * PersistentStore and then announces the change on the Otto bus. handle inflates each event's JSON
 * into a typed event with GsonInflater and dispatches on the event type, and paired event types
 * such as group_rename and channel_rename share one code path. Most updates go through the store's
 * mutate calls with a ModelMutateFunction: requiresMutation compares the stored model with the
 * event, mutate writes the new value, and postMutation posts a MsgChannelDataChangedBusEvent for
 * that id. Joins, leaves and DM creation also update user visibility in the store, using the
 * logged-in user's id.
 */
package com.Slack.ms.handlers;

import android.support.annotation.NonNull;

import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.handlers.helpers.HandlerHelper;
import com.Slack.ms.msevents.ChannelCreatedEvent;
import com.Slack.ms.msevents.ChannelDeletedEvent;
import com.Slack.ms.msevents.ChannelHistoryChangedEvent;
import com.Slack.ms.msevents.ChannelInfo;
import com.Slack.ms.msevents.ChannelJoinedEvent;
import com.Slack.ms.msevents.DMCreatedEvent;
import com.Slack.ms.msevents.DMGroupOpenCloseEvent;
import com.Slack.ms.msevents.GroupJoinedEvent;
import com.Slack.ms.msevents.MsgChannelMarkedEvent;
import com.Slack.ms.msevents.MultipartyChannelArchiveEvent;
import com.Slack.ms.msevents.MultipartyChannelLeftEvent;
import com.Slack.ms.msevents.MultipartyChannelRenameEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelContentBulkEditedBusEvent;
import com.Slack.persistence.bus.MsgChannelCreatedBusEvent;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.persistence.helpers.UserVisibilityHelper;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class MsgChannelEventHandler implements EventHandler {

    private final PersistentStore            persistentStore;
    private final Bus                        bus;
    private final GsonInflater               gsonInflater;
    private final MsgChannelApiActions       msgChannelApiActions;
    /**
     * Copied from LoggedInUser once, in the constructor, so this handler keeps using the id that
     * was current when it was built.
     */
    private final String                     loggedInUserId;
    private final MessageCountManager        msgCountManager;

    @Inject
    public MsgChannelEventHandler(PersistentStore persistentStore, MsgChannelApiActions msgChannelApiActions, Bus bus,
            GsonInflater gsonInflater, LoggedInUser loggedInUser, MessageCountManager msgCountManager) {
        this.persistentStore = persistentStore;
        this.bus = bus;
        this.gsonInflater = gsonInflater;
        this.msgChannelApiActions = msgChannelApiActions;
        loggedInUserId = loggedInUser.getUserId();
        this.msgCountManager = msgCountManager;
    }

    @Override
    public void handle(@NonNull SocketEventWrapper eventWrapper) {
        // Any event type without a case here falls to default and is ignored. Every handled case
        // first inflates the raw JSON into its own event class.
        switch (eventWrapper.getType()) {
            case channel_created:
                ChannelCreatedEvent channelCreatedEvent = gsonInflater.inflate(eventWrapper.getJsonData(), ChannelCreatedEvent.class);
                // The store insert happens before the bus post, so listeners reacting to the
                // created event can already find the channel. The event carries the channel's id
                // and name.
                persistentStore.insertChannel(channelCreatedEvent.getChannel());
                bus.post(new MsgChannelCreatedBusEvent(channelCreatedEvent.getChannel().getId(), channelCreatedEvent.getChannel().getName()));
                break;
            case channel_rename:
            case group_rename:
                onChannelGroupRename(eventWrapper);
                break;
            case channel_deleted:
                ChannelDeletedEvent channelDeletedEvent = gsonInflater.inflate(eventWrapper.getJsonData(), ChannelDeletedEvent.class);
                // Messages are cleared and listeners notified only when removeChannel returns
                // true; if it returns false, nothing else happens.
                if (persistentStore.removeChannel(channelDeletedEvent.getChannelId())) {
                    persistentStore.clearMessages(channelDeletedEvent.getChannelId());
                    bus.post(new MsgChannelDataChangedBusEvent(channelDeletedEvent.getChannelId()));
                }
                break;
            case group_joined:
                onGroupJoined(eventWrapper);
                break;
            case channel_joined:
                onChannelJoined(eventWrapper);
                break;

            case group_left:
            case channel_left:
                onChannelOrGroupLeft(eventWrapper);
                break;

            case im_created:
                onImCreatedEvent(eventWrapper);
                break;
            case group_open:
            case im_open:
                // Open and close events share the DMGroupOpenCloseEvent payload. Only the target
                // flag passed on through onOpenEvent or onCloseEvent differs.
                DMGroupOpenCloseEvent dmGroupOpenEvent = gsonInflater.inflate(eventWrapper.getJsonData(), DMGroupOpenCloseEvent
                        .class);
                onOpenEvent(dmGroupOpenEvent.getChannelId());
                break;
            case group_close:
            case im_close:
                DMGroupOpenCloseEvent dmGroupCloseEvent = gsonInflater.inflate(eventWrapper.getJsonData(), DMGroupOpenCloseEvent
                        .class);
                onCloseEvent(dmGroupCloseEvent.getChannelId());
                break;
            case group_archive:
            case channel_archive:
                MultipartyChannelArchiveEvent channelArchiveEvent = gsonInflater.inflate(eventWrapper.getJsonData(),
                        MultipartyChannelArchiveEvent.class);
                onArchiveEvent(channelArchiveEvent.getChannelId());
                break;
            case group_unarchive:
            case channel_unarchive:
                MultipartyChannelArchiveEvent channelUnarchiveEvent = gsonInflater.inflate(eventWrapper.getJsonData(),
                        MultipartyChannelArchiveEvent.class);
                onUnarchiveEvent(channelUnarchiveEvent.getChannelId());
                break;
            case group_history_changed:
            case channel_history_changed:
                ChannelHistoryChangedEvent channelHistoryChangedEvent = gsonInflater.inflate(eventWrapper.getJsonData(),
                        ChannelHistoryChangedEvent.class);
                String mPartyChannelId = channelHistoryChangedEvent.getChannelId();
                // A history change drops every cached message for the channel and posts a
                // bulk-edit event instead of a data-changed event, since the channel's contents
                // change rather than its metadata.
                persistentStore.clearMessages(mPartyChannelId);
                bus.post(new MsgChannelContentBulkEditedBusEvent(mPartyChannelId));
                break;
            case group_marked:
            case im_marked:
            case channel_marked:
                handleMsgChannelMarked(eventWrapper);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the name from the rename event to the stored group or channel. requiresMutation
     * compares the stored name with the new one, so a rename to the current name reports nothing
     * to change.
     */
    private void onChannelGroupRename(SocketEventWrapper eventWrapper) {
        final MultipartyChannelRenameEvent multipartyChannelRenameEvent = gsonInflater.inflate(eventWrapper.getJsonData(),
                MultipartyChannelRenameEvent.class);
        final ChannelInfo channelInfo = multipartyChannelRenameEvent.getChannelInfo();
        persistentStore.mutateMultiPartyChannel(channelInfo.getId(), new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return !multiPartyChannel.getName().equals(channelInfo.getName());
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.setName(channelInfo.getName());
            }

            @Override
            public void postMutation() {
                bus.post(new MsgChannelDataChangedBusEvent(channelInfo.getId()));
            }
        });
    }

    /**
     * Groups and channels are handled differently on leave. A Group is removed from the store
     * outright, while a channel stays stored but the logged-in user's membership is taken away and
     * its messages are cleared.
     */
    private void onChannelOrGroupLeft(SocketEventWrapper eventWrapper) {
        final MultipartyChannelLeftEvent leftEvent = gsonInflater.inflate(eventWrapper.getJsonData(),
                MultipartyChannelLeftEvent.class);
        final String multipartyChannelId = leftEvent.getChannelId();
        PersistedMsgChannelObj<MultipartyChannel> multipartyChannel = HandlerHelper.getMultipartyChannelPMO(persistentStore,
                multipartyChannelId);
        if (multipartyChannel.getModelObj() instanceof Group) {
            // Visibility is recomputed and the bus is posted only when removeGroup returns true.
            if (persistentStore.removeGroup(multipartyChannel.getModelObj().getId())) {
                UserVisibilityHelper.updateAllUsersVisibility(loggedInUserId, persistentStore);
                bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
            }
        } else {
            persistentStore.mutateMultiPartyChannel(multipartyChannelId, new ModelMutateFunction<MultipartyChannel>() {
                @Override
                public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                    // Membership can appear in two forms, the members list and a Channel's
                    // isMember flag, and either one is enough to require a change. Example: a
                    // Channel whose members list lacks the user but whose isMember is true still
                    // returns true here.
                    return multiPartyChannel.getMembers().contains(loggedInUserId)
                            || (multiPartyChannel instanceof Channel && ((Channel) multiPartyChannel).isMember());
                }

                @Override
                public void mutate(MultipartyChannel multiPartyChannel) {
                    // Each form is cleared only if it is set, so in the example above only
                    // setIsMember(false) runs.
                    if (multiPartyChannel.getMembers().contains(loggedInUserId)) {
                        multiPartyChannel.removeMember(loggedInUserId);
                    }
                    if (multiPartyChannel instanceof Channel && ((Channel) multiPartyChannel).isMember()) {
                        ((Channel) multiPartyChannel).setIsMember(false);
                    }
                }

                @Override
                public void postMutation() {
                    // User visibility is recomputed after the membership change and before the bus
                    // post, so listeners that read the store see the updated visibility.
                    UserVisibilityHelper.updateAllUsersVisibility(loggedInUserId, persistentStore);
                    bus.post(new MsgChannelDataChangedBusEvent(multipartyChannelId));
                }
            });
            // This call sits outside the mutation function, so messages are cleared for every
            // channel leave, even when requiresMutation found no membership to remove.
            persistentStore.clearMessages(leftEvent.getChannelId());
        }
    }

    /**
     * Stores the channel object sent with the event, recomputes user visibility for the logged-in
     * user, and only then notifies listeners, so the store is fully updated before anyone reacts.
     */
    private void onChannelJoined(SocketEventWrapper eventWrapper) {
        final ChannelJoinedEvent channelEvent = gsonInflater.inflate(eventWrapper.getJsonData(), ChannelJoinedEvent.class);
        final Channel channel = channelEvent.getChannel();
        persistentStore.insertChannel(channel);
        UserVisibilityHelper.updateAllUsersVisibility(loggedInUserId, persistentStore);
        bus.post(new MsgChannelDataChangedBusEvent(channel.getId()));
    }

    /**
     * The same insert, visibility and notify sequence as onChannelJoined, but for a Group, which
     * is written with insertGroup.
     */
    private void onGroupJoined(SocketEventWrapper eventWrapper) {
        final GroupJoinedEvent groupJoinedEvent = gsonInflater.inflate(eventWrapper.getJsonData(), GroupJoinedEvent.class);
        final Group group = groupJoinedEvent.getGroup();
        persistentStore.insertGroup(group);
        UserVisibilityHelper.updateAllUsersVisibility(loggedInUserId, persistentStore);
        bus.post(new MsgChannelDataChangedBusEvent(group.getId()));
    }

    private void onArchiveEvent(String mPartyChannelId) {
        this.archiveOrUnarchiveMultipartyChannel(mPartyChannelId, true);
    }

    private void onUnarchiveEvent(String mPartyChannelId) {
        this.archiveOrUnarchiveMultipartyChannel(mPartyChannelId, false);
    }

    /**
     * isArchived is the target state and not a toggle. Example: an archive event for a channel
     * already archived gives requiresMutation false, because true != true is false.
     */
    private void archiveOrUnarchiveMultipartyChannel(final String mPartyChannelId, final boolean isArchived) {
        persistentStore.mutateMultiPartyChannel(mPartyChannelId, new ModelMutateFunction<MultipartyChannel>() {
            @Override
            public boolean requiresMutation(MultipartyChannel multiPartyChannel) {
                return multiPartyChannel.isArchived() != isArchived;
            }

            @Override
            public void mutate(MultipartyChannel multiPartyChannel) {
                multiPartyChannel.setIsArchived(isArchived);
            }

            @Override
            public void postMutation() {
                bus.post(new MsgChannelDataChangedBusEvent(mPartyChannelId));
            }
        });
    }

    private void onOpenEvent(String msgChannelId) {
        openOrCloseDMorGroup(msgChannelId, true);
    }

    private void onCloseEvent(String msgChannelId) {
        openOrCloseDMorGroup(msgChannelId, false);
    }

    /**
     * The conversation kind is worked out from the id alone by ChannelUtils. Only PRIVATE_GROUP
     * and DIRECT_MESSAGE are handled, so open or close events for any other id type fall to
     * default and change nothing.
     */
    private void openOrCloseDMorGroup(final String msgChannelId, final boolean isOpen) {
        ChannelUtils.MessagingChannelIdType channelIdType = ChannelUtils.getMessagingChannelType(msgChannelId);
        switch (channelIdType) {
            case PRIVATE_GROUP:
                persistentStore.mutateGroup(msgChannelId, new ModelMutateFunction<Group>() {
                    @Override
                    public boolean requiresMutation(Group group) {
                        // isOpen is the target state. A repeated open event for a group that is
                        // already open needs no change.
                        return group.isOpen() != isOpen;
                    }

                    @Override
                    public void mutate(Group group) {
                        group.setIsOpen(isOpen);
                    }

                    @Override
                    public void postMutation() {
                        bus.post(new MsgChannelDataChangedBusEvent(msgChannelId));
                    }
                });
                break;
            case DIRECT_MESSAGE:
                persistentStore.mutateDM(msgChannelId, new ModelMutateFunction<DM>() {
                    @Override
                    public boolean requiresMutation(DM dm) {
                        return dm.isOpen() != isOpen;
                    }

                    @Override
                    public void mutate(DM dm) {
                        dm.setIsOpen(isOpen);
                    }

                    @Override
                    public void postMutation() {
                        bus.post(new MsgChannelDataChangedBusEvent(msgChannelId));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sets the last-read timestamp on whichever stored model the id refers to. The id's type,
     * worked out by ChannelUtils, chooses between the group, DM and channel stores, and the
     * timestamps are compared as exact strings.
     */
    private void handleMsgChannelMarked(SocketEventWrapper eventWrapper) {
        final MsgChannelMarkedEvent markedEvent = gsonInflater.inflate(eventWrapper.getJsonData(), MsgChannelMarkedEvent.class);
        final String msgChannelId = markedEvent.getChannel();
        final String markedTs = markedEvent.getTs();
        ChannelUtils.MessagingChannelIdType channelIdType = ChannelUtils.getMessagingChannelType(msgChannelId);
        switch (channelIdType) {
            case PRIVATE_GROUP:
                persistentStore.mutateGroup(msgChannelId, new ModelMutateFunction<Group>() {
                    @Override
                    public boolean requiresMutation(Group group) {
                        // String equality means the same mark received twice needs no change,
                        // while any different ts string, earlier or later, replaces the stored
                        // value.
                        return !group.getLastRead().equals(markedTs);
                    }

                    @Override
                    public void mutate(Group group) {
                        group.setLastRead(markedTs);
                    }

                    @Override
                    public void postMutation() {
                        Timber.d("Handled group mark with ts: %s", markedTs);
                        bus.post(new MsgChannelDataChangedBusEvent(msgChannelId));
                    }
                });
                break;
            case DIRECT_MESSAGE:
                persistentStore.mutateDM(msgChannelId, new ModelMutateFunction<DM>() {
                    @Override
                    public boolean requiresMutation(DM dm) {
                        return !dm.getLastRead().equals(markedTs);
                    }

                    @Override
                    public void mutate(DM dm) {
                        dm.setLastRead(markedTs);
                    }

                    @Override
                    public void postMutation() {
                        Timber.d("Handled DM mark with ts: %s", markedTs);
                        bus.post(new MsgChannelDataChangedBusEvent(msgChannelId));
                    }
                });
                break;
            case PUBLIC_CHANNEL:
                persistentStore.mutateChannel(msgChannelId, new ModelMutateFunction<Channel>() {
                    @Override
                    public boolean requiresMutation(Channel channel) {
                        return !channel.getLastRead().equals(markedTs);
                    }

                    @Override
                    public void mutate(Channel channel) {
                        channel.setLastRead(markedTs);
                    }

                    @Override
                    public void postMutation() {
                        Timber.d("Handled channel mark with ts: %s", markedTs);
                        bus.post(new MsgChannelDataChangedBusEvent(msgChannelId));
                    }
                });
                break;
            default:
                break;
        }

        // Runs for every marked event after the switch, including ids that fell to default and
        // marks that matched the stored value, so the counts are always recalculated against
        // markedTs.
        msgCountManager.updateAllCountsForChannel(msgChannelId, markedTs);
    }

    /**
     * Stores the new DM, makes the user from dm.getUser() visible, then posts a created event.
     * That event's second argument is the DM's user value, where channel_created passes a channel
     * name.
     */
    private void onImCreatedEvent(SocketEventWrapper eventWrapper) {
        DMCreatedEvent dmCreatedEvent = gsonInflater.inflate(eventWrapper.getJsonData(), DMCreatedEvent.class);
        DM dm = dmCreatedEvent.getDM();
        persistentStore.insertDM(dm);
        persistentStore.setUserVisibility(dm.getUser(), true);
        bus.post(new MsgChannelCreatedBusEvent(dm.getId(), dm.getUser()));
    }
}
