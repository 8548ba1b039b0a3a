package com.Slack.ms.handlers;

import com.Slack.model.EventType;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.ms.bus.MessageDeliveryFailedBusEvent;
import com.Slack.ms.bus.PongReceivedBusEvent;
import com.Slack.ms.msevents.PongEvent;
import com.Slack.ms.msevents.SocketEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelMessageUpdated;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Handles socket events that answer something this client sent: a pong for a ping, or a reply_to
 * acknowledging a locally sent message.
 */
public class ReplyEventHandler implements EventHandler {

    private final PersistentStore persistentStore;
    private final Bus bus;
    private final GsonInflater gsonInflater;

    @Inject
    public ReplyEventHandler(PersistentStore persistentStore, Bus eventBus, GsonInflater inflater) {
        this.persistentStore = persistentStore;
        this.bus = eventBus;
        this.gsonInflater = inflater;
    }

    @Override public void handle(SocketEventWrapper eventWrapper) throws EventHandlerException {
        // Every type other than pong is treated as a message reply, so anything routed here must
        // carry a reply_to id or onMessageReply throws.
        if (eventWrapper.getType() == EventType.pong) {
            onPong(eventWrapper);
        } else {
            onMessageReply(eventWrapper);
        }
    }

    /**
     * On ok, swaps the local copy for the server's version; on error, marks it undelivered. Both
     * paths post MsgChannelMessageUpdated with the old local id and the id returned by the store.
     */
    private void onMessageReply(SocketEventWrapper eventWrapper) throws EventHandlerException {
        final SocketEvent socketEvent = eventWrapper.getSocketEvent();
        // A wrapper without reply_to is a routing error, so it fails with an unchecked exception
        // rather than EventHandlerException.
        if (!socketEvent.isReplyTo()) {
            throw new IllegalArgumentException("Message passed is not a replyTo message.");
        }
        final long messageReplyToId = socketEvent.getReplyToId();
        try {
            Timber.d("Handling reply_to: %d", messageReplyToId);
            if (socketEvent.isOk()) {

                // ok, we got an "ok" response so we should get the sent message posted
                // which contains the "final" version of the message
                // and contains the new timestamp id
                Message newMessage = gsonInflater.inflate(eventWrapper.getJsonData(), Message.class);

                // find the original message that was sent locally
                PersistedMessageObj persistedMessage = persistentStore.getMessageByLocalId(messageReplyToId);
                // An ok reply for an unknown local id cannot be applied, so it is logged and
                // raised to the caller instead of being dropped silently.
                if (persistedMessage == null) {
                    String errorMessage = String.format("Received a reply_to message for a message we don't have with id: %d. " +
                            "This may occur if the DB was recently upgraded or an in-memory db is in use", messageReplyToId);
                    Timber.w(errorMessage);
                    throw new EventHandlerException(errorMessage);
                }

                // Channel and user come from the stored original, since the server copy is
                // inflated separately and gets them set from here.
                String channelId = persistedMessage.getModelObj().getChannelId();
                String user = persistedMessage.getModelObj().getUser();

                // carry over user and channel from the locally sent message
                newMessage.setUserOfReplyToMessage(user);
                newMessage.setChannelIdOfReplyToMessage(channelId);

                // replace the local message with the server's version and get its new id
                long newId = persistentStore.updateMessageByLocalId(messageReplyToId, channelId, newMessage);

                // tell someone that ACK was received, thus the message is transmitted
                // so the UI can reflect that properly
                bus.post(new MsgChannelMessageUpdated(channelId, messageReplyToId, newId));
            } else {
                // reply is not ok...
                SocketEvent.ReplyError error = socketEvent.getError();
                // Assumes an error body is present whenever the reply is not ok; a null error
                // would throw here before the message is marked.
                Timber.e("Error when sending message id: %d with error code: %d and message: %s", socketEvent.getReplyToId(), error.getCode(), error.getMsg());

                // message was not sent, because of error. We should mark the message as "undelivered"
                PersistedMessageObj persistedMessage = persistentStore.getMessageByLocalId(messageReplyToId);
                // Unlike the ok path, a failed reply for an unknown message is ignored without
                // raising.
                if (persistedMessage != null) {

                    // The channel id is required because both bus events are keyed by it.
                    String channelId = Preconditions.checkNotNull(persistedMessage.getModelObj().getChannelId());

                    // mark message as undelivered
                    long newId = persistentStore.markMessageAsUndelivered(messageReplyToId);

                    // update UI
                    bus.post(new MsgChannelMessageUpdated(channelId, messageReplyToId, newId));

                    // notify that we tried to send but failed
                    bus.post(new MessageDeliveryFailedBusEvent(channelId));

                }
            }
        } catch (JsonSyntaxException e) {
            // Only JSON parse failures are wrapped; exceptions thrown by the store or the bus
            // propagate unchanged.
            throw new EventHandlerException("Can't process a replyTo message, ", e);
        }
    }

    /**
     * Forwards the pong's reply_to id so whoever sent the ping can match the reply.
     */
    private void onPong(SocketEventWrapper eventWrapper) {
        PongEvent pongEvent = gsonInflater.inflate(eventWrapper.getJsonData(), PongEvent.class);
        bus.post(new PongReceivedBusEvent(pongEvent.getReplyTo()));
    }
}
