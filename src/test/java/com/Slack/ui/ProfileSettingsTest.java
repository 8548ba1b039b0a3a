/*
 * Tests the profile screen, editing one's own profile and the settings screen, each after
 * connecting U01ALICE to the local server. The helpers build activities through setup(), find
 * preferences by string-resource key in the PreferenceFragment placed in R.id.container, call
 * click listeners directly and idle the main looper, and confirm the latest alert dialog.
 * Server-side effects are checked on server.state, waiting with waitFor where the app saves
 * asynchronously.
 */
package com.Slack.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, editing one's own profile, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest extends ServerTestBase {
    static final String ALICE = "U01ALICE";

    /**
     * setup() runs create, start and resume, so the views are populated when this returns.
     */
    static ProfileActivity profile(String userId) {
        return Robolectric.buildActivity(ProfileActivity.class, ProfileActivity.getStartingIntent(app(), userId)).setup().get();
    }

    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.getStartingIntent(app())).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Preference pref(Activity a, int key) {
        // The key is a string resource id resolved to the preference key, and the fragment has to
        // be the one placed in R.id.container.
        return ((PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.container)).findPreference(a.getString(key));
    }

    static void click(Activity a, int key) {
        Preference p = pref(a, key);
        // Calls the listener directly instead of simulating a tap; a preference without a listener
        // fails here with a NullPointerException.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        // Idles so that dialogs or fragment changes posted by the listener take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        // Confirms only the most recent alert dialog, then idles to run whatever the confirmation
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsUser() throws Exception {
        connect(ALICE);
        ProfileActivity a = profile("U03CAROL");
        assertEquals("carol", text(a, R.id.profile_username));
        assertEquals("Designer", text(a, R.id.profile_title));
        // Index 2 of the compound drawables is the right-hand one, which must come from the away
        // status-dot resource.
        assertEquals(R.drawable.status_dot_away, shadowOf(((TextView) a.findViewById(R.id.profile_username))
                .getCompoundDrawables()[2]).getCreatedFromResId());
        assertTrue("Greenwich Mean Time".equals(text(a, R.id.profile_tz)));
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.profile_thumbnail)).getDrawable());
    }

    @Test
    public void unknownUserSaysSoAndGoesBack() throws Exception {
        connect(ALICE);
        // An id that the server doesn't know produces an error toast and closes the screen.
        ProfileActivity a = profile("U99NOBODY");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error loading user", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editOwnProfileSavesAndShows() throws Exception {
        PersistentStore store = connect(ALICE);
        ProfileActivity a = profile(ALICE);
        // The Menu.FIRST item switches the profile into edit mode before the fields are changed.
        shadowOf(a).clickMenuItem(Menu.FIRST);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.profile_title)).setText("Chief Tester");
        ((TextView) a.findViewById(R.id.profile_call)).setText("555-0100");
        shadowOf(a).clickMenuItem(R.id.action_save_changes);
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The call field is saved to the server as "phone".
        JsonObject prof = server.state.users.get(ALICE).getAsJsonObject("profile");
        assertEquals("Chief Tester", prof.get("title").getAsString());
        assertEquals("555-0100", prof.get("phone").getAsString());
        // The screen and the store both have to show the saved title afterwards.
        waitFor(() -> "Chief Tester".equals(text(a, R.id.profile_title)));
        assertEquals("Chief Tester", store.getUser(ALICE).getModelObj().getProfile().getTitle());
    }

    @Test
    public void settingsAwayPushPreviewsAndVersion() throws Exception {
        connect(ALICE);
        SettingsActivity a = settings();
        CheckBoxPreference away = (CheckBoxPreference) pref(a, R.string.pref_key_status);
        assertFalse(away.isChecked());
        away.setChecked(true);
        // Ticking the away box changes presence on the server asynchronously.
        waitFor(() -> "away".equals(server.state.users.get(ALICE).get("presence").getAsString()));

        ListPreference push = (ListPreference) pref(a, R.string.pref_key_push_settings);
        assertEquals(a.getString(R.string.direct_messages_mentions), push.getValue());
        // Switching to direct messages only turns off mention alerts, keeps DM alerts on and
        // leaves push_everything off.
        push.setValue(a.getString(R.string.direct_messages));
        JsonObject prefs = server.state.prefs.get(ALICE);
        waitFor(() -> !prefs.get("push_mention_alert").getAsBoolean());
        assertTrue(prefs.get("push_dm_alert").getAsBoolean());
        assertFalse(prefs.get("push_everything").getAsBoolean());

        ((CheckBoxPreference) pref(a, R.string.pref_key_image_link_preview)).setChecked(true);
        ((CheckBoxPreference) pref(a, R.string.pref_key_webpage_link_preview)).setChecked(false);
        assertEquals("1.9.9-531", pref(a, R.string.pref_key_version).getSummary());
        // A fresh settings screen must read back both link-preview choices.
        a.finish();
        SettingsActivity again = settings();
        assertTrue(((CheckBoxPreference) pref(again, R.string.pref_key_image_link_preview)).isChecked());
        assertFalse(((CheckBoxPreference) pref(again, R.string.pref_key_webpage_link_preview)).isChecked());
    }

    @Test
    public void signOutAfterConfirming() throws Exception {
        connect(ALICE);
        SettingsActivity a = settings();
        click(a, R.string.pref_key_signout);
        yes();
        AccountManager accounts = app().getAppScope(AccountManager.class);
        // Confirming sign-out clears the active account asynchronously.
        waitFor(() -> accounts.getActiveAccount() == null);
    }

    @Test
    public void resetLocalStore() throws Exception {
        PersistentStore store = connect(ALICE);
        ConnectionManager cm = app().getUserScope(ALICE, ConnectionManager.class);
        SettingsActivity a = settings();
        synchronized (server.state) { // holds the server's answer to rtm.start: still connecting
            // Reconnecting while the server lock is held keeps the manager connecting, so the
            // reset is refused with a toast.
            cm.disconnect();
            cm.connect();
            click(a, R.string.pref_key_reset_local_store);
            yes();
            assertEquals(a.getString(R.string.err_cant_clear_while_connecting), ShadowToast.getTextOfLatestToast());
        }
        // The refused reset left the stored channel in place.
        assertNotNull(store.getMessagingChannel("C01GENERAL"));

        // Waits for the handshake to finish, since a reset is only accepted once connecting is
        // over.
        waitFor(() -> cm.isConnected() && !cm.isConnecting());
        click(a, R.string.pref_key_reset_local_store);
        yes();
        assertEquals(a.getString(R.string.local_storage_cleared), ShadowToast.getTextOfLatestToast());
        // The reset empties the store, restarts home with FLAG_ACTIVITY_CLEAR_TASK and finishes
        // settings.
        assertNull(store.getMessagingChannel("C01GENERAL"));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyPolicyInWebView() throws Exception {
        connect(ALICE);
        SettingsActivity a = settings();
        click(a, R.string.pref_key_privacy_policy);
        // The privacy-policy item replaces the preferences with a fragment whose view is the
        // WebView loading the policy URL.
        View v = a.getFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(a.getString(R.string.privacy_policy_url), shadowOf((WebView) v).getLastLoadedUrl());
    }
}
