/*
 * Exercises the account lifecycle against the local server. It covers migrating accounts saved in
 * legacy preferences at process start, adding and switching teams through HomeActivity's team
 * spinner, and signing out from the settings screen. The helpers read the server's push tokens
 * under its state lock and read the registration id stored in GCM_PREFS. home() starts
 * HomeActivity and waits until a user is connected and has a team name before a test continues.
 * Token checks look for "slackandroid:" plus the stored id plus a colon, so the id must match as a
 * whole field.
 */
package com.Slack.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.Slack.AppBoot;
import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.SlackApp;
import com.Slack.mgr.ConnectionManager;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.fragments.signin.EnterPasswordFragment;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ServerTestBase {

    static AccountManager accounts() {
        return app().getAppScope(AccountManager.class);
    }

    static String pushTokens(String userId) {
        synchronized (server.state) {
            // String.valueOf gives "null" when the user has no tokens yet, so the contains checks
            // just fail until tokens arrive instead of throwing.
            return String.valueOf(server.state.pushTokens.get(userId));
        }
    }

    static String regId() {
        // Returns "none" when no registration id has been stored in GCM_PREFS.
        return app().getSharedPreferences("GCM_PREFS", Context.MODE_PRIVATE).getString("KEY_GCM_REG_ID", "none");
    }

    @Test
    public void legacyAccountsAreMigratedAtStart() throws Exception {
        // the app as the old version left it: two accounts, Globex's active, a push registration
        String acme = server.state.issueToken("U01ALICE"), globex = server.state.issueToken("U04DAVE");
        for (String user : new String[] {"U01ALICE", "U04DAVE"}) {
            // Both users start with a token for "old-reg". Migration must remove it from the
            // server, as the wait after start checks.
            server.state.pushTokens.computeIfAbsent(user, k -> new HashSet<>()).add("slackandroid:old-reg:device");
        }
        // The legacy account list is JSON stored under its own preferences file. Migration must
        // leave this key empty, as asserted after onCreate.
        app().getSharedPreferences("slack_accounts_", Context.MODE_PRIVATE).edit().putString("slack_accounts_pref_key",
                "{\"accounts\":[{\"token\":\"" + acme + "\",\"user\":\"U01ALICE\",\"team\":\"T01ACME\",\"user_name\":\"alice\",\"team_name\":\"Acme\"},"
                + "{\"token\":\"" + globex + "\",\"user\":\"U04DAVE\",\"team\":\"T02GLOBEX\",\"user_name\":\"dave\",\"team_name\":\"Globex\"}]}").commit();
        // The legacy active account is stored as the bare token. After migration the active
        // account must be U04DAVE's.
        app().getSharedPreferences("slack", Context.MODE_PRIVATE).edit().putString("token", globex).commit();
        // The old registration id sits in a different file and key than the ones regId() reads.
        app().getSharedPreferences("GCM Settings", Context.MODE_PRIVATE).edit().putString("registration_id", "old-reg").commit();
        // the process starts
        clearPicassoSingleton();
        // A new SlackApp is attached to the existing base context by calling Application.attach
        // reflectively. onCreate then runs start-up against the preferences written above.
        SlackApp started = new SlackApp();
        ReflectionHelpers.callInstanceMethod(android.app.Application.class, started, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app().getBaseContext()));
        started.onCreate();
        assertEquals(2, accounts().getAllAccounts().size());
        assertEquals("Acme", accounts().getAccountWithUserId("U01ALICE").getTeamName());
        assertEquals("U04DAVE", accounts().getActiveAccount().getUserId());
        assertEquals("", app().getSharedPreferences("slack_accounts_", Context.MODE_PRIVATE).getString("slack_accounts_pref_key", ""));
        // The old id must be unregistered on the server for both migrated users.
        waitFor(() -> !pushTokens("U01ALICE").contains("slackandroid:old-reg:") && !pushTokens("U04DAVE").contains("slackandroid:old-reg:"));
        // AppBoot.launch must land on HomeActivity, not sign-in, and the migrated active user must
        // then connect.
        Activity home = AppBoot.launch();
        assertEquals(HomeActivity.class, home.getClass());
        waitFor(() -> app().getUserScope("U04DAVE", ConnectionManager.class).isConnected());
    }

    static Spinner spinner(Activity home) {
        return (Spinner) home.findViewById(R.id.team_spinner);
    }

    /**
     * setSelection fires the spinner listener, which starts an activity. The wait uses peek so the
     * intent is still queued for getNextStartedActivity to take.
     */
    static Intent select(Activity home, int position) throws Exception {
        spinner(home).setSelection(position);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    static HomeActivity home(Intent intent, String userId) throws Exception {
        // Waits for the connection and for the account's team name, which the spinner rows show
        // and which callers read right after.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor(() -> app().getUserScope(userId, ConnectionManager.class).isConnected()
                && accounts().getAccountWithUserId(userId).getTeamName() != null);
        return home;
    }

    @Test
    public void secondTeamIsAddedListedAndSwitchedTo() throws Exception {
        signIn("U01ALICE");
        HomeActivity acme = home(new Intent(app(), HomeActivity.class), "U01ALICE");
        SpinnerAdapter adapter = spinner(acme).getAdapter();
        // The spinner's last item is null: it is the row that starts adding a team, and selecting
        // it yields the sign-in intent.
        assertNull(adapter.getItem(adapter.getCount() - 1));
        Intent add = select(acme, adapter.getCount() - 1);
        // Robolectric's Spinner shadow calls the listener on setSelection and the layout again
        while (shadowOf(acme).getNextStartedActivity() != null) { }
        Activity signin = Robolectric.buildActivity(SigninFlowActivity.class, add).setup().get();
        // Signing in to the second team with the same email yields the new user U05ALICE.
        SigninTest.enterEmail(signin, "globex", "alice@acme.test", EnterPasswordFragment.class);
        SigninTest.type(signin, R.id.signin_edit_text, "alice-pass");
        SigninTest.click(signin, R.id.signin_button);
        HomeActivity globex = SigninTest.awaitHome(signin, "U05ALICE");
        // the new account's sign-in sends the push id for both accounts
        waitFor(() -> pushTokens("U05ALICE").contains("slackandroid:" + regId() + ":")
                && pushTokens("U01ALICE").contains("slackandroid:" + regId() + ":"));
        waitFor(() -> accounts().getAccountWithUserId("U05ALICE").getTeamName() != null);
        adapter = spinner(globex).getAdapter();
        // Three items: the active team first, then the other team, then the null add-team row.
        assertEquals(3, adapter.getCount());
        assertEquals("Globex", ((Account) adapter.getItem(0)).getTeamName());
        assertEquals("Acme", ((Account) adapter.getItem(1)).getTeamName());
        // Acme's mentions of alice, from users.counts
        SpinnerAdapter a = adapter;
        Spinner s = spinner(globex);
        // The other team's badge becomes visible once its counts are fetched. The seeded mentions
        // give "2".
        waitFor(() -> a.getDropDownView(1, null, s).findViewById(R.id.badge).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) a.getDropDownView(1, null, s).findViewById(R.id.badge)).getText().toString());

        // Position 1 is the other team. After switching, the new home lists that team first.
        Intent switchTo = select(globex, 1);
        acme = home(switchTo, "U01ALICE");
        assertEquals("U01ALICE", accounts().getActiveAccount().getUserId());
        assertEquals("Acme", ((Account) spinner(acme).getAdapter().getItem(0)).getTeamName());
    }

    static Intent signOut(String userId) throws Exception {
        // Opens settings, calls the sign-out preference's click listener directly and confirms in
        // the dialog, as a user would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> true);
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        Preference signout = prefs.findPreference(settings.getString(R.string.pref_key_signout));
        signout.getOnPreferenceClickListener().onPreferenceClick(signout);
        AlertDialog confirm = SigninTest.awaitDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, settings starts the next screen. The account must already be gone by
        // then, and that intent is returned for the caller to follow.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertNull(accounts().getAccountWithUserId(userId));
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void signOutSwitchesToTheAccountLeftOrReturnsToSignin() throws Exception {
        signIn("U01ALICE");
        home(new Intent(app(), HomeActivity.class), "U01ALICE");
        // The token string is built only after ALICE's id has reached the server, so the check
        // after sign-out looks for that exact id.
        waitFor(() -> pushTokens("U01ALICE").contains("slackandroid:" + regId() + ":"));
        String reg = "slackandroid:" + regId() + ":";
        signIn("U04DAVE");
        home(new Intent(app(), HomeActivity.class), "U04DAVE");
        // getSwitchTeamIntent makes T01ACME active again, so the sign-out below removes the active
        // account while another one remains.
        home(HomeActivity.getSwitchTeamIntent(app(), null, "T01ACME", false), "U01ALICE");
        assertEquals("U01ALICE", accounts().getActiveAccount().getUserId());
        // ALICE's store is kept from before sign-out so the test can check afterwards that its
        // channels were cleared.
        PersistentStore store = app().getUserScope("U01ALICE", PersistentStore.class);
        String token = accounts().getAccountWithUserId("U01ALICE").getUserToken();

        Intent next = signOut("U01ALICE");
        // Sign-out must remove the push id and revoke the user's token on the server.
        waitFor(() -> !pushTokens("U01ALICE").contains(reg) && !server.state.tokens.containsKey(token));
        assertTrue(store.getAllChannels().isEmpty());
        // With another account left, sign-out hands over to it, and that account becomes active.
        home(next, "U04DAVE");
        assertEquals("U04DAVE", accounts().getActiveAccount().getUserId());

        // Signing out the last account leads to the sign-in flow, and no valid account remains.
        next = signOut("U04DAVE");
        assertEquals(SigninFlowActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(accounts().hasValidAccount());
    }

    @Test
    public void invalidAuthOnConnectSignsOut() throws Exception {
        signIn("U01ALICE");
        String token = accounts().getAccountWithUserId("U01ALICE").getUserToken();
        // Removing the token on the server makes the connection attempt fail as invalid auth.
        server.state.tokens.remove(token);
        // rtm.start answers before the screen resumes: the answer then reaches it twice (the bus's
        // producer and the queued post) and signs out twice, with no push id stored
        ConnectionManager cm = app().getUserScope("U01ALICE", ConnectionManager.class);
        // Only create() runs here, so the screen is not resumed while the connection attempt
        // finishes. The loop polls up to 500 times, 20 ms apart, which is about 10 s.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
        for (int i = 0; i < 500 && cm.isConnecting(); i++) {
            Thread.sleep(20);
        }
        // Resuming afterwards delivers the invalid-auth answer late. The screen must still send
        // the user to sign-in and remove the account.
        Activity home = c.start().postCreate(null).resume().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SigninFlowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(accounts().getAccountWithUserId("U01ALICE"));
    }
}
