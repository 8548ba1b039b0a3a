/*
 * Runs slash commands end to end. Each test signs a user in, opens a MessagesActivity on one
 * conversation and types a command into its composer. It then checks the result in the local
 * server's state, the user's PersistentStore, the next screen started, a toast or dialog, or the
 * message list. open() must run before type(), store() or started(), because it sets the activity
 * and user fields they read, and show() alone switches the same user to another conversation.
 * started() consumes the next started intent, so each typeAndStart call sees only the screen its
 * own command opened.
 */
package com.Slack.mgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.model.Channel;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.MessagesActivity;
import com.Slack.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Slash commands typed in a conversation, run by the user graph's UserInputHandler. */
@RunWith(RobolectricTestRunner.class)
public class SlashCommandsTest extends ServerTestBase {
    static final String ALICE = "U01ALICE", BOB = "U02BOB";
    /**
     * This is set only after the message list is visible, so type() acts on a loaded conversation.
     */
    MessagesActivity activity;
    /**
     * These are the IDs of the open screen: store() reads user, and the tests compare server
     * records by channel.
     */
    String user, channel;

    /** Signs the user in, connects and opens the conversation. */
    void open(String userId, String channelId) throws Exception {
        user = userId;
        connect(userId);
        show(channelId);
    }

    void show(String channelId) throws Exception {
        channel = channelId;
        MessagesActivity a = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getStartingIntent(app(), channelId)).setup().get();
        waitFor(() -> a.findViewById(R.id.messages_list).getVisibility() == android.view.View.VISIBLE);
        activity = a;
    }

    PersistentStore store() {
        return app().getUserScope(user, PersistentStore.class);
    }

    /** Types the text in the conversation's composer and sends it. */
    void type(String text) {
        ((TextView) activity.findViewById(R.id.message_input_field)).setText(text);
        activity.findViewById(R.id.message_send_btn).performClick();
    }

    /** Types the command and returns the next screen started. */
    Intent typeAndStart(String text) throws Exception {
        type(text);
        return started();
    }

    Intent started() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out, and because
        // getNextStartedActivity removes it from Robolectric's queue, the next call waits for a
        // new one.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String target(Intent i) {
        // Conversations open through HomeActivity, and the returned extra is the ID it is asked to
        // show, or the bare name when a new channel is created.
        assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("extra_channel_identifier");
    }

    String toastAfter(String text) throws Exception {
        // The reset comes first so that a toast left by an earlier command cannot end the wait.
        ShadowToast.reset();
        type(text);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void topicSetsChannelTopic() throws Exception {
        open(ALICE, conv('C', "topics", ALICE));
        type("/topic Ship it Friday");
        // The local Channel model and the server's record must both carry the new topic.
        waitFor(() -> "Ship it Friday".equals(((Channel) store().getMessagingChannel(channel).getModelObj()).getTopic().getValue()));
        assertEquals("Ship it Friday", server.state.convs.get(channel).topic.get("value").getAsString());
    }

    @Test
    public void joinOpensGroupUserOrChannel() throws Exception {
        open(ALICE, "C01GENERAL");
        // A #name resolves to its channel or group ID, @bob with /open resolves to the
        // direct-message ID, and a bare name resolves to the user ID itself.
        assertEquals("G01LAUNCH", target(typeAndStart("/join #launch-plans")));
        assertEquals("D01ALICEBOB", target(typeAndStart("/open @bob")));
        assertEquals("U03CAROL", target(typeAndStart("/join carol")));
        assertEquals("C02RANDOM", target(typeAndStart("/join #random")));
    }

    @Test
    public void joinAsksBeforeCreatingNewName() throws Exception {
        open(ALICE, "C01GENERAL");
        type("/join #brand-new");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A name with no match asks for confirmation first, and the message shows the name with
        // its #.
        assertEquals(activity.getString(R.string.alert_message_ask_new_channel_x, "#brand-new"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper carries out the work the positive button posted, so the started
        // intent can be read without waiting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("brand-new", target(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void leaveLeavesChannelAndGoesHome() throws Exception {
        open(ALICE, conv('C', "leaving", ALICE, BOB));
        type("/part");
        // The local model is checked first, then the server's member list, then the return to
        // HomeActivity.
        waitFor(() -> !((Channel) store().getMessagingChannel(channel).getModelObj()).isMember());
        assertFalse(server.state.convs.get(channel).members.contains(ALICE));
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void closeLeavesGroup() throws Exception {
        open(ALICE, conv('G', "closing", ALICE, BOB));
        type("/close");
        waitFor(() -> !server.state.convs.get(channel).members.contains(ALICE));
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void dmOpensConversationWithUser() throws Exception {
        open(ALICE, "C01GENERAL");
        assertEquals("D01ALICEBOB", target(typeAndStart("/dm @bob")));
        assertEquals("U03CAROL", target(typeAndStart("/msg carol")));
    }

    @Test
    public void awayTogglesPresence() throws Exception {
        open(ALICE, "C01GENERAL");
        type("/away");
        waitFor(() -> store().getUser(ALICE).getModelObj().isAway());
        assertEquals("away", server.state.users.get(ALICE).get("presence").getAsString());
        // A second /away switches presence back.
        type("/away");
        waitFor(() -> !store().getUser(ALICE).getModelObj().isAway());
    }

    @Test
    public void kickRemovesMember() throws Exception {
        open(ALICE, conv('C', "kicking", ALICE, BOB));
        type("/kick @bob");
        waitFor(() -> !server.state.convs.get(channel).members.contains(BOB));
        // carol was never added to this conversation, so the server's not_in_channel error comes
        // back as a toast.
        type("/remove carol");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error, "not_in_channel"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void archiveThenUnarchive() throws Exception {
        open(ALICE, conv('C', "archiving", ALICE));
        type("/archive");
        waitFor(() -> ((Channel) store().getMessagingChannel(channel).getModelObj()).isArchived());
        assertTrue(server.state.convs.get(channel).archived);
        type("/unarchive");
        waitFor(() -> !((Channel) store().getMessagingChannel(channel).getModelObj()).isArchived());
        assertFalse(server.state.convs.get(channel).archived);
    }

    @Test
    public void searchOpensSearchWithQuery() throws Exception {
        open(ALICE, "C01GENERAL");
        Intent i = typeAndStart("/search launch day");
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        // The words after the command travel in extra_query, and /s is a short form that opens the
        // same screen.
        assertEquals("launch day", i.getStringExtra("extra_query"));
        assertEquals(SearchActivity.class.getName(), typeAndStart("/s x").getComponent().getClassName());
    }

    @Test
    public void feedbackSendsTextAsIssue() throws Exception {
        open(ALICE, "C01GENERAL");
        int before = server.state.issues.size();
        type("/feedback Love it");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The confirmation dialog must be accepted before anything is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state.issues.size() > before);
        // The new issue sits at the index equal to the old size, and its text must contain the
        // feedback.
        assertTrue(server.state.issues.get(before).toString().contains("Love it"));
        waitFor(() -> activity.getString(R.string.feedback_submitted).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // all rows on screen
    public void otherCommandRepliesAsBotMessage() throws Exception {
        open(ALICE, "C02RANDOM");
        ListView list = (ListView) activity.findViewById(R.id.messages_list);
        type("/who");
        // /who lists the members of the open conversation, and the reply is drawn as the list's
        // last row.
        waitFor(() -> lastRow(list).contains("Members of #random: @alice, @bob"));
        assertTrue(lastRow(list).contains("slackbot"));
        // An unknown command comes back as an error toast, not as a bot message.
        assertEquals(activity.getString(R.string.error, "unknown_command"), toastAfter("/nope"));
    }

    /** The texts of the list's last row as its adapter draws it. */
    static String lastRow(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Passing null as convertView asks the adapter for a fresh row at position getCount() - 1,
        // so the list must hold at least one row.
        collect(list.getAdapter().getView(list.getCount() - 1, null, list), sb);
        return sb.toString();
    }

    static void collect(android.view.View v, StringBuilder sb) {
        // The walk is depth-first in child order, and each TextView's text is followed by a '|',
        // so a row showing a name and a body reads, for example, "slackbot|Members of ...|".
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }

    @Test
    public void mistakesAreRefusedWithToast() throws Exception {
        // This deactivated user is what lets /dm and /open reach the user_deactivated case.
        addUser("U09GONE", "gone", "deleted");
        // In a direct message, bob's channel-only commands such as /topic, /leave, /archive and
        // /kick are each refused.
        open(BOB, "D01ALICEBOB");
        assertEquals(err(R.string.specify_channel), toastAfter("/join"));
        assertEquals(err(R.string.specify_user), toastAfter("/dm"));
        assertEquals(err(R.string.user_not_found), toastAfter("/msg @nobody"));
        assertEquals(err(R.string.user_deactivated), toastAfter("/dm @gone"));
        assertEquals(err(R.string.user_deactivated), toastAfter("/open gone"));
        assertEquals(err(R.string.dm_no_topics), toastAfter("/topic hi"));
        assertEquals(err(R.string.cannot_leave_channel), toastAfter("/leave"));
        assertEquals(err(R.string.cannot_archive), toastAfter("/archive"));
        assertEquals(err(R.string.cannot_unarchive), toastAfter("/unarchive"));
        assertEquals(err(R.string.cannot_remove_user), toastAfter("/kick @nobody"));
        show("C02RANDOM"); // bob is no admin, and only admins may kick from channels here
        assertEquals(err(R.string.cannot_remove_user), toastAfter("/kick @alice"));
    }

    String err(int res) {
        // The resource text is wrapped in the general error string, which is the form every
        // refusal toast takes.
        return activity.getString(R.string.error, activity.getString(res));
    }
}
