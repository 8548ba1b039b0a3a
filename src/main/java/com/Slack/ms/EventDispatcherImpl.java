/*
 * Parses each raw web-socket text into a SocketEventWrapper with GsonInflater, hands it to the
 * handler the factory picks for it, then saves the event's timestamp in the persistent store;
 * parse and handler failures are logged and the message is dropped.
 */
package com.Slack.ms;

import com.Slack.ms.handlers.EventHandler;
import com.Slack.ms.handlers.EventHandlerException;
import com.Slack.ms.handlers.EventHandlerFactory;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.google.gson.JsonSyntaxException;

import javax.inject.Inject;

import timber.log.Timber;

public class EventDispatcherImpl implements EventDispatcher {

    private EventHandlerFactory eventHandlerFactory;
    private final GsonInflater gsonInflater;
    private final PersistentStore store;

    @Inject
    public EventDispatcherImpl(EventHandlerFactory eventHandlerFactory, GsonInflater gsonInflater, PersistentStore store) {
        this.eventHandlerFactory = eventHandlerFactory;
        this.gsonInflater = gsonInflater;
        this.store = store;
    }

    @Override
    public void onEvent(final String message) {
        try {
            SocketEventWrapper socketEventWrapper = SocketEventWrapper.from(message, gsonInflater);
            EventHandler eventHandler = eventHandlerFactory.getMessageHandler(socketEventWrapper);
            eventHandler.handle(socketEventWrapper);

            // The timestamp is saved only after the handler returns without throwing, so a failed
            // event leaves the stored value unchanged; events with no timestamp are skipped.
            String eventTs = socketEventWrapper.getEventTs();
            if (eventTs != null) {
                store.setEventTs(eventTs);
            }
        } catch (JsonSyntaxException jse) {
            // A malformed message stops here before any handler runs.
            Timber.e(jse, "Unable to parse a web-socket event");
        } catch (EventHandlerException e) {
            Timber.e(e, "Unable to process a socket event.");
        }
    }
}
