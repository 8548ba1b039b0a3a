/*
 * Applies bot_added, bot_changed and bot_removed socket events to the persistent store and
 * announces them on the bus with a BotsDataChangedBusEvent carrying the bot's id. Added or changed
 * bots are written straight to the store and announced at once. Removal goes through a mutate
 * callback that marks the stored bot deleted, and that callback's postMutation posts the event.
 */
package com.Slack.ms.handlers;

import com.Slack.api.bus.BotsDataChangedBusEvent;
import com.Slack.model.Bot;
import com.Slack.ms.msevents.BotEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.persistence.ModelMutateFunction;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class BotEventHandler implements EventHandler {
    private final Bus bus;
    private final GsonInflater gsonInflater;
    private final PersistentStore persistentStore;

    @Inject
    public BotEventHandler(Bus bus, GsonInflater gsonInflater, PersistentStore persistentStore) {
        this.bus = bus;
        this.gsonInflater = gsonInflater;
        this.persistentStore = persistentStore;
    }

    @Override
    public void handle(SocketEventWrapper eventWrapper) {
        // The JSON is inflated before the switch, so every event type reaching this handler,
        // including any that match no case, is parsed as a BotEvent.
        BotEvent botEvent = gsonInflater.inflate(eventWrapper.getJsonData(), BotEvent.class);
        switch (eventWrapper.getType()) {
            case bot_added:
            case bot_changed:
                persistentStore.insertBot(botEvent.getBot());
                bus.post(new BotsDataChangedBusEvent(botEvent.getBot().getId()));
                break;
            case bot_removed:
                onBotRemoved(botEvent);
        }
    }

    /**
     * Removal does not delete the stored record. It flags the bot deleted through mutateBot, keyed
     * by the id taken from the event's bot.
     */
    private void onBotRemoved(final BotEvent botEvent) {
        persistentStore.mutateBot(botEvent.getBot().getId(), new ModelMutateFunction<Bot>() {
            @Override
            public boolean requiresMutation(Bot bot) {
                // Returns false for a bot already marked deleted, telling mutateBot that no change
                // is needed.
                return !bot.isDeleted();
            }

            @Override
            public void mutate(Bot model) {
                model.setDeleted();
            }

            @Override
            public void postMutation() {
                bus.post(new BotsDataChangedBusEvent(botEvent.getBot().getId()));
            }
        });
    }
}
