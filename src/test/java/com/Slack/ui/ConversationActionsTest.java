/*
 * Exercises actions on the conversation screen against the seeded local server. It reuses helpers
 * statically imported from ConversationTest to open conversations, find rows by text, long-press
 * rows and choose menu entries. The class-wide tall-screen qualifier gives every test the same
 * large window. again starts another MessagesActivity for a conversation, clip reads the
 * clipboard's first item, and clickLink finds a ClickableSpan by its shown text and clicks it.
 * Results are checked on the server's State or on the screen started next.
 */
package com.Slack.ui;

import static com.Slack.ui.ConversationTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.ui.fragments.MessagesFragment;

import java.util.List;

import localserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does from the conversation screen: message actions, the menu, joining, links, going back. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ConversationActionsTest extends ServerTestBase {

    static MessagesActivity again(String id) {
        return Robolectric.buildActivity(MessagesActivity.class, MessagesActivity.getStartingIntent(app(), id)).setup().get();
    }

    static String clip() {
        // Throws if the clipboard holds no clip, so it is only called right after a copy action.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void messageActionsCopyStarEditDeleteAndMarkUnread() throws Exception {
        State.Conv general = server.state.convs.get("C01GENERAL");
        MessagesActivity a = open("C01GENERAL");
        waitRow(a, "Looks good to me");
        // Another user's message offers copy, copy link, unstar and mark unread, but not edit.
        // Unstar appears because the seeded message is starred for ALICE.
        List<String> bobs = longPress(a, row(a, "Hi everyone"));
        assertTrue(bobs.toString(), bobs.contains("Copy") && bobs.contains("Copy link") && bobs.contains("Unstar")
                && bobs.contains("Mark unread") && !bobs.contains("Edit"));
        choose("Copy");
        assertTrue(clip(), clip().startsWith("Hi everyone"));
        longPress(a, row(a, "Hi everyone"));
        choose("Copy link");
        // The copied link ends in "p" plus the message ts with its dot removed, so
        // 1700000000.000200 becomes p1700000000000200.
        assertTrue(clip(), clip().endsWith("/p1700000000000200"));
        longPress(a, row(a, "Hi everyone"));
        choose("Unstar");
        waitFor(() -> !server.state.isStarred(ALICE, "message", "C01GENERAL", "1700000000.000200", null, null));

        // ALICE's own message must also offer edit and delete.
        List<String> own = longPress(a, row(a, "Welcome to Acme"));
        assertTrue(own.toString(), own.contains("Edit") && own.contains("Delete"));
        choose("Edit");
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.dialog_entry)).setText("Welcome, all");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The edited row shows the new text followed by an "(edited)" marker.
        waitRow(a, "Welcome, all (edited)");
        longPress(a, row(a, "Welcome, all"));
        choose("Delete");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting must remove both the row and the message with ts 1700000000.000100 from the
        // server.
        waitFor(() -> row(a, "Welcome, all") < 0 && general.find("1700000000.000100") == null);

        longPress(a, row(a, "Deploy finished"));
        choose("Mark unread");
        // Mark unread must set ALICE's lastRead on the server to 1700000000.000300.
        waitFor(() -> "1700000000.000300".equals(general.lastRead.get(ALICE)));
    }

    @Test
    public void menuItemsOpenTheirScreensAndActOnTheConversation() throws Exception {
        State.Conv general = server.state.convs.get("C01GENERAL");
        MessagesActivity a = open("C01GENERAL");
        waitRow(a, "Looks good to me");
        Menu menu = new RoboMenu(a);
        // onCreateOptionsMenu is called into a RoboMenu to check visibility. The channel is not
        // starred yet, so only star shows.
        a.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_star).isVisible());
        assertFalse(menu.findItem(R.id.action_unstar).isVisible());
        int[] ids = {R.id.action_search, R.id.action_channel_info, R.id.action_members, R.id.action_add,
                R.id.action_push_notifications, R.id.action_settings};
        Class<?>[] screens = {SearchActivity.class, ChannelInfoActivity.class, UserListActivity.class, AddUsersActivity.class,
                ChannelPushSettingsActivity.class, SettingsActivity.class};
        // Pairs each item id with the screen class it must start, matched by index in the two
        // arrays.
        for (int i = 0; i < ids.length; i++) {
            shadowOf(a).clickMenuItem(ids[i]);
            assertEquals(screens[i], next(a));
        }
        shadowOf(a).clickMenuItem(R.id.action_star);
        waitFor(() -> server.state.isStarred(ALICE, "channel", "C01GENERAL", null, null, null));
        shadowOf(a).clickMenuItem(R.id.action_unstar);
        waitFor(() -> !server.state.isStarred(ALICE, "channel", "C01GENERAL", null, null, null));
        // Mark read must move ALICE's lastRead to the conversation's latest ts.
        shadowOf(a).clickMenuItem(R.id.action_mark_read);
        waitFor(() -> general.latestTs().equals(general.lastRead.get(ALICE)));

        MessagesActivity dm = again("D01ALICEBOB");
        // In a DM, view profile must open ProfileActivity with BOB's id in its extras.
        shadowOf(dm).clickMenuItem(R.id.action_view_profile);
        Intent profile = shadowOf(dm).getNextStartedActivity();
        assertEquals(ProfileActivity.class, shadowOf(profile).getIntentClass());
        assertTrue(profile.getExtras().toString(), profile.getExtras().toString().contains(BOB));
        // Closing the DM must return home and record ALICE in the conversation's closed set.
        shadowOf(dm).clickMenuItem(R.id.action_close_dm);
        waitFor(() -> HomeActivity.class.equals(next(dm)));
        assertTrue(server.state.convs.get("D01ALICEBOB").closed.contains(ALICE));
    }

    @Test
    public void aChannelNotJoinedIsJoinedAndAFailedOrArchivedOneSendsTheUserHome() throws Exception {
        // C03DESIGN has not been joined by ALICE. Opening it must join her, which the member list
        // confirms once the older message is found.
        MessagesActivity a = open("C03DESIGN");
        waitFor(() -> a.getFragmentManager().findFragmentById(R.id.container) instanceof MessagesFragment);
        waitFor(() -> {
            // Scrolls to the top on every poll until the message "New logo drafts" has loaded.
            toTop(a);
            return row(a, "New logo drafts") >= 0;
        });
        assertTrue(server.state.convs.get("C03DESIGN").members.contains(ALICE));
        // Another user archives the channel through the API. The open screen must send ALICE home
        // with an archive toast.
        api(CAROL, "channels.archive", "channel", "C03DESIGN");
        waitFor(() -> HomeActivity.class.equals(next(a)));
        assertTrue(toast(), toast().contains("design has been archived"));

        // An id the server does not know fails to join and must also send the user home.
        MessagesActivity b = again("C99GONE");
        waitFor(() -> HomeActivity.class.equals(next(b)));
        // activity a may still toast the archive after this one: look for the toast among all shown
        assertTrue(toast(), org.robolectric.shadows.ShadowToast.showedToast(
                "Unable to join: " + app().getString(R.string.toast_unable_to_load_channel)));
    }

    @Test
    public void viewInContextShowsTheMessagesAroundTheSelectedOneReadOnly() throws Exception {
        // The view around ts 1700000000.000300 must show the three named messages. Its send bar
        // must be hidden because the view is read-only.
        MessagesArchiveActivity a = open(MessagesArchiveActivity.class,
                MessagesArchiveActivity.getStartingIntent(app(), "C01GENERAL", "1700000000.000300"), "C01GENERAL");
        waitFor(() -> row(a, "can you review") >= 0 && row(a, "Hi everyone") >= 0 && row(a, "Deploy finished") >= 0);
        assertEquals(View.GONE, a.findViewById(R.id.msg_send_bar).getVisibility());
    }

    /** Clicks the link span that shows text, in the rendered message text of the row. */
    static void clickLink(MessagesActivity a, String rowText, String text) {
        // Renders the row straight from the adapter, so the check does not depend on which rows
        // the list has laid out.
        View v = adapter(a).getView(row(a, rowText), null, list(a));
        TextView tv = (TextView) v.findViewById(R.id.msg_text);
        Spanned sp = (Spanned) tv.getText();
        for (ClickableSpan s : sp.getSpans(0, sp.length(), ClickableSpan.class)) {
            // Compares the exact text each span covers. The first match is clicked and the main
            // looper idled, so the resulting start or request is queued before the method returns.
            if (sp.subSequence(sp.getSpanStart(s), sp.getSpanEnd(s)).toString().equals(text)) {
                s.onClick(tv);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the whole spanned text when no link matches.
        throw new AssertionError("no link " + text + " in " + sp);
    }

    @Test
    public void linksOpenProfileConversationBrowserOrCallTheAction() throws Exception {
        MessagesActivity a = open("C01GENERAL");
        waitRow(a, "the docs");
        // A user mention link must open ProfileActivity.
        clickLink(a, "can you review", "@alice");
        assertEquals(ProfileActivity.class, next(a));
        // A channel link goes through HomeActivity, with the channel id C02RANDOM in the extras.
        clickLink(a, "the docs", "#random");
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class, shadowOf(home).getIntentClass());
        assertTrue(home.getExtras().toString().contains("C02RANDOM"));
        // A URL link must start ACTION_VIEW with that exact URL.
        clickLink(a, "the docs", "the docs");
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/docs", browser.getDataString());
        // An action link must reach the server, which records it as ALICE's id, " -> B01DEPLOY: "
        // and the action name.
        clickLink(a, "the docs", "redeploy");
        waitFor(() -> server.state.actions.contains(ALICE + " -> B01DEPLOY: redeploy"));
    }

    @Test
    public void aSwipeFromTheLeftEdgeGoesBack() throws Exception {
        MessagesActivity a = open("C02RANDOM");
        long t = SystemClock.uptimeMillis();
        // A touch goes down 2 px from the left edge, then moves to x 150 and x 300 within 20 ms.
        // This must count as a back swipe and finish the activity.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 305, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 310, 0));
        assertTrue(a.isFinishing());
    }
}
