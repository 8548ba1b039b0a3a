/*
 * Decides at connect time whether the local message cache can be caught up or must be expired.
 * After checking the cache version, it fetches the event log since the stored event_ts with a
 * blocking call and replays each event through EventDispatcher. When the log is too long or the
 * timestamp is rejected, it expires the cache through PersistentStore instead, and the Bus
 * receives debug events naming the reason.
 */
package com.Slack.api.wrappers;

import com.Slack.api.ApiCallException;
import com.Slack.api.SlackApi;
import com.Slack.api.response.EventLogHistory;
import com.Slack.mgr.bus.DebugInfoEvent;
import com.Slack.ms.EventDispatcher;
import com.Slack.persistence.PersistentStore;
import com.google.gson.JsonElement;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class EventLogApiActions {
    /**
     * Upper bound on events requested per replay; a reported total above this expires the cache
     * instead of replaying a partial log.
     */
    private static final int EVENT_LOAD_MAX = 500;
    private final Bus bus;
    private final SlackApi slackApi;
    private final EventDispatcher eventDispatcher;
    private final PersistentStore persistentStore;

    @Inject public EventLogApiActions(SlackApi slackApi, Bus bus,
                                      EventDispatcher eventDispatcher, PersistentStore persistentStore){
        this.bus = bus;
        this.slackApi = slackApi;
        this.eventDispatcher = eventDispatcher;
        this.persistentStore = persistentStore;
    }

    /**
     * Based on the current cache version, reset persisted cache if required
     * Then, check if local event_ts is too old
     *   if no :
     *      Replay the events that are missed by client
     *   Otherwise :
     *      Purge local message cache
     * @return true if the local cache was expired
     */
    public boolean resolveEventLogAndCacheVersion(String newEventTs, String cacheVersion) throws ApiCallException {
        String currentCacheVersion = persistentStore.getCacheVersion();
        if (currentCacheVersion == null) { // no stored cache version yet -- so don't clear cache
            Timber.d("Setting cache version: %s", cacheVersion);
            persistentStore.setCacheVersion(cacheVersion);
        } else if (!currentCacheVersion.equals(cacheVersion)) { // if cache version from the server has changed...
            Timber.d("Cache version changed by server! Resetting cache. Old value: %s, New value: %s", currentCacheVersion, cacheVersion);
            persistentStore.expireCache(newEventTs);
            persistentStore.setCacheVersion(cacheVersion);
            bus.post(new DebugInfoEvent("Cache expired! New cache version!"));
            return true;
        }

        // A first run whose version was just stored still lands here with no event_ts, so the
        // cache is expired rather than requesting history from null.
        String eventTs = persistentStore.getEventTs();
        if (eventTs == null) {
            Timber.d("No event_ts, using provided event_ts");
            persistentStore.expireCache(newEventTs);
            bus.post(new DebugInfoEvent("Cache expired! No previous event_ts."));
            return true;
        }

        try {
            long t1 = System.currentTimeMillis();
            EventLogHistory eventLogHistory = slackApi.eventLogHistory(eventTs, EVENT_LOAD_MAX);
            if (eventLogHistory.isOk()) {
                // Example: a total of 620 when at most 500 are returned means 120 events would be
                // missed, so the cache is expired; a total of exactly 500 is replayed.
                if (eventLogHistory.getTotal() > EVENT_LOAD_MAX) { // too many updates
                    Timber.w("Too many new events since last connect. Resetting local message cache");
                    persistentStore.expireCache(newEventTs);
                    bus.post(new DebugInfoEvent("Cache expired! Too many events."));
                    return true;
                } else {
                    for (JsonElement event: eventLogHistory.getEventsData()) {
                        // Events are dispatched in the order the response lists them, as JSON
                        // strings, on the calling thread.
                        eventDispatcher.onEvent(event.toString());
                    }
                }
                long t2 = System.currentTimeMillis();
                // Dividing by 1000.0 gives fractional seconds, so 1500 ms is reported as 1.5s.
                bus.post(new DebugInfoEvent("Time to process event log: " + (t2-t1)/1000.0 + "s"));
            } else {
                String error = eventLogHistory.getError();
                // Only timestamp_too_old is handled by expiry; any other error, including null,
                // reaches the throw.
                if ("timestamp_too_old".equals(error)) {
                    Timber.w("Timestamp too old. Resetting cache.");
                    persistentStore.expireCache(newEventTs);
                    bus.post(new DebugInfoEvent("Cache expired! Timestamp too old."));
                    return true;
                } else {
                    throw new ApiCallException("Unable to retrieve event log: " + error);
                }
            }
        } catch (ApiCallException e) {
            // The catch only logs and rethrows, so both SlackApi's exceptions and the one thrown
            // above reach the caller unchanged.
            Timber.w(e, "Unable to get event log");
            throw e;
        }
        return false;
    }
}
