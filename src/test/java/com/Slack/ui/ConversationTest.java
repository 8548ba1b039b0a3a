/*
 * Drives the conversation screen under Robolectric against the local test server, with alice as
 * the signed-in user. open signs her in, connects her, and waits until the channel is in her
 * persistent store before it builds the activity, so the screen starts with a known channel.
 * Assertions read the list by rendering every adapter row and joining its visible texts with '|',
 * then matching on that text. Other users act either through real HTTP calls to the server's web
 * API or by posting straight into server.state, which notes locks while it writes.
 */
package com.Slack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.adapters.MessagesListAdapter;
import com.Slack.ui.adapters.helpers.MessageRowsHelper.RowType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The conversation screen as alice reaches it; the static helpers serve ConversationActionsTest too. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ConversationTest extends ServerTestBase {
    /**
     * User ids of the seeded users; ConversationExtrasTest reaches these and the helpers below
     * through a static import.
     */
    static final String ALICE = "U01ALICE", BOB = "U02BOB", CAROL = "U03CAROL";

    /** Signs alice in, connects her as the home screen does, and opens the conversation. */
    static <T extends Activity> T open(Class<T> cls, Intent intent, String channelId) throws Exception {
        signIn(ALICE);
        // The connection manager and the store both come from alice's user scope, so they belong
        // to the session that was just signed in.
        ConnectionManager cm = app().getUserScope(ALICE, ConnectionManager.class);
        cm.connect();
        PersistentStore store = app().getUserScope(ALICE, PersistentStore.class);
        // Polls until the socket is up and the channel record is stored locally, so the activity
        // built next starts with both in place.
        waitFor(() -> cm.isConnected() && store.getMessagingChannel(channelId) != null);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static MessagesActivity open(String id) throws Exception {
        // Shortcut for the normal messages screen, whose starting intent carries the same id that
        // the wait in open checks.
        return open(MessagesActivity.class, MessagesActivity.getStartingIntent(app(), id), id);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.messages_list);
    }

    static MessagesListAdapter adapter(Activity a) {
        // The list wraps its adapter in a HeaderViewListAdapter because it has header views; the
        // unwrapped adapter's positions skip those headers, which is why longPress and
        // ConversationExtrasTest.at add getHeaderViewsCount to get list positions.
        return (MessagesListAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    /** The text each row renders, as the list would draw it. */
    static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        MessagesListAdapter ad = adapter(a);
        for (int i = 0; i < ad.getCount(); i++) {
            // Each row is inflated afresh with a null convertView, so the text reflects current
            // data rather than a recycled view. A row showing "bob" and "hi" yields "bob|hi|", and
            // the trailing bar lets callers anchor a match, so that "note 1|" does not match "note
            // 10|".
            StringBuilder sb = new StringBuilder();
            collect(ad.getView(i, null, list(a)), sb);
            out.add(sb.toString());
        }
        return out;
    }

    /** The adapter position of the first row rendering text, or -1. */
    static int row(Activity a, String text) {
        // Renders the whole list on every call, so each poll inside waitFor re-renders all the
        // rows.
        List<String> r = rows(a);
        for (int i = 0; i < r.size(); i++) {
            if (r.get(i).contains(text)) return i;
        }
        return -1;
    }

    /** Waits for a row rendering text; a timeout names the rows shown. */
    static void waitRow(Activity a, String text) throws Exception {
        try {
            // waitFor reports a timeout as an AssertionError; that error is replaced by one that
            // lists the rows shown at that moment.
            waitFor(() -> row(a, text) >= 0);
        } catch (AssertionError e) {
            throw new AssertionError("no row " + text + " in " + rows(a));
        }
    }

    /** Scrolls the list to its bottom and back to its top, as a user does, letting frames run. */
    static void toTop(Activity a) {
        // Jumps to the last row and then to row 0, idling the main looper for 50 ms after each
        // jump so layout passes and posted callbacks run between the moves.
        list(a).setSelection(list(a).getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        list(a).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // Robolectric's list does not always report the top row seen; tell the fragment as its scroll listener does
        ((com.Slack.ui.fragments.MessagesFragment) a.getFragmentManager().findFragmentById(R.id.container)).onTopItemSeen(null);
    }

    /** Scrolls to the top until the list's start header shows, or gives up after 40 tries; returns the header. */
    static View toStart(Activity a) throws InterruptedException {
        View header = a.findViewById(R.id.header_container);
        // Each pass scrolls to the top and then sleeps 200 ms so that an older page requested from
        // the top can arrive; 40 passes give about 8 s of sleep before giving up. The header is
        // returned whether or not it became visible, so callers assert its visibility themselves.
        for (int i = 0; i < 40 && header.getVisibility() != View.VISIBLE; i++) {
            toTop(a);
            Thread.sleep(200);
        }
        return header;
    }

    static RowType type(Activity a, int pos) {
        // The adapter's view type number is used as an index into RowType.values(), so the mapping
        // is correct only while the adapter numbers its types in the enum's order.
        return RowType.values()[adapter(a).getItemViewType(pos)];
    }

    static void collect(View view, StringBuilder out) {
        // Views that are GONE or INVISIBLE are skipped together with their whole subtree, so
        // hidden labels never reach the rendered text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each text is followed by '|' even when it is empty, so an empty TextView still adds a
        // lone bar.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            // Walks depth first in child index order, so the texts appear in the order of the view
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Long-presses the row and returns the action sheet's labels. */
    static List<String> longPress(Activity a, int pos) {
        ListView l = list(a);
        // pos is an adapter position, but the listener expects a list position, so the header
        // count is added. The listener is called directly with a null view.
        int p = pos + l.getHeaderViewsCount();
        l.getOnItemLongClickListener().onItemLongClick(l, null, p, l.getItemIdAtPosition(p));
        // Idling lets the action dialog that the listener shows be created before its items are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return items();
    }

    static List<String> items() {
        // Assumes an item dialog is already showing; it reads the items of the most recent
        // AlertDialog in the order they are shown.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<String> out = new ArrayList<>();
        for (CharSequence c : shadowOf(d).getItems()) out.add(c.toString());
        return out;
    }

    static void choose(String label) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The item is clicked by its index in that label list; idling afterwards runs whatever
        // work the item's handler posts.
        shadowOf(d).clickOnItem(items().indexOf(label));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent; an implicit intent with no
        // component gives null here, and so does having no recorded start at all.
        return i == null || i.getComponent() == null ? null : shadowOf(i).getIntentClass();
    }

    /** Calls the web API as another user's client would. */
    static JsonObject api(String user, String method, String... kv) throws Exception {
        // The form body starts with a token that the server state issues for the user, so the call
        // acts as that user. Values are URL-encoded and keys are not. kv alternates key and value,
        // and an odd length throws when kv[i + 1] is read.
        StringBuilder body = new StringBuilder("token=" + server.state.issueToken(user));
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // setDoOutput turns the connection into a POST that carries the body to the local server's
        // /api/ path.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port + "/api/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token. An HTTP error
            // status makes getInputStream throw, and a response without ok set to true fails with
            // the method and the body in the message.
            JsonObject r = new JsonParser().parse(sc.useDelimiter("\\A").next()).getAsJsonObject();
            assertTrue(method + ": " + r, r.get("ok").getAsBoolean());
            return r;
        }
    }

    /** Posts n notes, "note 0" first, from the user straight into the server's state; returns their ts. */
    static String[] notes(localserver.State.Conv c, String user, int n) {
        String[] ts = new String[n];
        // Holding server.state's monitor keeps the batch from interleaving with any other code
        // that synchronizes on the same object.
        synchronized (server.state) {
            for (int i = 0; i < n; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("user", user);
                m.addProperty("text", "note " + i);
                // post fills in the message's ts, which is read back from the same object, so
                // ts[i] belongs to "note i".
                server.state.post(c, m, null);
                ts[i] = m.get("ts").getAsString();
            }
        }
        return ts;
    }

    @Test
    public void openShowsCachedRowsThenNewerOnesRenderedThroughTheFormatter() throws Exception {
        // Alice's last read mark is set before the screen opens, so the new-messages divider
        // checked below lands right after the message she last read.
        server.state.convs.get("C01GENERAL").lastRead.put(ALICE, "1700000000.000200");
        MessagesActivity a = open("C01GENERAL");
        waitFor(() -> list(a).getVisibility() == View.VISIBLE && row(a, "Looks good to me") >= 0);
        String all = String.join("\n", rows(a));
        assertTrue(all, all.contains("Agenda is ready (edited)"));          // bold markup gone, edited suffix
        assertTrue(all, all.contains("deploybot") && all.contains("Deploy finished"));
        assertTrue(all, all.contains("Build 41") && all.contains("All checks passed"));
        assertTrue(all, all.contains("Coverage") && all.contains("87%"));
        assertTrue(all, all.contains("Hey @alice, can you review"));
        // Each lookup takes the first row containing the text and then checks the view type the
        // adapter gives that row.
        assertEquals(RowType.POST, type(a, row(a, "Release spec")));
        assertEquals(RowType.SNIPPET, type(a, row(a, "ship the release")));
        assertEquals(RowType.COMMENT, type(a, row(a, "Looks good to me")));
        assertEquals(RowType.ATTACHMENT_FIELDS, type(a, row(a, "87%")));
        assertEquals(RowType.ATTACHMENT_STANDARD, type(a, row(a, "Build 41")));
        // a date row between the two days, and the divider right after alice's last read message
        assertEquals(RowType.DATE, type(a, row(a, "Welcome to Acme") - 1));
        assertEquals(RowType.NEW_MESSAGES, type(a, row(a, "Hi everyone") + 1));

        // away from the screen and offline, bob writes; back on it the cache shows at once and the newer one follows
        app().getUserScope(ALICE, ConnectionManager.class).disconnect();
        api(BOB, "chat.postMessage", "channel", "C01GENERAL", "text", "Fresh from the server");
        MessagesActivity b = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getStartingIntent(app(), "C01GENERAL")).setup().get();
        waitRow(b, "Looks good to me");
        waitRow(b, "Fresh from the server");
    }

    @Test
    public void scrollingBackLoadsOlderPagesUntilTheStartOfTheChannel() throws Exception {
        // Posted straight into the private group's state, so the channel is long enough that its
        // start is reached only by loading older messages while scrolling back.
        notes(server.state.convs.get("G01LAUNCH"), BOB, 320);
        MessagesActivity a = open("G01LAUNCH");
        waitRow(a, "note 319");
        assertEquals(View.VISIBLE, toStart(a).getVisibility());
        assertTrue(row(a, "Launch is on Friday") >= 0);
        assertTrue(row(a, "note 0|") >= 0);
        assertTrue(((TextView) a.findViewById(R.id.start_of_channel_text)).getText().length() > 0);
    }

    @Test
    public void sentMessageGoesPendingThenSentAndARefusedOneFailsWithResendOrDelete() throws Exception {
        MessagesActivity a = open("D01ALICEBOB");
        waitRow(a, "Sure, what's up?");
        com.Slack.ui.controls.MessageSendBar bar = (com.Slack.ui.controls.MessageSendBar) a.findViewById(R.id.msg_send_bar);
        bar.setText("On my way");
        a.findViewById(R.id.message_send_btn).performClick();
        waitRow(a, "On my way");
        // The row leaves the pending type and becomes MESSAGE once the send is confirmed.
        waitFor(() -> type(a, row(a, "On my way")) == RowType.MESSAGE);
        // Index 2 is the third message of the DM, so the seeded conversation holds two messages
        // before alice's.
        assertEquals("On my way", server.state.convs.get("D01ALICEBOB").msgs.get(2).get("text").getAsString());

        // Builds 4001 'x' characters: new char[4001] is all NUL characters, and each one is
        // replaced by 'x'. The send of this text is expected to be refused.
        String tooLong = new String(new char[4001]).replace('\0', 'x');
        bar.setText(tooLong);
        a.findViewById(R.id.message_send_btn).performClick();
        // Waits until the row exists and the persisted message behind it reports failed; the null
        // check covers a row that is not yet backed by an item.
        waitFor(() -> row(a, "xxxx") >= 0 && adapter(a).getItem(row(a, "xxxx")) != null
                && ((com.Slack.model.PersistedMessageObj) ((com.Slack.ui.adapters.rows.ModelObjRow) adapter(a).getItem(row(a, "xxxx"))).getModelObject()).isFailed());
        assertEquals(RowType.PENDING_OR_FAILED, type(a, row(a, "xxxx")));
        List<String> actions = longPress(a, row(a, "xxxx"));
        assertTrue(actions.toString(), actions.contains("Resend") && actions.contains("Delete"));
        choose("Delete");
        // Choosing Delete removes the failed message from the list instead of sending it.
        waitFor(() -> row(a, "xxxx") < 0);

        // with the socket down the message stays pending until the alarm marks it failed; a
        // disconnect asked for while the connect job still syncs runs once that job is done
        ConnectionManager connection = app().getUserScope(ALICE, ConnectionManager.class);
        connection.disconnect();
        // The disconnect can take effect later, so the send below waits until the manager reports
        // that it is down.
        waitFor(() -> !connection.isConnected());
        bar.setText("Offline note");
        a.findViewById(R.id.message_send_btn).performClick();
        waitFor(() -> row(a, "Offline note") >= 0);
        assertEquals(RowType.PENDING_OR_FAILED, type(a, row(a, "Offline note")));
        // Robolectric records alarms without firing them, so every scheduled alarm's PendingIntent
        // is sent by hand.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarm.operation.send();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The fired alarm asked for a service start, which Robolectric only records; the recorded
        // intent is handed to a MarkMessagesFailedIntentService built directly and handled
        // synchronously.
        Intent marking = shadowOf(app()).getNextStartedService();
        Robolectric.buildIntentService(com.Slack.alarm.MarkMessagesFailedIntentService.class, marking).handleIntent();
        waitFor(() -> ((com.Slack.model.PersistedMessageObj) ((com.Slack.ui.adapters.rows.ModelObjRow)
                adapter(a).getItem(row(a, "Offline note"))).getModelObject()).isFailed());
        assertTrue(longPress(a, row(a, "Offline note")).contains("Resend"));
    }

    @Test
    public void anotherUsersChangesAppearWhileTheScreenIsOpen() throws Exception {
        MessagesActivity a = open("C02RANDOM");
        waitRow(a, "Sure, see you there");
        // The ts of Bob's post comes from the chat.postMessage response and is reused to update
        // and then delete that post.
        String ts = api(BOB, "chat.postMessage", "channel", "C02RANDOM", "text", "Bob was here").get("ts").getAsString();
        waitRow(a, "Bob was here");
        api(BOB, "chat.update", "channel", "C02RANDOM", "ts", ts, "text", "Bob was there");
        waitRow(a, "Bob was there (edited)");
        api(BOB, "chat.delete", "channel", "C02RANDOM", "ts", ts);
        waitFor(() -> row(a, "Bob was there") < 0);
        // the first message goes and the one after it stays, once
        api(ALICE, "chat.delete", "channel", "C02RANDOM", "ts", "1700000000.000700");
        waitFor(() -> row(a, "Lunch at noon?") < 0);
        assertEquals(1, rows(a).stream().filter(r -> r.contains("Sure, see you there")).count());
        // The join, the topic and purpose changes, and the leave each appear as a system row with
        // the wording checked.
        api(CAROL, "channels.join", "name", "random");
        waitRow(a, "joined #random");
        api(BOB, "channels.setTopic", "channel", "C02RANDOM", "topic", "Food only");
        waitRow(a, "set the channel topic: Food only");
        api(BOB, "channels.setPurpose", "channel", "C02RANDOM", "purpose", "Lunch plans");
        waitRow(a, "set the channel purpose: Lunch plans");
        api(CAROL, "channels.leave", "channel", "C02RANDOM");
        waitRow(a, "left #random");
    }

    @Test
    public void readingShowsTheBlueBarAndMarksTheChannelRead() throws Exception {
        // more unread than the server's first pages: once a channel's whole history is loaded, seeing
        // the newest message marks it read at once and the bar would only flash
        localserver.State.Conv reading = server.state.convs.get(conv('C', "reading", ALICE, BOB));
        // 200 notes, with alice's mark set on the first message held, leave every later message
        // unread.
        notes(reading, BOB, 200);
        String lastRead = reading.msgs.get(0).get("ts").getAsString();
        reading.lastRead.put(ALICE, lastRead);
        MessagesActivity a = open(reading.id);
        com.Slack.ui.controls.BlueBar bar = (com.Slack.ui.controls.BlueBar) a.findViewById(R.id.unread_bluebar);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        StringBuilder text = new StringBuilder();
        collect(bar, text);
        assertTrue(text.toString(), text.toString().contains("new messages since"));
        // Opening the screen and showing the bar leave the server's mark untouched.
        assertEquals(lastRead, reading.lastRead.get(ALICE));
        // the close button marks the newest message read on the server
        String newest = reading.latestTs();
        a.findViewById(R.id.unread_bluebar_close).performClick();
        // The mark moves on the server only after the close click, and it moves to the
        // conversation's latest ts.
        waitFor(() -> newest.equals(reading.lastRead.get(ALICE)));

        // marks go out at most every 5 s: the first at once, later ones wait and the latest wins,
        // also when it is asked for twice
        com.Slack.ui.fragments.helpers.ChannelMarkScheduler marks = new com.Slack.ui.fragments.helpers.ChannelMarkScheduler(
                a.msgChannelApiActions, "C02RANDOM");
        localserver.State.Conv random = server.state.convs.get("C02RANDOM");
        // The first mark has nothing before it in the window, so it reaches the server at once.
        marks.markTs("1700000000.000700", false, com.Slack.api.ChannelMarkReason.viewed);
        waitFor(() -> "1700000000.000700".equals(random.lastRead.get(ALICE)));
        long first = System.currentTimeMillis();
        // Two marks inside the 5 s window, the second one given twice, should collapse into one
        // later mark for the newest ts.
        marks.markTs("1700000000.000750", false, com.Slack.api.ChannelMarkReason.viewed);
        marks.markTs("1700000000.000800", false, com.Slack.api.ChannelMarkReason.viewed);
        marks.markTs("1700000000.000800", false, com.Slack.api.ChannelMarkReason.viewed);
        // 3 s in, still inside the window, only the first mark has landed.
        Thread.sleep(3000);
        assertEquals("1700000000.000700", random.lastRead.get(ALICE));
        waitFor(() -> "1700000000.000800".equals(random.lastRead.get(ALICE)));
        // first is taken after the first mark landed, not when it was sent, so the check allows
        // 500 ms below the 5 s gap.
        assertTrue(System.currentTimeMillis() - first >= 4500);
    }

    @Test
    public void composerAutocompletesAndSwapsSendForUpload() throws Exception {
        MessagesActivity a = open("C01GENERAL");
        waitRow(a, "Looks good to me");
        android.widget.ViewFlipper flipper = (android.widget.ViewFlipper) a.findViewById(R.id.view_flipper);
        android.widget.MultiAutoCompleteTextView input = (android.widget.MultiAutoCompleteTextView) a.findViewById(R.id.message_input_field);
        assertEquals(0, flipper.getDisplayedChild());
        // Suggestions load asynchronously, so the adapter is polled until it holds entries.
        waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        List<String> tokens = new ArrayList<>();
        for (int i = 0; i < input.getAdapter().getCount(); i++) tokens.add(String.valueOf(input.getAdapter().getItem(i)));
        assertTrue(tokens.toString(), tokens.contains("@bob") && tokens.contains("#random")
                && tokens.contains("@channel") && tokens.contains(":+1:"));
        // Any text flips the flipper to child 1, and clearing the text goes back to child 0.
        input.setText("hello @bo");
        assertEquals(1, flipper.getDisplayedChild());
        input.setText("");
        assertEquals(0, flipper.getDisplayedChild());

        a.findViewById(R.id.file_upload_btn).performClick();
        // The upload button starts a picker for a result; feeding back a content URI makes the
        // activity go on to start UploadActivity.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent().setData(android.net.Uri.parse("content://files/1"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(UploadActivity.class, next(a));
    }
}
