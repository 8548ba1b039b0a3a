/*
 * Covers the channel info screen, the add-members screen and the per-channel push setting, driven
 * against conversations seeded on the local server. Each test creates a conversation with conv,
 * connects a user, and starts the screen from its getStartingIntent through Robolectric's setup.
 * It then checks both the widgets and the server's State. next polls until the activity has
 * started another one and returns that intent.
 */
package com.Slack.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.adapters.rows.userlist.UserListItemRow;
import com.Slack.ui.dialogfragments.SetPurposeOrTopicDialogFragment;
import com.google.gson.JsonObject;

import localserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Channel info (purpose, topic, leave, archive), add members and per-channel push settings. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdminTest extends ServerTestBase {
    static final String ALICE = "U01ALICE", BOB = "U02BOB", CAROL = "U03CAROL";

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent from the queue, so calling it again would not return the same one.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void infoShowsAndSetsPurposeAndTopic() throws Exception {
        String id = conv('C', "info", ALICE);
        // A purpose is seeded but no topic, so the topic row shows the no_topic text.
        server.state.convs.get(id).purpose = State.topicObj("To plan", ALICE, 1);
        connect(ALICE);
        ChannelInfoActivity a = start(ChannelInfoActivity.class, ChannelInfoActivity.getStartingIntent(app(), id));
        assertEquals("To plan", text(a, R.id.channel_purpose));
        assertEquals(a.getString(R.string.no_topic), text(a, R.id.channel_topic));
        // Tapping the topic opens the dialog fragment. Idling the main looper lets the fragment
        // transaction commit before the fragment is looked up by its tag.
        a.findViewById(R.id.channel_topic).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(SetPurposeOrTopicDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) f.getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_entry)).setText("Budget");
        // Saving must set the server's topic value to the entered text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The socket's topic event may update the screen before the call's answer closes the dialog.
        waitFor(() -> "Budget".equals(text(a, R.id.channel_topic)) && !dialog.isShowing());
        assertEquals("Budget", server.state.convs.get(id).topic.get("value").getAsString());
    }

    @Test
    public void leaveGoesHome() throws Exception {
        String id = conv('G', "leaving", ALICE, BOB);
        connect(ALICE);
        ChannelInfoActivity a = start(ChannelInfoActivity.class, ChannelInfoActivity.getStartingIntent(app(), id));
        // Leaving must open HomeActivity, drop ALICE from the server's members and toast the
        // channel name.
        a.findViewById(R.id.msg_channel_leave).performClick();
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(server.state.convs.get(id).members.contains(ALICE));
        assertEquals(a.getString(R.string.successful_leave, "leaving"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void archiveAfterConfirming() throws Exception {
        String id = conv('C', "old-stuff", ALICE);
        PersistentStore store = connect(ALICE);
        ChannelInfoActivity a = start(ChannelInfoActivity.class, ChannelInfoActivity.getStartingIntent(app(), id));
        a.findViewById(R.id.msg_channel_archive).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation leaves the channel unarchived on the server.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(server.state.convs.get(id).archived);
        a.findViewById(R.id.msg_channel_archive).performClick();
        // Confirming archives the channel, then the screen returns home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(server.state.convs.get(id).archived);
        // The local copy must be archived too, read through the store that connect returned.
        assertTrue(((com.Slack.model.Channel) store.getMessagingChannel(id).getModelObj()).isArchived());
    }

    @Test
    public void restrictedUserCannotLeaveArchiveOrSetPurpose() throws Exception {
        // Marks the user as restricted. For this user the info screen must hide leave and archive,
        // and ignore taps on the purpose.
        addUser("U08RITA", "rita", "is_restricted");
        String id = conv('C', "guests", ALICE, "U08RITA");
        connect("U08RITA");
        ChannelInfoActivity a = start(ChannelInfoActivity.class, ChannelInfoActivity.getStartingIntent(app(), id));
        assertEquals(View.GONE, a.findViewById(R.id.msg_channel_leave).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.msg_channel_archive).getVisibility());
        a.findViewById(R.id.channel_purpose).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No dialog fragment exists after idling, so the tap on the purpose did nothing.
        assertNull(a.getFragmentManager().findFragmentByTag(SetPurposeOrTopicDialogFragment.TAG));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // all rows on screen
    public void addMembersInvitesEachPicked() throws Exception {
        String id = conv('C', "newbies", ALICE);
        connect(ALICE);
        AddUsersActivity a = start(AddUsersActivity.class, AddUsersActivity.getStartingIntent(app(), id));
        ListView list = (ListView) a.findViewById(R.id.team_directory_list);
        // Waiting for more than four rows means the team directory has loaded.
        waitFor(() -> list.getCount() > 4);
        int picked = 0;
        // Only visible rows have child views, which performItemClick needs. The tall-screen
        // qualifier keeps every row visible.
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows that are not users map to the empty string, which matches neither BOB nor
            // CAROL.
            String u = row instanceof UserListItemRow ? ((UserListItemRow) row).getUserId() : "";
            if (u.equals(BOB) || u.equals(CAROL)) {
                // a long press starts the selection mode, a tap adds to it
                if (picked++ == 0) {
                    // setItemChecked on the first pick starts the list's multi-choice action mode.
                    // The second pick is a click while that mode is active, which adds it to the
                    // selection.
                    list.setItemChecked(i, true);
                } else {
                    // getChildAt takes an index relative to the first visible row, so the position
                    // is shifted by getFirstVisiblePosition.
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                }
            }
        }
        // Runs two seconds of main-looper time so the action mode's title reflects both picks
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // mChoiceActionMode is a private list field read by reflection. Its title must report two
        // selected members.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals(a.getString(R.string.selected_members, 2), mode.getTitle());
        // the action bar item, as the list's selection mode hands it on
        ((ActionMode.Callback) ReflectionHelpers.getField(list, "mMultiChoiceModeCallback"))
                .onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_add));
        State.Conv c = server.state.convs.get(id);
        // Both picked users must become members on the server, after which the screen finishes.
        waitFor(() -> c.members.contains(BOB) && c.members.contains(CAROL));
        waitFor(a::isFinishing);
    }

    @Test
    public void channelPushChoiceIsReadAndSaved() throws Exception {
        String id = conv('C', "loud", ALICE);
        connect(ALICE);
        ChannelPushSettingsActivity a = start(ChannelPushSettingsActivity.class,
                ChannelPushSettingsActivity.getStartingIntent(app(), id));
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.container);
        ListPreference pref = (ListPreference) f.findPreference(a.getString(R.string.pref_key_channel_push_settings));
        // the seeded prefs push mentions only, and the channel is in no list
        assertEquals(a.getString(R.string.mentions_highlights), pref.getSummary());
        // Choosing push off must save this channel's id under push_loud_channels_set and leave
        // push_loud_channels empty on the server.
        pref.setValue(a.getString(R.string.push_off));
        JsonObject prefs = server.state.prefs.get(ALICE);
        waitFor(() -> id.equals(prefs.get("push_loud_channels_set").getAsString()));
        assertEquals("", prefs.get("push_loud_channels").getAsString());
        // The summary is polled because it updates only after the save.
        waitFor(() -> a.getString(R.string.push_off).equals(pref.getSummary()));
    }
}
