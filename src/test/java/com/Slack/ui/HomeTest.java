/*
 * Drives the home activity under Robolectric against the local test server: each test signs in
 * U01ALICE, launches HomeActivity and waits for its connection before using tabs, lists, jump-to,
 * menus, swipes, intents, FAB dialogs and member lists. The helpers flatten list rows into
 * "|"-joined text (rows, texts, pos, tap), idle the main looper and pop the next started activity
 * (next), and call the server's HTTP API as any user (api). Tests run in name order against one
 * shared server state, so the @After method closes every account's socket between tests.
 * Server-side changes arrive asynchronously and are observed through waitFor.
 */
package com.Slack.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.PersistentStore;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.otto.Bus;

import java.time.Duration;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs, signed in against the local server (one server state for the class). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest extends ServerTestBase {
    static final String ALICE = "U01ALICE";
    /**
     * Set by home(); the recreate, pause, resume and newIntent calls in the tests act on this
     * controller.
     */
    ActivityController<HomeActivity> controller;

    /** Signs alice in, launches home with the intent and waits for the connection. */
    HomeActivity home(Intent intent) throws Exception {
        // Signing in must come first, because the activity picks up the signed-in account when it
        // is created.
        signIn(ALICE);
        // setup() runs create, start and resume (and makes the activity visible), so views and
        // lists exist when this returns.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ConnectionManager cm = app().getUserScope(ALICE, ConnectionManager.class);
        // Blocks until the socket is up, so lists and unread state come from the server's data
        // rather than an empty store.
        waitFor(cm::isConnected);
        return controller.get();
    }

    /** An earlier test's socket would read (and mark) what this one expects unread. */
    @After
    public void disconnect() {
        // Covers every stored account, including the second team's U05ALICE, which one test signs
        // in.
        for (Account account : app().getAppScope(AccountManager.class).getAllAccounts()) {
            app().getUserScope(account.getUserId(), ConnectionManager.class).disconnect();
        }
    }

    /**
     * Looks up an object in U01ALICE's user scope, the same instances that the running activities
     * use.
     */
    static <T> T user(Class<T> type) {
        return app().getUserScope(ALICE, type);
    }

    /** Each adapter row's texts, "|"-separated, one row a line. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // getView is given a null convertView, so each row is inflated fresh and reflects the
        // adapter's current data; a row with no visible text adds only its line break.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            texts(a.getView(i, null, list), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden badges
        // and headers never appear in the dump.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only TextViews with non-empty text add anything; for example, a channel row holding "#"
        // and "general" adds "#|general|".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static Intent next(Activity a) {
        // Runs tasks posted to the main looper first, because a start may be posted rather than
        // done inline; getNextStartedActivity removes the intent it returns and gives null when
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static JsonObject api(String userId, String method, String... kv) throws Exception {
        // The token is issued for userId, so the call acts as that user.
        FormEncodingBuilder form = new FormEncodingBuilder().add("token", server.state.issueToken(userId));
        // The varargs are taken as key/value pairs at even/odd indexes. For example, ("name",
        // "muted_channels", "value", "C03DESIGN") adds name=muted_channels and value=C03DESIGN. An
        // odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // Synchronous POST to /api/<method> on the test server; the body must parse as a JSON
        // object or the parse fails.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://localhost:" + server.port + "/api/" + method).post(form.build()).build())
                .execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    static int tint(ViewGroup strip, int i) throws Exception {
        TextView t = (TextView) strip.getChildAt(i).findViewById(R.id.home_tab_text);
        // The tab label's first character carries an ImageSpan whose drawable has a
        // PorterDuffColorFilter; this returns that filter's colour. A label without one fails with
        // a cast or index exception.
        return ((PorterDuffColorFilter) ((ImageSpan[]) ((Spanned) t.getText()).getSpans(0, 1, ImageSpan.class))[0].getDrawable().getColorFilter()).getColor();
    }

    @Test
    public void tabsAreThemeTintedIconsTheSelectedOneSurvivesRecreationAndBackGoesToTheFirstThenLeaves() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        // The sliding-tabs view wraps a single strip whose children are the tab views.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        assertEquals(a.getString(R.string.mentions), strip.getChildAt(2).getContentDescription());
        // The selected tab is tinted with the theme's active lock colour and the others with its
        // idle colour; the assertion below needs the two to differ so that the check is
        // meaningful.
        int active = a.sideBarTheme.getLockColor(true), idle = a.sideBarTheme.getLockColor(false);
        assertNotEquals(active, idle);
        assertEquals(active, tint(strip, 0));
        assertEquals(idle, tint(strip, 2));

        // The click starts a smooth scroll; the one-second idle lets it run before the pager is
        // read.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        pager.computeScroll(); // the frame a screen draws at the end of the scroll
        assertEquals(2, pager.getCurrentItem());
        assertEquals(active, tint(strip, 2));
        assertEquals(idle, tint(strip, 0));

        // The selected page must survive recreation through saved state, so the pager is looked up
        // again on the new instance.
        controller.recreate();
        a = controller.get();
        pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        FloatingActionsMenu fab = (FloatingActionsMenu) a.findViewById(R.id.fabMenu);
        fab.expand();
        // The first back press only collapses the expanded FAB menu and stays on tab 2.
        a.onBackPressed();
        assertFalse(fab.isExpanded());
        assertEquals(2, pager.getCurrentItem());
        // The second back press returns to tab 0 without finishing; only a press on tab 0 finishes
        // the activity.
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void channelsTabShowsSectionsFromTheStoreRefreshesOnEventsAndRetriesTheConnection() throws Exception {
        // The mute is set before launch, so the first sync already sees C03DESIGN as muted.
        api(ALICE, "users.prefs.set", "name", "muted_channels", "value", "C03DESIGN");
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        final ListView list = (ListView) a.findViewById(R.id.channels_list);
        waitFor(() -> list.getAdapter().getCount() > 3);
        // C03DESIGN is absent here because alice is not yet a member; substring(1) drops the
        // dump's first character before the comparison.
        assertEquals("UNREADS|\n#|general|\nCHANNELS|\n#|random|\nPRIVATE GROUPS|\nlaunch-plans|\n", rows(list).substring(1));
        controller.pause(); // what changes while the tab is away shows on return
        // The invite comes from another user through the API while home is paused, so the list
        // must pick it up when it resumes.
        api("U03CAROL", "channels.invite", "channel", "C03DESIGN", "user", ALICE);
        // Waits until the store reflects membership, so the resume below is what has to refresh
        // the list.
        waitFor(() -> user(PersistentStore.class).getChannel("C03DESIGN").getModelObj().isMember());
        controller.resume();
        waitFor(() -> rows(list).contains("design")); // muted: after random
        assertTrue(rows(list).contains("CHANNELS|\n#|random|\n#|design|\n"));
        // A plain message in random and a mention in the private group both move those rows into
        // UNREADS, leaving design alone under CHANNELS.
        api("U02BOB", "chat.postMessage", "channel", "C02RANDOM", "text", "lunch?");
        api("U02BOB", "chat.postMessage", "channel", "G01LAUNCH", "text", "<@U01ALICE> ready?");
        waitFor(() -> rows(list).contains("UNREADS|\n#|general|\nlaunch-plans|\n#|random|\nCHANNELS|\n#|design|\n"));

        ConnectionManager cm = user(ConnectionManager.class);
        // Disconnects, then posts the event that the connection manager would post, to make the
        // retry banner appear.
        cm.disconnect();
        user(Bus.class).post(new ConnectionBusEvent(ConnectionManager.ConnState.USER_RETRY_REQUIRED));
        View retry = a.findViewById(R.id.no_connection_retry_text);
        assertTrue(retry.isShown());
        // Tapping the banner reconnects; the banner hides once the connection is back.
        retry.performClick();
        waitFor(cm::isConnected);
        assertFalse(retry.isShown());
    }

    /** The adapter position of the first row showing the text. */
    static int pos(ListView list, String text) {
        // Each row is inflated fresh and matched by substring, so the first row containing the
        // text wins; for example, "Engineer" finds bob's row through his title.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), sb);
            if (sb.toString().contains(text)) return i;
        }
        // On failure the message includes the full dump so the mismatch is visible.
        throw new AssertionError(text + " not in\n" + rows(list));
    }

    static void tap(ListView list, String text) {
        int p = pos(list, text);
        // Passes the row view, position and item id, as a real tap does, so the list's item-click
        // listener runs.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
    }

    static String channelOf(Intent intent) {
        // The extra holds a channel id or, for a member without a DM, the member's user id (see
        // U03CAROL below).
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("extra_msg_channel_or_user_id");
    }

    @Test
    public void dmTabListsRecentNewestFirstThenMembersAndOpensTheDmCreatesOneOrShowsTheProfile() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        final ListView list = (ListView) a.findViewById(R.id.dm_list);
        waitFor(() -> list.getAdapter().getCount() > 3);
        String rows = rows(list);
        // DOTALL regex: RECENT lists slackbot then bob, and ALL MEMBERS lists bob, carol and
        // slackbot; the signed-in user is not listed.
        assertTrue(rows, rows.matches("(?s)\\s*RECENT\\|\\s+slackbot\\|.*\\s+bob\\|.*ALL MEMBERS\\|\\s+bob\\|.*\\s+carol\\|.*\\s+slackbot\\|\\s*"));

        api("U02BOB", "chat.postMessage", "channel", "D01ALICEBOB", "text", "Ping");
        // A new message from bob moves his row above slackbot and shows "Ping" as its preview.
        waitFor(() -> rows(list).matches("(?s)\\s*RECENT\\|\\s+bob\\|.*Ping\\|\\s+slackbot\\|.*"));
        tap(list, "Ping");
        assertEquals("D01ALICEBOB", channelOf(next(a)));
        tap(list, "carol");
        Intent dm = next(a);
        // Carol has no DM yet, so the intent carries her user id and the store holds no DM for her
        // until the messages screen opens one.
        assertEquals("U03CAROL", channelOf(dm));
        final PersistentStore store = user(PersistentStore.class);
        assertNull(store.getDMByUserId("U03CAROL"));
        MessagesActivity m = Robolectric.buildActivity(MessagesActivity.class, dm).setup().get();
        waitFor(() -> m.findViewById(R.id.messages_list) != null); // the conversation, not the join view
        // a closed DM opens again from the member's row
        String d = store.getDMByUserId("U03CAROL").getModelObj().getId();
        // Closes the DM on the server; the store must mark it closed before the same intent is
        // replayed.
        api(ALICE, "im.close", "channel", d);
        waitFor(() -> !store.getDM(d).getModelObj().isOpen());
        // Replaying the member-keyed intent must reopen the closed DM and show the conversation
        // again.
        MessagesActivity again = Robolectric.buildActivity(MessagesActivity.class, dm).setup().get();
        waitFor(() -> again.findViewById(R.id.messages_list) != null);

        // The thumbnail in bob's row opens his profile instead of the conversation.
        list.getAdapter().getView(pos(list, "Engineer"), null, list).findViewById(R.id.thumbnail).performClick();
        Intent profile = next(a);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("U02BOB", profile.getStringExtra("user"));
    }

    @Test
    public void aTappedChannelOpensInMessagesAndIsRememberedAsLastOpened() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        final ListView list = (ListView) a.findViewById(R.id.channels_list);
        waitFor(() -> list.getAdapter().getCount() > 3);
        tap(list, "random");
        Intent open = next(a);
        assertEquals("C02RANDOM", channelOf(open));
        // Setting up the messages screen is what records the channel as last opened.
        Robolectric.buildActivity(MessagesActivity.class, open).setup();
        assertEquals("C02RANDOM", user(LastOpenedMsgChannelIdStore.class).getLastOpenedMsgChannelId());
    }

    @Test
    public void jumpToFiltersChannelsGroupsAndPeopleAndOpensTheFirstMatchOrTheTappedOne() throws Exception {
        // Created by bob before launch, so alice is not a member of it.
        api("U02BOB", "channels.create", "name", "q3-roadmap");
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        a.findViewById(R.id.jump_to_edit_text).performClick();
        Intent jump = next(a);
        assertEquals(JumpToActivity.class.getName(), jump.getComponent().getClassName());
        JumpToActivity j = Robolectric.buildActivity(JumpToActivity.class, jump).setup().get();
        final ListView list = (ListView) j.findViewById(R.id.channel_list);
        // The list starts hidden and fills asynchronously, so the test waits for both before
        // typing.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        TextView box = (TextView) j.findViewById(R.id.jump_to_edit_text);
        box.setText("ca");
        // "ca" matches carol and nothing else.
        waitFor(() -> rows(list).equals("carol|\n"));
        box.setText("launch");
        waitFor(() -> rows(list).startsWith("launch-plans|"));
        tap(list, "launch-plans");
        assertEquals("G01LAUNCH", channelOf(next(j)));
        // Choosing a result finishes the jump screen.
        assertTrue(j.isFinishing());

        // Second run reuses the same intent on a fresh activity.
        j = Robolectric.buildActivity(JumpToActivity.class, jump).setup().get();
        final ListView list2 = (ListView) j.findViewById(R.id.channel_list);
        box = (TextView) j.findViewById(R.id.jump_to_edit_text);
        waitFor(() -> list2.getVisibility() == View.VISIBLE);
        box.setText("roadm");
        waitFor(() -> rows(list2).contains("q3-roadmap"));
        // Results the user hasn't joined come under a "You are not a member" header.
        assertTrue(rows(list2).startsWith("You are not a member|"));
        // The GO action opens the first match. The channel was created at runtime, so its id is
        // read from the server state.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertEquals(server.state.convByName("T01ACME", "q3-roadmap").id,
                channelOf(next(j)));
    }

    @Test
    public void settingsFromTheMenuOpensSettings() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
    }

    static void swipeFromRightEdge(Activity a) {
        // The touch starts 2 px inside the right edge and moves left 98 px and then 198 px within
        // 40 ms; for example, with w = 480 it goes down at 478, moves to 380 and lifts at 280.
        int w = a.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w - 100, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w - 200, 302, 0));
    }

    @Test
    public void rightEdgeSwipeReturnsToTheLastOpenedChannelOrSaysThereIsNone() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        swipeFromRightEdge(a);
        // With nothing opened yet, no activity starts and a toast explains why.
        assertNull(next(a));
        assertEquals(a.getString(R.string.no_current_channel), ShadowToast.getTextOfLatestToast());
        // Writing the store directly sets the channel that the next swipe returns to.
        user(LastOpenedMsgChannelIdStore.class).setLastOpenedMsgChannelId("G01LAUNCH");
        swipeFromRightEdge(a);
        assertEquals("G01LAUNCH", channelOf(next(a)));
    }

    @Test
    public void channelIntentsOpenTheChannelOverHomeSwitchingTeamAndTheDefaultIntentOpensGeneral() throws Exception {
        signIn("U05ALICE"); // her other team's account, as its first connection stores it
        ConnectionManager globex = app().getUserScope("U05ALICE", ConnectionManager.class);
        // Waits until the second team's account is connected, so that its team is stored before an
        // intent names it.
        globex.connect();
        waitFor(globex::isConnected);
        connect(ALICE); // acme's team is stored by its first connection, as for any team an intent names
        // The final argument makes home open the channel on top of itself and record it as last
        // opened.
        HomeActivity a = home(HomeActivity.getStartingIntent(app(), "C02RANDOM", "T01ACME", true));
        assertEquals("C02RANDOM", channelOf(next(a)));
        assertEquals("C02RANDOM", user(LastOpenedMsgChannelIdStore.class).getLastOpenedMsgChannelId());
        // The default-channel intent opens the team's general channel.
        controller.newIntent(HomeActivity.getDefaultChannelIntent(app()));
        assertEquals("C01GENERAL", channelOf(next(a)));

        // An intent for the other team finishes this home and starts a new one, which switches to
        // U05ALICE before opening the channel.
        controller.newIntent(HomeActivity.getStartingIntent(app(), "C11GENERAL", "T02GLOBEX", true));
        Intent other = next(a);
        assertTrue(a.isFinishing());
        HomeActivity b = Robolectric.buildActivity(HomeActivity.class, other).setup().get();
        assertEquals("U05ALICE", b.loggedInUser.getUserId());
        assertEquals("C11GENERAL", channelOf(next(b)));
    }

    /** Fills and confirms the dialog a FAB button opens. */
    static AlertDialog fill(HomeActivity a, int fab, int field, String text) throws Exception {
        // The dialog is shown through the main looper, so it is idled before the latest dialog is
        // read.
        a.findViewById(fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(field)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog is returned so callers can wait for it to close after the server answers.
        return d;
    }

    @Test
    public void fabMenuCreatesAChannelAndAPrivateGroupThatOpenAndATakenNameShowsTheError() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        final AlertDialog d = fill(a, R.id.publicChannelButton, R.id.create_dialog_name, "ops-chat");
        waitFor(() -> !d.isShowing());
        // The new channel's id exists only on the server, so it is looked up by name.
        assertEquals(server.state.convByName("T01ACME", "ops-chat").id, channelOf(next(a)));
        final AlertDialog g = fill(a, R.id.privateChannelButton, R.id.create_dialog_name, "secret-plans");
        waitFor(() -> !g.isShowing());
        String group = channelOf(next(a));
        // Private groups get ids starting with "G".
        assertTrue(group, group.startsWith("G") && group.equals(server.state.convByName("T01ACME", "secret-plans").id));

        // A name that is already taken closes the dialog, starts nothing and shows the name-taken
        // toast.
        final AlertDialog t = fill(a, R.id.publicChannelButton, R.id.create_dialog_name, "random");
        waitFor(() -> !t.isShowing());
        assertNull(next(a));
        assertEquals(a.getString(R.string.error_channel_name_taken, "random"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndConfirmedAndAFailureReopensTheDialogWithTheText() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        fill(a, R.id.feedbackButton, R.id.dialog_entry, "Love the new tabs");
        waitFor(() -> a.getString(R.string.feedback_submitted).equals(ShadowToast.getTextOfLatestToast()));
        // The server stores each report as text ending in ": " plus the entry, and the last one
        // must be this text.
        assertTrue(server.state.issues.toString(), server.state.issues.get(server.state.issues.size() - 1).endsWith(": Love the new tabs"));

        // Removing the token under the server-state lock makes the next API call from this account
        // fail authorisation.
        synchronized (server.state) {
            server.state.tokens.remove(a.accountManager.getActiveAccount().getUserToken());
        }
        final AlertDialog first = fill(a, R.id.feedbackButton, R.id.dialog_entry, "Lost words");
        // The failure opens a new dialog rather than reusing the first, which keeps the typed
        // text.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(a.getString(R.string.error_generic_retry), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Lost words", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_entry)).getText().toString());
    }

    @Test
    public void membersListsAreAToZAndATapOpensTheProfile() throws Exception {
        HomeActivity a = home(HomeActivity.getStartingIntent(app()));
        MessagesActivity m = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getStartingIntent(a, "C01GENERAL")).setup().get();
        // The members action on a channel screen opens the user list for that channel.
        shadowOf(m).clickMenuItem(R.id.action_members);
        Intent members = next(m);
        UserListActivity u = Robolectric.buildActivity(UserListActivity.class, members).setup().get();
        final ListView list = (ListView) u.findViewById(R.id.team_directory_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Members are grouped under letter headers, A to Z, each row showing the user name and
        // "full name, title".
        assertEquals("A|\nalice|Alice Archer, Founder|\nB|\nbob|Bob Baker, Engineer|\nC|\ncarol|Carol Cho, Designer|\n", rows(list));
        tap(list, "carol");
        Intent profile = next(u);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("U03CAROL", profile.getStringExtra("user"));

        // Started without a channel, the list shows the whole team, slackbot included under S.
        u = Robolectric.buildActivity(UserListActivity.class, UserListActivity.getStartingIntent(a)).setup().get();
        final ListView all = (ListView) u.findViewById(R.id.team_directory_list);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0);
        assertTrue(rows(all), rows(all).matches("(?s)A\\|\\nalice\\|.*B\\|\\nbob\\|.*C\\|\\ncarol\\|.*S\\|\\nslackbot\\|.*"));
    }
}
