/*
 * Applies star_added and star_removed events for the logged-in user to local state and the event
 * bus. handle inflates the JSON into a StarEvent, drops events that belong to other users, and
 * passes the item with a starred flag to handleStarring. handleStarring dispatches on the item
 * type: channels, groups and ims are mutated in the store, messages are mutated by channel and
 * timestamp, and files and file comments only post their own bus events. Each item that reaches
 * handleStarring then produces a general StarBusEvent.
 */
package com.Slack.ms.handlers;

import com.Slack.api.response.StarsList;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.bus.FileCommentStarredBusEvent;
import com.Slack.ms.bus.FileStarredBusEvent;
import com.Slack.ms.bus.StarBusEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.ms.msevents.StarEvent;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelDataChangedBusEvent;
import com.Slack.persistence.bus.MsgChannelMessageUpdated;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class StarEventHandler implements EventHandler {

    private final Bus bus;
    private final PersistentStore persistentStore;
    private final GsonInflater gsonInflater;
    private final LoggedInUser loggedInUser;

    @Inject
    public StarEventHandler(Bus bus, PersistentStore persistentStore, LoggedInUser loggedInUser, GsonInflater gsonInflater) {
        this.bus = bus;
        this.persistentStore = persistentStore;
        this.gsonInflater = gsonInflater;
        this.loggedInUser = loggedInUser;
    }

    @Override public void handle(SocketEventWrapper eventWrapper){
        final StarEvent starEvent = gsonInflater.inflate(eventWrapper.getJsonData(), StarEvent.class);

        // if this did not happen for the logged in user, ignore
        String user = starEvent.getUser();
        // The logged-in id is the receiver of equals, so an event with a null user is ignored
        // rather than throwing.
        if (!loggedInUser.getUserId().equals(user)) {
            return;
        }

        StarsList.StarredItem starredItem =  starEvent.getItem();
        // Any other event type matches no case, so nothing is mutated or posted.
        switch (eventWrapper.getType()) {
            case star_added:{
                handleStarring(starredItem, true);
                break;
            }
            case star_removed:{
                handleStarring(starredItem, false);
                break;
            }
        }
    }

    private void handleStarring(StarsList.StarredItem starredItem, boolean isStarred) {
        // Item types not listed here skip the specific handlers but still reach the general
        // StarBusEvent below.
        switch (starredItem.getType()){
            case file_comment: // only a bus event is posted for file comments
                onHandleStarFileComment(starredItem, isStarred);
                break;
            case group:
            case channel:
            case im:
                onHandleStarMsgChannelChange(starredItem, isStarred);
                break;
            case message:
                onHandleStarMsgChange(starredItem, isStarred);
                break;
            case file:
                onHandleStarFileChange(starredItem, isStarred);
                break;
        }
        // Posted after the type-specific handler returns, for every item type, including ones with
        // no case above.
        bus.post(new StarBusEvent(starredItem, isStarred));
    }

    private void onHandleStarFileComment(StarsList.StarredItem starredItem, boolean isStarred) {
        bus.post(new FileCommentStarredBusEvent(starredItem.getFile(), starredItem.getComment(), isStarred));
    }

    private void onHandleStarMsgChannelChange(final StarsList.StarredItem starredItem, final boolean isStarred) {
        // A channel-type item without a channel id fails here with a NullPointerException before
        // the store is touched.
        Preconditions.checkNotNull(starredItem.getChannel());
        persistentStore.mutateMessagingChannel(starredItem.getChannel(), new ModelMutateFunction<MessagingChannel>() {
            @Override public boolean requiresMutation(MessagingChannel messagingChannel) {
                // Tells the store no write is needed when the flag already matches; for example, a
                // star_added for a channel that is already starred.
                return messagingChannel.isStarred() != isStarred;  // only star it if it is not yet starred
            }
            @Override public void mutate(MessagingChannel messagingChannel) {
                messagingChannel.setIsStarred(isStarred);
            }

            @Override public void postMutation() {
                // ensure view is updated
                bus.post(new MsgChannelDataChangedBusEvent(starredItem.getChannel()));
            }
        });
    }

    private void onHandleStarMsgChange(final StarsList.StarredItem starredItem, final boolean isStarred) {
        // Both the message and its channel are required; a missing one throws before any lookup.
        final Message message =  Preconditions.checkNotNull(starredItem.getMessage());
        final String channelId = Preconditions.checkNotNull(starredItem.getChannel());

        // find our message by its ts
        PersistedMessageObj messagePmo = persistentStore.getMessage(channelId, message.getTs());
        // A starred message that is not stored locally is skipped, so no message update is posted,
        // though StarBusEvent still is.
        if (messagePmo == null) {
            return;
        }
        // Captured before the mutation so the update event can pass the same local id as both the
        // old and the new id, since starring keeps the message's identity.
        final long localId = messagePmo.getLocalId();

        // update the message
        persistentStore.mutateMessage(starredItem.getChannel(), starredItem.getMessage().getTs(), new ModelMutateFunction<Message>() {
            @Override public boolean requiresMutation(Message message) {
                // Skips the write when the message already has the requested starred state.
                return message.isStarred() != isStarred;
            }

            @Override public void mutate(Message message) {
                message.setIsStarred(isStarred);
            }
            @Override public void postMutation() {
                // ensure view is updated
                bus.post(new MsgChannelMessageUpdated(channelId, localId, localId));
            }
        });
    }

    private void onHandleStarFileChange(StarsList.StarredItem starredItem, boolean isStarred) {
        // files are not persisted here; only a bus event is posted
        bus.post(new FileStarredBusEvent(starredItem.getFile().getId(), isStarred));
    }
}
