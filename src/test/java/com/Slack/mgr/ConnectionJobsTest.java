/*
 * Drives one signed-in user's connection against the local chat server and checks the results in
 * the store, the counters and the events recorded from that user's bus. Each test calls connect()
 * first: it signs Alice in, registers the Recorder and waits until the socket is up and the first
 * history sync is logged. Other users act through api(), a real HTTP call, and their changes reach
 * Alice over the socket, so checks after an action wait with waitFor instead of asserting at once.
 * @After logs out so the next test starts disconnected.
 */
package com.Slack.mgr;

import static com.Slack.mgr.ConnectionManager.ConnState.CONNECTED;
import static com.Slack.mgr.ConnectionManager.ConnState.DISCONNECTED;
import static com.Slack.mgr.ConnectionManager.ConnState.INVALID_AUTH;
import static com.Slack.mgr.ConnectionManager.ConnState.STARTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Slack.ServerTestBase;
import com.Slack.alarm.MarkMessagesFailedIntentService;
import com.Slack.api.bus.UnreadMentionsCountsUpdatedBusEvent;
import com.Slack.api.wrappers.MsgChannelApiActions;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.mgr.bus.DebugInfoEvent;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.model.PersistedMessageObj;
import com.Slack.ms.bus.MessageDeliveryFailedBusEvent;
import com.Slack.ms.bus.PongReceivedBusEvent;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.persistence.bus.MsgChannelMessageUpdated;
import com.Slack.persistence.bus.MsgChannelNewMessage;
import com.Slack.prefs.PrefsManager;
import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The core jobs against the local server, through the user graph's own objects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest extends ServerTestBase {
    /**
     * Ids of a user and a channel the local server is seeded with; every test acts as ALICE, and
     * BOB makes the changes she must receive.
     */
    private static final String ALICE = "U01ALICE", BOB = "U02BOB", GENERAL = "C01GENERAL";

    /** Records, in order, what the user's bus delivers. */
    public static class Recorder {
        /**
         * The list is read inside waitFor conditions while events may still be added; a
         * copy-on-write list can be iterated without ConcurrentModificationException.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();
        /**
         * Only the state is kept, so the recorded states compare directly with a plain list such
         * as DISCONNECTED, STARTED, CONNECTED.
         */
        @Subscribe public void on(ConnectionBusEvent e) { events.add(e.getConnState()); }
        @Subscribe public void on(MsgChannelNewMessage e) { events.add(e); }
        @Subscribe public void on(MsgChannelMessageUpdated e) { events.add(e); }
        @Subscribe public void on(MessageDeliveryFailedBusEvent e) { events.add(e); }
        @Subscribe public void on(PongReceivedBusEvent e) { events.add(e); }
        /**
         * The message text is stored instead of the event, so tests can search it as a string, for
         * example for "Time to synced" or "Cache expired! Timestamp too old.".
         */
        @Subscribe public void on(DebugInfoEvent e) { events.add(e.getMessage()); }
        @Subscribe public void on(UnreadMentionsCountsUpdatedBusEvent e) { events.add(e); }

        <T> List<T> of(Class<T> type) {
            // Filters by class in delivery order: recorded [DISCONNECTED, a new-message event,
            // STARTED] gives [DISCONNECTED, STARTED] for ConnState.
            List<T> l = new ArrayList<>();
            for (Object o : events) if (type.isInstance(o)) l.add(type.cast(o));
            return l;
        }
    }

    /**
     * Set by connect() or by the test itself; stays null when a test never reaches it, which
     * disconnect() checks.
     */
    private ConnectionManager cm;
    private PersistentStore store;
    /**
     * JUnit makes a new instance for each test, so each test gets an empty Recorder.
     */
    private final Recorder rec = new Recorder();

    /**
     * Falls back to the object injected into a MessagesFragment when the graph does not list the
     * type directly.
     */
    private static <T> T user(Class<T> type) throws Exception {
        return userScoped(ALICE, type);
    }

    /** Signs Alice in and connects as BaseActivity does, until the connect job has finished. */
    private void connect() throws Exception {
        signIn(ALICE);
        cm = user(ConnectionManager.class);
        store = user(PersistentStore.class);
        // Registered before connect() so the first DISCONNECTED and STARTED states are recorded
        // too.
        user(Bus.class).register(rec);
        cm.connect();
        // CONNECTED must also have been posted, not only the flags set, so tests can assert the
        // full state sequence.
        waitFor(() -> cm.isConnected() && !cm.isConnecting() && rec.events.contains(CONNECTED));
        // History syncs after the socket opens; a sync page still landing may clear newer messages.
        waitFor(() -> rec.events.stream().anyMatch(e -> String.valueOf(e).startsWith("Time to synced")));
    }

    @After
    public void disconnect() {
        // Logging out stops further reconnects, so the socket does not outlive the test; the base
        // class then waits until it is down.
        if (cm != null) cm.logout();
    }

    /** A web API call made by another user, over HTTP. */
    private static JsonObject api(String userId, String method, String... kv) throws Exception {
        // A token is issued straight from server state on each call, so other users never sign in
        // to the app.
        FormEncodingBuilder form = new FormEncodingBuilder().add("token", server.state.issueToken(userId));
        // kv alternates names and values: ("channel", GENERAL, "text", "hi") adds two form fields.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String url = "http://localhost:" + server.port + "/api/" + method;
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .execute().body().string();
        JsonObject r = new JsonParser().parse(body).getAsJsonObject();
        // Fails with the whole response body as the message when the server answers ok false.
        assertTrue(body, r.get("ok").getAsBoolean());
        return r;
    }

    private static String latestTs(String channelId) {
        // Locked on server.state, which the server also holds while answering, as the rtm.start
        // test relies on.
        synchronized (server.state) {
            return server.state.convs.get(channelId).latestTs();
        }
    }

    @Test
    public void connectFillsTheStoreOpensTheSocketAndPostsTheStatesInOrder() throws Exception {
        connect();
        // Exactly these three states in this order; a repeated or extra state fails the test.
        assertEquals(Arrays.asList(DISCONNECTED, STARTED, CONNECTED), rec.of(ConnectionManager.ConnState.class));
        assertNotNull(store.getUser(BOB));
        assertNotNull(store.getBot("B01DEPLOY"));
        assertTrue(store.getChannel(GENERAL).getModelObj().isMember());
        assertFalse(store.getChannel("C03DESIGN").getModelObj().isMember());
        assertTrue(store.getGroup("G01LAUNCH").getModelObj().isOpen());
        assertEquals(BOB, store.getDM("D01ALICEBOB").getModelObj().getUser());
        assertEquals("launch", user(PrefsManager.class).getUserPrefs().getHighlightWords());
        assertEquals("T01ACME", app().getAppScope(AccountManager.class).getAccountWithUserId(ALICE).getTeamId());
        // The channel's newest message on the server is also the newest in the store, so history
        // sync brought it in.
        assertEquals(latestTs(GENERAL), store.getMostRecentMessageForChannel(GENERAL, true).getModelObj().getTs());
    }

    @Test
    public void aDisconnectWhileTheConnectJobRunsClosesTheSocketItOpens() throws Exception {
        signIn(ALICE);
        cm = user(ConnectionManager.class);
        user(Bus.class).register(rec);
        // While the test holds the lock the connect job stays after STARTED, so the disconnect
        // lands in the middle of the job; leaving the block lets the server answer.
        synchronized (server.state) { // holds the server's answer to rtm.start: the job waits on it
            cm.connect();
            waitFor(() -> rec.events.contains(STARTED));
            cm.disconnect();
        }
        // The job still finishes and posts CONNECTED, and the socket it opened must then end up
        // closed.
        waitFor(() -> rec.events.contains(CONNECTED) && !cm.isConnecting());
        waitFor(() -> !cm.isConnected());
    }

    @Test
    public void anotherUsersMessageIsStoredPostedEditedAndDeleted() throws Exception {
        connect();
        MessageCountManager counts = user(MessageCountManager.class);
        // Baselines are read before posting, since earlier tests may have left the channel with
        // unread messages or mentions.
        final int unread = counts.getUnreadCount(GENERAL), mentions = counts.getTotalMentionsCount();
        final String ts = api(BOB, "chat.postMessage", "channel", GENERAL, "text", "lunch?").get("ts").getAsString();
        // Waits for both the stored message and the unread count rising by exactly one.
        waitFor(() -> store.getMessage(GENERAL, ts) != null && counts.getUnreadCount(GENERAL) == unread + 1);
        MsgChannelNewMessage posted = rec.of(MsgChannelNewMessage.class).get(0);
        assertEquals(GENERAL, posted.getChannelId());
        assertEquals(store.getMessage(GENERAL, ts).getLocalId(), posted.getLocalMsgId());
        assertEquals(BOB, store.getMessage(GENERAL, ts).getModelObj().getUser());

        // Editing a mention of Alice in raises the total mentions by one; deleting the message
        // then brings both counts back to their baselines.
        api(BOB, "chat.update", "channel", GENERAL, "ts", ts, "text", "<@" + ALICE + "> lunch at 1?");
        waitFor(() -> store.getMessage(GENERAL, ts).getModelObj().getText().endsWith("at 1?")
                && counts.getTotalMentionsCount() == mentions + 1);
        api(BOB, "chat.delete", "channel", GENERAL, "ts", ts);
        waitFor(() -> store.getMessage(GENERAL, ts) == null
                && counts.getUnreadCount(GENERAL) == unread && counts.getTotalMentionsCount() == mentions);
    }

    @Test
    public void sentMessageIsAckedWithTheServersTsOrMarkedFailedOnAnErrorReplyOrByTheOfflineAlarm() throws Exception {
        connect();
        UserInputHandler input = user(UserInputHandler.class);
        input.process("hello all", GENERAL, null);
        waitFor(() -> !rec.of(MsgChannelMessageUpdated.class).isEmpty());
        MsgChannelMessageUpdated acked = rec.of(MsgChannelMessageUpdated.class).get(0);
        // The ack replaces the pending row: the updated event's old local id is the one posted as
        // new, and the row it points to carries the server's ts.
        assertEquals(rec.of(MsgChannelNewMessage.class).get(0).getLocalMsgId(), acked.getOldLocalMsgId());
        PersistedMessageObj sent = store.getMessageByLocalId(acked.getUpdatedLocalMsgId());
        assertEquals(latestTs(GENERAL), sent.getModelObj().getTs());
        assertEquals("hello all", sent.getModelObj().getText());
        assertEquals(ALICE, sent.getModelObj().getUser());
        assertFalse(sent.isPending() || sent.isFailed());

        // An error reply (the server takes at most 4000 characters) marks the row failed.
        input.process(Strings.repeat("x", 4001), GENERAL, null);
        // Two new-message events by now: the rejected send still creates a local row before the
        // error reply arrives.
        waitFor(() -> rec.of(MsgChannelNewMessage.class).size() == 2 && rec.of(MessageDeliveryFailedBusEvent.class).size() == 1);
        assertTrue(store.getMessageByLocalId(rec.of(MsgChannelNewMessage.class).get(1).getLocalMsgId()).isFailed());

        // With the socket down the third send stays pending until the alarm fires.
        cm.disconnect();
        input.process("anyone?", GENERAL, null);
        waitFor(() -> rec.of(MsgChannelNewMessage.class).size() == 3);
        long localId = rec.of(MsgChannelNewMessage.class).get(2).getLocalMsgId();
        assertTrue(store.getMessageByLocalId(localId).isPending());

        // The alarm fires: its broadcast reaches AlarmReceiver, which starts the service.
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // Fires the scheduled pending intent by hand; idling the main looper then delivers its
        // broadcast.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(MarkMessagesFailedIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is run through the
        // service's create and startCommand here.
        Robolectric.buildIntentService(MarkMessagesFailedIntentService.class, service).create().startCommand(0, 1);
        // The service marks the pending row failed and a second delivery-failed event is posted.
        waitFor(() -> store.getMessageByLocalId(localId).isFailed() && rec.of(MessageDeliveryFailedBusEvent.class).size() == 2);
    }

    @Test
    public void pingIsPongedAndAServerCloseReconnectsCatchingUpExpiringOrStoppingOnInvalidAuth() throws Exception {
        connect();
        // The ping is due 10 s after the last frame; the clock moves a second per look.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !rec.of(PongReceivedBusEvent.class).isEmpty();
        });
        // The pong answers reply_to 1, the socket's first ping.
        assertEquals(1, rec.of(PongReceivedBusEvent.class).get(0).getReplyTo());
        // Six more seconds of clock after the pong must not drop the connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(cm.isConnected());

        final String ts = api(BOB, "chat.postMessage", "channel", GENERAL, "text", "draft").get("ts").getAsString();
        waitFor(() -> store.getMessage(GENERAL, ts) != null);
        // Cleared so the DISCONNECTED waited for is the one closeSockets causes, not the one
        // recorded during connect().
        rec.events.clear();
        server.closeSockets();
        waitFor(() -> rec.events.contains(DISCONNECTED) && !cm.isConnected());
        // The edit is made while Alice is disconnected, so it can only reach her on reconnect.
        api(BOB, "chat.update", "channel", GENERAL, "ts", ts, "text", "final");
        // Only the event log carries the edit: history skips a channel whose latest is stored.
        waitFor(() -> cm.isConnected() && !cm.isConnecting()
                && "final".equals(store.getMessage(GENERAL, ts).getModelObj().getText()));

        // A cursor older than the server's start: eventlog.history answers timestamp_too_old. It is
        // set once the socket is down, so no late event moves it before the reconnect reads it.
        rec.events.clear();
        server.closeSockets();
        waitFor(() -> rec.events.contains(DISCONNECTED));
        store.setEventTs("0000000001.000000");
        waitFor(() -> rec.events.contains(CONNECTED) && !cm.isConnecting());
        assertTrue(rec.events.contains("Cache expired! Timestamp too old."));
        // After the expired cache the stored cursor is newer than Bob's message ts, so the too-old
        // value is gone.
        assertTrue(store.getEventTs().compareTo(ts) > 0);

        // A token revoked meanwhile: the reconnect ends at INVALID_AUTH, with no further retry.
        synchronized (server.state) {
            // removeIf on the map's values drops every token entry issued for ALICE.
            server.state.tokens.values().removeIf(ALICE::equals);
        }
        rec.events.clear();
        server.closeSockets();
        waitFor(() -> rec.events.contains(INVALID_AUTH) && !cm.isConnecting());
        // Exactly one reconnect attempt: STARTED then INVALID_AUTH, with no further STARTED.
        assertEquals(Arrays.asList(DISCONNECTED, STARTED, INVALID_AUTH), rec.of(ConnectionManager.ConnState.class));
    }

    @Test
    public void markingAChannelReadMovesLastReadOnTheServerAndTheCounts() throws Exception {
        connect();
        MessageCountManager counts = user(MessageCountManager.class);
        // Earlier tests may have left the channel unread: the new message itself is waited for.
        String ts = api(BOB, "chat.postMessage", "channel", GENERAL, "text", "<@" + ALICE + "> can you review?").get("ts").getAsString();
        // Waits on the new ts and on both flags, since the channel may already have been unread
        // and mentioned.
        waitFor(() -> store.getMessage(GENERAL, ts) != null && counts.isUnread(GENERAL) && counts.hasMentions(GENERAL));

        // Blocks on the observable; single() requires exactly one emitted value, which must be
        // true.
        assertTrue(user(MsgChannelApiActions.class).markMsgChannelRead(GENERAL).toBlocking().single());
        synchronized (server.state) {
            // The server's last-read mark for Alice now equals the channel's newest ts.
            assertEquals(latestTs(GENERAL), server.state.convs.get(GENERAL).lastRead.get(ALICE));
        }
        waitFor(() -> !counts.isUnread(GENERAL) && !counts.hasMentions(GENERAL));
        assertEquals(latestTs(GENERAL), store.getChannel(GENERAL).getModelObj().getLastRead());
        assertFalse(rec.of(UnreadMentionsCountsUpdatedBusEvent.class).isEmpty());

        // A topic change is a channel notice: the channel stays read, as the server counts it.
        api(BOB, "channels.setTopic", "channel", GENERAL, "topic", "Q3 plans");
        waitFor(() -> "Q3 plans".equals(store.getChannel(GENERAL).getModelObj().getTopic().getValue()));
        assertFalse(counts.isUnread(GENERAL));
        synchronized (server.state) {
            // Element 1 of the server's unread array for Alice must still be zero after the topic
            // notice.
            assertEquals(0, server.state.unread(server.state.convs.get(GENERAL), ALICE)[1]);
        }
    }

    @Test
    public void customEmojiAreListedAndRefreshedWhenChanged() throws Exception {
        connect();
        EmojiManager emoji = user(EmojiManager.class);
        // Both seeded names must arrive in the emoji list fetched after connect.
        waitFor(() -> emoji.hasEmoji("partyparrot") && emoji.hasEmoji("parrot"));
        synchronized (server.state) {
            // The new emoji is added to the team's map and the emoji_changed event is emitted
            // under one lock, so no request sees one without the other.
            server.state.emoji.get("T01ACME").addProperty("shipit", "http://localhost:" + server.port + "/img/00ff00/64.png");
            server.state.emit("T01ACME", null, localserver.State.event("emoji_changed", "subtype", "add"), null);
        }
        // The event alone makes the new name appear, with no reconnect.
        waitFor(() -> emoji.hasEmoji("shipit"));
    }
}
