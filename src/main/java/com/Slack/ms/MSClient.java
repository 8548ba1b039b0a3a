package com.Slack.ms;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.Slack.alarm.MarkMessagesFailedIntentService;
import com.Slack.model.PersistedMessageObj;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.ms.bus.PongReceivedBusEvent;
import com.Slack.ms.bus.WSConnectedBusEvent;
import com.Slack.ms.bus.WSDisconnectedBusEvent;
import com.Slack.ms.bus.WSErrorBusEvent;
import com.Slack.ms.msevents.ChatMessage;
import com.Slack.ms.msevents.PingMessage;
import com.Slack.net.wss.WebSocketClient;
import com.Slack.persistence.PersistentStore;
import com.Slack.utils.GsonInflater;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.RateLimiter;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Top level wrapper to manage connection between device and chat-gateway MS.
 */
public class MSClient implements WebSocketClient.Listener {

    /**
     * A rate of 0.2 permits per second gives one permit every 5 seconds, so heavy traffic restarts
     * the ping timer at most that often.
     */
    private static final double RECENT_EVENT_RESET_RATE = 0.2D; // once per 5 sec
    /**
     * The pong wait is shorter than the ping interval, so a missed pong is detected before the
     * next ping would be due.
     */
    private static final long PONG_WAIT_TIME_MS = 5 * DateUtils.SECOND_IN_MILLIS;
    private static final long PING_INTERVAL_MS = 10 * DateUtils.SECOND_IN_MILLIS;
    private static final long ONCONNECT_SEND_PENDING_DELAY_MS = 2 * DateUtils.SECOND_IN_MILLIS;
    private static final long MARK_AS_FAILED_ALARM_MS = 10 * DateUtils.SECOND_IN_MILLIS;
    /**
     * Both timers post to the main looper, so their callbacks, including disconnect, run on the
     * main thread.
     */
    private PingPongTimer pingIntervalTimer = new PingPongTimer(PingPongTimer.PING);
    private PingPongTimer pongWaitTimer = new PingPongTimer(PingPongTimer.PONG);
    private final EventDispatcher eventDispatcher;
    private WebSocketClient wsClient;
    private final GsonInflater gsonInflater;
    private final Bus bus;
    private final Context appContext;
    private RateLimiter recentEventRateLimiter;
    private long pingId;
    private final PersistentStore store;
    private final String userId;

    /**
     * @param appContext application Context. should *not* be an activity Context.
     * @param eventDispatcher EventDispatcher instance. should not be null.
     * @param inflater Gson Wrapper. should not be null.
     * @param bus should not be null.
     */
    @Inject
    public MSClient(Context appContext, EventDispatcher eventDispatcher, GsonInflater inflater,
      Bus bus, PersistentStore store, LoggedInUser loggedInUser)
    {
        recentEventRateLimiter = RateLimiter.create(RECENT_EVENT_RESET_RATE);
        // Ping ids start at 1 and advance on every pong, matched or not.
        pingId = 1;
        Preconditions.checkNotNull(eventDispatcher);
        Preconditions.checkNotNull(inflater);
        Preconditions.checkNotNull(bus);
        // The application Context is taken even when another Context is passed, so the alarm
        // manager never holds an activity.
        this.appContext = appContext.getApplicationContext();
        this.eventDispatcher = eventDispatcher;
        this.gsonInflater = inflater;
        this.bus = bus;
        this.store = store;
        this.userId = loggedInUser.getUserId();
        // Registration is needed for onPongEvent to receive pongs; without it every ping times out
        // and disconnects.
        bus.register(this);
    }

    /**
     * Call this to connect MSClient to Socket Endpoint.
     */
    public void connect(URI wsURI) {
        Preconditions.checkNotNull(wsURI);
        // Each connect replaces the previous client without disconnecting it.
        wsClient = new WebSocketClient(wsURI, this, null);
        wsClient.connect();
    }

    /**
     * Call this to disconnect MSClient from Socket Endpoint.
     */
    public void disconnect() {
        if (wsClient != null) {
            pingIntervalTimer.cancel();
            pongWaitTimer.cancel();
            wsClient.disconnect();
        }
    }

    /**
     * Returns: connection state of Web Socket Client.
     */
    public boolean isConnected() {
        return wsClient != null && wsClient.isConnected();
    }

    /**
     * sends a message on a web socket.
     *
     * If the socket is not connected or sending fails, an alarm is set that marks the
     * pending messages as failed after MARK_AS_FAILED_ALARM_MS milliseconds.
     */
    public void sendMessage(final ChatMessage message) {
        // A message is never queued in memory; when offline it relies on the pending store and the
        // failure alarm.
        if (!isConnected()) {
            setMarkPendingAsFailedAlarm(userId);
        } else {
            try {
                wsClient.send(gsonInflater.deflate(message));
                EventTracker.track(Beacon.SENT_MESSAGE);
            } catch (Exception e) {
                setMarkPendingAsFailedAlarm(userId);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setMarkPendingAsFailedAlarm(String userId) {
        Timber.d("Setting or restarting markPendingAsFailed alarm for user %s", userId);
        AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = MarkMessagesFailedIntentService.getMarkMessageAsFailedIntent(userId);
        // The request code is the user id hash and FLAG_UPDATE_CURRENT reuses the same
        // PendingIntent, so repeated failures restart one alarm per user instead of stacking
        // alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, userId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAt = System.currentTimeMillis() + MARK_AS_FAILED_ALARM_MS;
        // From KitKat on, set is inexact and may be deferred, so setExact keeps the 10 second
        // deadline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * sends a ping message to check connection with server.
     *
     * @param message ping.
     * @throws MSClientException if message is not sent.
     */
    private void sendPing(final PingMessage message) throws MSClientException {
        if (!isConnected()) {
            throw new MSClientException("WS Client is not connected.");
        }
        try {
            // The pong timer starts before the send, so a send that throws still leaves a pong
            // timeout pending until the caller reacts.
            pongWaitTimer.start(PONG_WAIT_TIME_MS);
            wsClient.send(gsonInflater.deflate(message));
        } catch (Exception e) {
            throw new MSClientException("Can't send message from ws client.", e);
        }
    }

    /**
     * This method is called when connection is established successfully.
     */
    @Override
    public void onConnect() {
        bus.post(new WSConnectedBusEvent()); // connected
        // Pending messages are resent after a 2 second delay on the io scheduler, away from the
        // connect callback.
        sendPendingMessages();
    }

    private void sendPendingMessages() {
        Observable.timer(ONCONNECT_SEND_PENDING_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Each resend goes through sendMessage, so if the socket dropped again
                        // during the delay every message restarts the failure alarm.
                        for (PersistedMessageObj pmo : store.getPendingMessages()) {
                            sendMessage(ChatMessage.getChatMessage(pmo.getLocalId(), pmo.getModelObj()));
                        }
                    }
                });
    }

    /**
     * This method is called when message is received from server on web-socket.
     *
     * @param message received from server.
     */
    @Override
    public void onMessage(final String message) {
        Timber.v("Socket message: [%s]", message);
        // Any incoming traffic proves the link alive, so the ping is pushed back instead of sent
        // on a busy socket.
        if (recentEventRateLimiter.tryAcquire()) {
            Timber.v("MsEventReceivedRecently: reset ping timer");
            pingIntervalTimer.start(PING_INTERVAL_MS);
        }
        eventDispatcher.onEvent(message);
    }

    /**
     * This method is called when message is received from server on web-socket.
     *
     * @param message received from server.
     */
    @Override
    public void onMessage(final byte[] message) {
        // Uses the platform default charset; only logged, never dispatched.
        String messageAsText = new String(message);
        Timber.w("This shouldn't happen. Received a ws message in onEvent(byte[] data), message: %s", messageAsText);
    }

    /**
     * This method is called when web-socket is closed.
     *
     * @param code the close code.
     * @param reason a string explaining why web-socket is closed.
     */
    @Override
    public void onDisconnect(final int code, final String reason) {
        // Timers are cancelled before the bus event so no ping or timeout fires after listeners
        // see the disconnect.
        pingIntervalTimer.cancel();
        pongWaitTimer.cancel();
        bus.post(new WSDisconnectedBusEvent());
    }

    /**
     * This method is called when web-socket throws an error.
     *
     * @param error the web-socket error.
     */
    @Override
    public void onError(final Exception error) {
        Timber.e(error, "Web-socket error.");
        pingIntervalTimer.cancel();
        pongWaitTimer.cancel();
        bus.post(new WSErrorBusEvent());
    }

    /**
     * handles pong response event from server.
     */
    @Subscribe
    public void onPongEvent(final PongReceivedBusEvent response) {
        Timber.v("onPongEvent");
        // A mismatch is only logged; the pong is still accepted and the id still advances.
        if (response.getReplyTo() != pingId) {
            Timber.w("That's weird, pingId (%s) doesn't matched returned pongId (%s)", pingId, response.getReplyTo());
        }
        pingId++;
        pongWaitTimer.cancel();
        // The next ping is scheduled only after a pong, so pings never overlap.
        pingIntervalTimer.start(PING_INTERVAL_MS);
    }

    /**
     * One-shot delayed callback on the main thread; PING sends a ping when it fires, PONG treats
     * the connection as dead.
     */
    private class PingPongTimer {
        public static final int PING = 0;
        public static final int PONG = 1;
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        Runnable current;
        private final int type;
        public PingPongTimer(int type) {
            this.type = type;
        }

        public void start(long milliseconds) {
            // Starting always cancels the pending callback first, so each timer has at most one
            // scheduled run.
            cancel();
            Timber.v("Timer started for type %s", type == PING ? "PING" : "PONG");
            current = new Runnable() {
                @Override public void run() {
                    switch (type) {
                        case PING:
                            onNeedToSendPing();
                            break;
                        case PONG:
                            onPongTimedOut();
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
            };
            mainThreadHandler.postDelayed(current, milliseconds);
        }

        private void onNeedToSendPing() {
            Timber.v("onNeedToSendPing");
            try {
                sendPing(PingMessage.getPingMessage(pingId));
            } catch (MSClientException e) {
                Timber.d(e, "Exception while sending ping.");
                // A failed ping is treated like a missed pong and tears down the connection.
                onPongTimedOut();
            }
        }

        private void onPongTimedOut() {
            Timber.d("onPongTimedOut. Disconnecting.");
            disconnect();
            // Called directly because the socket's own close callback may not come; listeners then
            // get the disconnect event through code 0 and reason PONG.
            onDisconnect(0, "PONG"); // post the event
        }

        /**
         * current is kept after removal, so a second cancel only removes an already removed
         * callback again.
         */
        public void cancel() {
            if (current != null) {
                Timber.v("Timer canceled for type %s", type == PING ? "PING" : "PONG");
                mainThreadHandler.removeCallbacks(current);
            }
        }
    }
}
