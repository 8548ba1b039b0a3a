/*
 * Keeps the real-time messaging socket connected: a connect calls rtm.start, replays the event
 * log, opens the socket at the returned URL, then loads recent history for each joined or open
 * channel, DM and group. Connect jobs and queued disconnects run one at a time on a single-thread
 * scheduler, tracked through scheduledFuture. Socket events from the Otto bus trigger automatic
 * reconnects after 2000 ms, up to a retry cap, unless disconnect() set isDisconnectRequested. Each
 * published state is stored in lastState so that later subscribers receive it, and logout() stops
 * this instance from connecting again.
 */
package com.Slack.mgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.Slack.api.ApiCallException;
import com.Slack.api.SlackApi;
import com.Slack.api.response.RtmStart;
import com.Slack.api.wrappers.EmojiApiActions;
import com.Slack.api.wrappers.EventLogApiActions;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.api.wrappers.RtmApiActions;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.mgr.bus.DebugInfoEvent;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.Message;
import com.Slack.model.MessagingChannel;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.ms.MSClient;
import com.Slack.ms.bus.WSConnectedBusEvent;
import com.Slack.ms.bus.WSDisconnectedBusEvent;
import com.Slack.ms.bus.WSErrorBusEvent;
import com.Slack.ms.msevents.ChatMessage;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelContentBulkEditedBusEvent;
import com.Slack.persistence.bus.MsgChannelSynced;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import hugo.weaving.DebugLog;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Manages the opening and closing of the MS websocket connection.
 */
public class ConnectionManager {

    /**
     * States posted in ConnectionBusEvent. Only DISCONNECTED and socket errors lead to an
     * automatic reconnect. INVALID_AUTH, UPGRADE_REQUIRED and USER_RETRY_REQUIRED wait for another
     * connect call.
     */
    public enum ConnState {
        STARTED, // rtm.start issued
        CONNECTED, // MS connection successful
        DISCONNECTED, // MS disconnect / error
        USER_RETRY_REQUIRED, // Auto retry failed
        NETWORK_UNAVAILABLE,
        NETWORK_AVAILABLE,
        INVALID_AUTH,
        UPGRADE_REQUIRED
    }

    /**
     * Every automatic retry uses this same fixed delay. It does not grow as retries add up.
     */
    private static final long CONN_RETRY_DELAY_MS   = 2000;
    /**
     * connectInternal gives up once retryCount exceeds this. Because the count is incremented
     * before the check, at most 10 automatic retries are scheduled; the 11th failure publishes
     * USER_RETRY_REQUIRED.
     */
    private static final long MAX_RETRY_COUNT       = 10;
    /**
     * Upper bound on the messages requested per channel in each initial history load.
     */
    private static final int INITIAL_HISTORY_REQUEST_COUNT = 100;
    private static final long BACKGROUND_DISCONNECT_MS = 30 * 1000;

    private final Context context;
    private final PersistentStore store;
    private final Bus bus;
    private final LastOpenedMsgChannelIdStore lastOpenedMsgChannelStore;
    private final SlackApi api;
    private final MsgChannelApiActions msgChannelApiActions;
    private final MSClient msClient;
    private final RtmApiActions rtmApiActions;
    private final EventLogApiActions eventLogApiActions;
    private final EmojiManager emojiManager;
    private final EmojiApiActions emojiApiActions;
    private final MessageCountManager messageCountManager;

    /**
     * One thread, so a disconnect queued by disconnect() waits for a running rtm.start job to
     * finish instead of racing it.
     */
    private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

    /**
     * The pending background-disconnect task, or null. Only one is kept at a time.
     */
    private TimerTask disconnectTask;

    /**
     * Most recently scheduled connect job. scheduleDisconnect does not store its future here, so
     * queued disconnects are never seen by cancelScheduled or isConnectScheduledOrInProgress.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Set only by logout() and never cleared, so it blocks connect() and
     * startDisconnectCountdown() for the rest of this instance's life.
     */
    private boolean isLoggedOut = false;

    /**
     * Set by disconnect() and cleared by connect(), so a socket drop we asked for is not followed
     * by an automatic reconnect.
     */
    private volatile boolean isDisconnectRequested = false;

    // last state sent over event bus
    private ConnState lastState = ConnState.DISCONNECTED;

    // Number of retries since successful connection
    private volatile long retryCount = 0;

    /**
     * Runs background-disconnect countdowns on the Timer's own thread. When a countdown fires,
     * disconnect() is called from that thread.
     */
    private Timer disconnectTimer = new Timer();

    public ConnectionManager(Context context,
                             SlackApi api,
                             MSClient msClient,
                             PersistentStore store,
                             Bus bus,
                             MsgChannelApiActions msgChannelApiActions,
                             RtmApiActions rtmApiActions,
                             EventLogApiActions eventLogApiActions,
                             EmojiManager emojiManager,
                             EmojiApiActions emojiApiActions,
                             LastOpenedMsgChannelIdStore lastOpenedMsgChannelStore,
                             MessageCountManager messageCountManager) {
        // The application context is kept so the manager, which lives longer than any screen,
        // holds no activity.
        this.context = context.getApplicationContext();
        this.api = api;
        this.msClient = msClient;
        this.store = store;
        this.bus = bus;
        this.msgChannelApiActions = msgChannelApiActions;
        this.rtmApiActions = rtmApiActions;
        this.eventLogApiActions = eventLogApiActions;
        this.emojiManager = emojiManager;
        this.emojiApiActions = emojiApiActions;
        this.lastOpenedMsgChannelStore = lastOpenedMsgChannelStore;
        this.messageCountManager = messageCountManager;

        // Registering here activates the @Subscribe handlers and the @Produce method. Any
        // subscriber registered later immediately receives the last published state.
        this.bus.register(this);
    }

    /**
     * True while a connect job is pending, even one still waiting out its retry delay, so callers
     * do not start a second one.
     */
    public boolean isConnectedOrConnecting() {
        // processing connection states (rtm.start) is considered connecting as well
        return isConnected() || isConnectScheduledOrInProgress();
    }

    public boolean isConnecting() {
        // processing connection states (rtm.start) is considered connecting as well
        return isConnectScheduledOrInProgress();
    }

    /**
     * Reads the socket's own state, not lastState. For example, after STARTED is published the
     * socket is not yet open, so this returns false.
     */
    public boolean isConnected() {
        return msClient.isConnected();
    }

    /**
     * Issues rtm.start and then sets up websocket connection if required
     */
    public void connect() {
        // Cleared first, so that socket drops after this call reconnect automatically again.
        isDisconnectRequested = false;
        // connect() does not reset retryCount. After USER_RETRY_REQUIRED, retryCount is 11, so
        // connect() just publishes that state again. Only connectNow() or a successful connection
        // clears the count.
        if (isLoggedOut) {
            Timber.d("Connecting after logout. We should never get in this state!");
        } else if (!isConnectScheduledOrInProgress()) {
            connectInternal(0);
        }
    }

    /**
     * Same as connect() but only after clearing any pending delayed connects.
     * Used for user driven retry actions.
     */
    public void connectNow() {
        // The count is reset so a user retry passes the cap in connectInternal, whatever earlier
        // failures counted.
        resetConnectRetry();
        // If a job is already running, nothing more is done and that job's result stands.
        // Otherwise the pending job is cancelled, so connect() sees nothing scheduled and starts
        // one at delay 0.
        if (cancelScheduled()) {
            connect();
        }
    }

    public void startDisconnectCountdown() {
        // Calling this again restarts the full 30 s, because any earlier task is cancelled first.
        cancelDisconnectCountDown();

        // After logout the socket is already closed and may not reopen, so no countdown is needed.
        if (!isLoggedOut) {
            Timber.v("Disconnect task scheduled");
            disconnectTask = new TimerTask() {
                @Override
                public void run() {
                    Timber.d("Disconnecting due to app backgrounding after %dms", BACKGROUND_DISCONNECT_MS);
                    disconnect();
                }
            };

            // If cancelDisconnectCountDown() runs before the delay passes, the task never fires.
            disconnectTimer.schedule(disconnectTask, BACKGROUND_DISCONNECT_MS);
        }
    }

    /**
     * TimerTask.cancel stops a task that has not started. A task already running still finishes
     * its disconnect().
     */
    public void cancelDisconnectCountDown() {
        if (disconnectTask != null) {
            Timber.v("Disconnect task canceled");
            disconnectTask.cancel();
            disconnectTask = null;
        }
    }

    /**
     * Cancels any scheduled connect or disconnect
     * returns true if nothing is currently scheduled
     */
    private boolean cancelScheduled() {
        // cancel(false) does not interrupt a running job, so a job whose delay has passed is
        // reported as in progress and left alone.
        if (scheduledFuture != null) {
            // A job that is not done and has no delay left is running or about to run.
            if (!scheduledFuture.isDone() && scheduledFuture.getDelay(TimeUnit.MILLISECONDS) <= 0) {
                // Example: a connect whose 2000 ms delay has elapsed but which has not completed
                // is running rtm.start now, so disconnect() queues behind it instead.
                Timber.d("Login currently in progress, not canceling");
                return false;
            }
            // Example: a retry scheduled 500 ms ago still has about 1500 ms left, so it is
            // cancelled and true is returned. Cancelling a future that is already done has no
            // effect.
            scheduledFuture.cancel(false);
        }
        return true;
    }

    private boolean isConnectScheduledOrInProgress() {
        // A cancelled future also reports done, so cancelled or finished jobs both return false
        // here.
        if (scheduledFuture != null && !scheduledFuture.isDone() && !scheduledFuture.isCancelled()) {
            Timber.d("isConnectScheduledOrInProgress returns true");
            return true;
        }
        return false;
    }

    /**
     * The checks run in order: already connected, then retry cap, then network. So
     * USER_RETRY_REQUIRED is published even while offline, and neither failure case schedules
     * anything; a later connect call must try again.
     */
    private void connectInternal(long delay) {
        if (msClient.isConnected()) {
            Timber.d("Connect called when already connected");
        } else if (retryCount > MAX_RETRY_COUNT) {
            Timber.d("Too many connection retries, user intervention required");
            publishConnectionEvent(ConnState.USER_RETRY_REQUIRED);
        } else if (!hasNetwork(context)) {
            Timber.d("No network connection");
            publishConnectionEvent(ConnState.NETWORK_UNAVAILABLE);
        } else {
            // When called from inside a running job's error path, this replaces the running job's
            // future. The new job waits on the single thread until the current one returns.
            scheduledFuture = scheduleConnect(delay);
        }
    }

    private ScheduledFuture<?> scheduleConnect(long delay) {
        Timber.d("Scheduling connection attempt for %sms", delay);
        return executorService.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        // Any exception is caught and logged here, because the executor would
                        // otherwise only record it in a future whose get() this class never calls.
                        // Such a failure schedules no retry and publishes no further state.
                        try {
                            doRtmStartAndConnect();
                        } catch (Exception e) {
                            Timber.e(e, "Exception during connect");
                        }
                    }
                }, delay, TimeUnit.MILLISECONDS
        );
    }

    private ScheduledFuture<?> scheduleDisconnect() {
        Timber.d("Scheduling disconnect");
        // A delay of 0 still queues behind a running connect job, since the executor has one
        // thread.
        return executorService.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            disconnectInternal();
                        } catch (Exception e) {
                            Timber.e(e, "Exception during disconnect");
                        }
                    }
                }, 0, TimeUnit.MILLISECONDS
        );
    }

    public void logout() {
        // The flag is set before disconnecting so that a countdown or connect arriving afterwards
        // is refused.
        isLoggedOut = true;
        disconnect();
    }

    public void disconnect() {
        Timber.d("Disconnect requested.");
        // Set before the socket is closed, so the WSDisconnectedBusEvent that may follow does not
        // schedule a reconnect.
        isDisconnectRequested = true;
        if (!cancelScheduled()) {
            // No disconnect was actually issued, but a connect was pending.
            // To prevent a potential connect after logout.
            scheduleDisconnect();
        } else {
            // No connect was pending, so disconnect immediately
            disconnectInternal();
        }
    }

    /**
     * Publishes DISCONNECTED and tracks the beacon whether or not the socket was open.
     */
    private void disconnectInternal() {
        msClient.disconnect();
        publishConnectionEvent(ConnState.DISCONNECTED);
        EventTracker.track(Beacon.WSS_DISCONNECT);
    }

    public void sendMessage(ChatMessage message) {
        // Passed straight to msClient, with no check of the connection state here.
        msClient.sendMessage(message);
    }

    public static boolean hasNetwork(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, which counts as no
        // network.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    /************************************************
     * MS event handlers
     ************************************************/

    @Subscribe
    public void handleMsConnect(WSConnectedBusEvent event) {
        // Publishing first and then resetting means the next failure starts again at retry 1 of
        // 10.
        publishConnectionEvent(ConnState.CONNECTED);
        resetConnectRetry();
    }

    @Subscribe
    public void handleMsDisconnect(WSDisconnectedBusEvent event) {
        EventTracker.track(Beacon.WSS_DISCONNECT);
        publishConnectionEvent(ConnState.DISCONNECTED);
        // Every socket drop schedules a reconnect and uses one retry, unless it came from our own
        // disconnect.
        if (!isDisconnectRequested) {
            // getNextConnectRetry is evaluated before connectInternal checks the cap, so this drop
            // already counts toward it.
            connectInternal(getNextConnectRetry());
        }
    }

    @Subscribe
    public void handleMsError(WSErrorBusEvent event) {
        // This handler schedules a reconnect without consulting isDisconnectRequested, and it uses
        // one retry.
        publishConnectionEvent(ConnState.DISCONNECTED);
        connectInternal(getNextConnectRetry());
    }

    /************************************************
     * Bus publishing
     ************************************************/

    private void publishConnectionEvent(ConnState state) {
        // lastState is written before the post so that a producer call during delivery returns the
        // same state.
        lastState = state;
        bus.post(new ConnectionBusEvent(state));
    }

    @Produce
    public ConnectionBusEvent produceConnectionEvent() {
        // Otto calls this when a subscriber for ConnectionBusEvent registers. The initial value is
        // DISCONNECTED.
        return new ConnectionBusEvent(lastState);
    }

    /************************************************
     * Connect helper methods
     ************************************************/

    @DebugLog
    void doRtmStartAndConnect() {
        // This is reached when the socket opened after the job was scheduled. Returning early
        // leaves lastState as it was, with STARTED not published.
        if (isConnected()) {
            Timber.e(new Throwable("Attempted doRtmStartAndConnect() while already connected!"), "Bad news bears");
            return;
        }

        publishConnectionEvent(ConnState.STARTED);

        long startTime = System.currentTimeMillis();

        // Prior to reconnect, loop through msgChannels with a pending sync and delete anything after the latest ts
        List<PersistedMsgChannelObj<? extends MessagingChannel>> msgChannelSyncNeeded = store.getMsgChannelSyncNeeded();
        for (PersistedMsgChannelObj<? extends MessagingChannel> msgChannelPmo : msgChannelSyncNeeded) {
            Message latest = msgChannelPmo.getModelObj().getLatest();

            if (latest != null) {
                Timber.w("Resetting state for channel with pending sync: %s", msgChannelPmo.getModelObj().getId());

                store.clearMessagesAfterTs(msgChannelPmo.getModelObj().getId(), latest.getTs());
                bus.post(new MsgChannelContentBulkEditedBusEvent(msgChannelPmo.getModelObj().getId()));
            }
        }

        // A null result leads to the retry branch at the end. A response with isOk() false leads
        // to the error switch.
        RtmStart rtmStart = rtmApiActions.start();

        if (rtmStart != null) {
            if (rtmStart.isOk()) {
                // If we have a valid rtm.start response, replay the event log and resolve the cache version
                try {
                    // Returns true when the local cache was reset. In that case the last-channel
                    // sync is skipped and every later sync gets a null cached ts, because the
                    // timestamp map stays empty.
                    boolean cacheWasReset = eventLogApiActions.resolveEventLogAndCacheVersion(rtmStart.getLatestEventTs(),
                            rtmStart.getCacheVersion());

                    // The last opened channel is synced before the others, using its own cached
                    // ts. If it qualifies, it is synced again in the loops below.
                    if (!cacheWasReset) {
                        // If we're not resetting the full cache, refresh latest for any cached last msg channel
                        String lastMsgChannelId = lastOpenedMsgChannelStore.getLastOpenedMsgChannelId();
                        if (lastMsgChannelId != null) {
                            syncMsgChannelIfOpenAndMember(lastMsgChannelId);
                        }
                    }

                    // Unread counts come from the rtm.start payload and are set before any history
                    // sync runs.
                    messageCountManager.setInitialUnreadCounts(getServerUnreadCounts(rtmStart));

                    // Ids missing from this map give a null newestCachedTs in doSyncMessages.
                    Map<String, String> cachedMessageTimestamps = Collections.emptyMap();
                    if (!cacheWasReset) {
                        // Collect the newest cached ts for each msg channel so that the sync can be incremental
                        long startTimestamps = System.currentTimeMillis();
                        cachedMessageTimestamps = getCachedTimestamps(rtmStart);
                        long endTimestamps = System.currentTimeMillis();
                        bus.post(new DebugInfoEvent("getCachedTimestamps: " + (endTimestamps - startTimestamps) / 1000. + "s"));
                    }

                    // Now that we've got data, let's open MS
                    msClient.connect(URI.create(rtmStart.getUrl()));

                    // Measured after msClient.connect returns. Whether the socket is open at that
                    // point depends on MSClient.
                    long msConnectionTime = System.currentTimeMillis();
                    bus.post(new DebugInfoEvent("Time to MS connect: " + (msConnectionTime - startTime) / 1000. + "s"));

                    // The order is DMs, then channels, then groups. An ApiCallException in any
                    // sync stops the remaining ones and jumps to the catch.
                    syncDmMessages(rtmStart.getDMs(), cachedMessageTimestamps);
                    syncChannelMessages(rtmStart.getChannels(), cachedMessageTimestamps);
                    syncGroupMessages(rtmStart.getGroups(), cachedMessageTimestamps);

                    long endTime = System.currentTimeMillis();
                    bus.post(new DebugInfoEvent("Time to synced: " + (endTime - startTime) / 1000. + "s"));

                    // Custom emoji are fetched only when none are stored or the cache was reset.
                    if (!emojiManager.hasCustomEmojis() || cacheWasReset) {
                        emojiApiActions.updateCustomEmoji();
                    }
                } catch (ApiCallException ace) {
                    bus.post(new DebugInfoEvent("ApiCallException: " + ace.getMessage()));

                    Timber.e(ace, "Problem during connect process.");
                    // The socket may already have been opened above, so it is closed before the
                    // retry is scheduled.
                    disconnectInternal();
                    connectInternal(getNextConnectRetry());
                }
            } else {
                // A failed response with no error string throws NullPointerException. In a
                // scheduled job it is only logged, and no state after STARTED is published.
                Preconditions.checkNotNull(rtmStart.getError());

                bus.post(new DebugInfoEvent("rtm.start error: " + rtmStart.getError()));

                // None of these cases schedules a retry. The user must sign in again or upgrade,
                // and the default case waits for another connect call.
                switch (rtmStart.getError()) {
                    case "not_authed":
                    case "invalid_auth":
                        publishConnectionEvent(ConnState.INVALID_AUTH);
                        break;
                    case "upgrade_required":
                        publishConnectionEvent(ConnState.UPGRADE_REQUIRED);
                        break;
                    default:
                        publishConnectionEvent(ConnState.DISCONNECTED);
                        Timber.d("Error logging in: %s", rtmStart.getError());
                }
            }
        } else {
            Timber.e("Something went wrong during start and connect, retrying.");
            bus.post(new DebugInfoEvent("Null rtm.start()"));
            publishConnectionEvent(ConnState.DISCONNECTED);
            // Counts as one retry, like a socket drop.
            connectInternal(getNextConnectRetry());
        }
    }

    private void resetConnectRetry() {
        retryCount = 0;
    }

    /**
     * Increments and returns a constant 2000 ms. The caller's connectInternal compares the new
     * count against MAX_RETRY_COUNT.
     */
    private long getNextConnectRetry() {
        retryCount++;
        return CONN_RETRY_DELAY_MS;
    }

    /**
     * Channels are read first, then DMs, then groups. If an id appeared in more than one list, the
     * later value would win.
     */
    private Map<String, Integer> getServerUnreadCounts(RtmStart rtmStart) {
        Map<String, Integer> retVal = new HashMap<>();
        for (MessagingChannel msgChannel : rtmStart.getChannels()) {
            retVal.put(msgChannel.getId(), msgChannel.getInitialUnreadCount());
        }
        for (MessagingChannel msgChannel : rtmStart.getDMs()) {
            retVal.put(msgChannel.getId(), msgChannel.getInitialUnreadCount());
        }
        for (MessagingChannel msgChannel : rtmStart.getGroups()) {
            retVal.put(msgChannel.getId(), msgChannel.getInitialUnreadCount());
        }

        return retVal;
    }

    /**
     * Uses the same filters as the three sync methods, so every channel that will be synced gets
     * its cached ts looked up.
     */
    private Map<String, String> getCachedTimestamps(RtmStart rtmStart) {
        List<String> serverIds = Lists.newArrayList();
        for (Channel channel : rtmStart.getChannels()) {
            if (channel.isMember() && !channel.isArchived()) {
                serverIds.add(channel.getId());
            }
        }
        for (Group group : rtmStart.getGroups()) {
            if (group.isOpen() && !group.isArchived()) {
                serverIds.add(group.getId());
            }
        }
        for (DM dm : rtmStart.getDMs()) {
            if (dm.isOpen()) {
                serverIds.add(dm.getId());
            }
        }

        return store.getNewestCachedMessagesForChannels(serverIds, false);
    }

    /**
     * The messaging channel type comes from the id, and the model is cast to match it. An id whose
     * prefix disagrees with the stored model type would throw ClassCastException.
     */
    private void syncMsgChannelIfOpenAndMember(String lastMsgChannelId) throws ApiCallException {
        PersistedMsgChannelObj<? extends MessagingChannel> lastMsgChannel = store.getMessagingChannel(lastMsgChannelId);

        if (lastMsgChannel != null) {
            MessagingChannel messagingChannel = lastMsgChannel.getModelObj();
            boolean shouldSync;

            switch (ChannelUtils.getMessagingChannelType(lastMsgChannelId)) {
                case PUBLIC_CHANNEL:
                    Channel lastChannel = (Channel) messagingChannel;
                    shouldSync = lastChannel.isMember() && !lastChannel.isArchived();
                    break;
                case PRIVATE_GROUP:
                    Group lastGroup = (Group) messagingChannel;
                    shouldSync = !lastGroup.isArchived() && lastGroup.isOpen();
                    break;
                case DIRECT_MESSAGE:
                    DM lastDm = (DM) messagingChannel;
                    shouldSync = lastDm.isOpen();
                    break;
                // Types not handled above are synced without filtering.
                default:
                    // Unknown channel type
                    shouldSync = true;
            }

            if (shouldSync) {
                // Doing the sync directly on the last channel to ensure it is able to load it regardless of what rtm.start has
                PersistedMessageObj mostRecentMessage = store.getMostRecentMessageForChannel(lastMsgChannelId, false);
                // A channel with no cached message is skipped here. The per-type loops, if they
                // include it, load it with a null cached ts.
                if (mostRecentMessage != null) {
                    String ts = mostRecentMessage.getModelObj().getTs();
                    doSyncMessages(messagingChannel, ts);
                }
            }
        }
    }

    private void syncChannelMessages(List<Channel> channels, Map<String, String> cachedMessageTs) throws ApiCallException {
        // sync channels we're a member of, clear the cache of the others
        for (Channel channel : channels) {
            // Channels the user left or that were archived have their cached messages deleted. DMs
            // and groups that fail their filters are only skipped.
            if (!channel.isArchived() && channel.isMember()) {
                doSyncMessages(channel, cachedMessageTs.get(channel.getId()));
            } else if (store.getMostRecentMessageForChannel(channel.getId(), false) != null){
                // cleanup cached messages if applicable
                store.clearMessages(channel.getId());
            }
        }
    }

    private void syncDmMessages(List<DM> dms, Map<String, String> cachedMessageTs) throws ApiCallException {
        for (DM dm : dms) {
            // We only want to compact load if the dm is open
            if (dm.isOpen()) {
                doSyncMessages(dm, cachedMessageTs.get(dm.getId()));
            }
        }
    }

    private void syncGroupMessages(List<Group> groups, Map<String, String> cachedMessageTs) throws ApiCallException {
        for (Group group : groups) {
            if (!group.isArchived() && group.isOpen()) {
                doSyncMessages(group, cachedMessageTs.get(group.getId()));
            }
        }
    }
    /******************* Initial sync actions :) ********************/

    /**
     * Load the latest messages for the given msg channel and mark it as synced
     */
    private void doSyncMessages(MessagingChannel msgChannel, @Nullable String newestCachedTs) throws ApiCallException {
        try {
            // Requests up to 100 messages newer than newestCachedTs, or the latest ones when it is
            // null.
            msgChannelApiActions.loadLatestMessages(msgChannel.getId(), newestCachedTs, INITIAL_HISTORY_REQUEST_COUNT);

            // Reached only when the load did not throw, so a failed channel is never marked
            // synced.
            store.markMessagingChannelSynced(msgChannel.getId()); // pending no more
            bus.post(new MsgChannelSynced(msgChannel.getId())); // Success!
        } catch (ApiCallException e) {
            Timber.e(e, "Problem during initial sync for %s", msgChannel.getId());

            // Also blow up to whoever called us
            throw e;
        }
    }
}
