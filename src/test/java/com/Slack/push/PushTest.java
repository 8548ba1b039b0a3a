/*
 * Checks push registration and the handling of GCM messages against the local test server. The
 * helpers sign users in and read the server's stored push tokens while holding the server.state
 * lock. waitRegistered also waits for PushRegistrationHelper's private isProcessing flag to clear.
 * push() builds the receive intent the system would deliver and idles the main looper so the
 * broadcast is dispatched. It then checks that GcmIntentService was started and runs its
 * onHandleIntent on a separate thread, joined before returning. Notifications are looked up by the
 * team id's hashCode, or 0 for a null team. laterOn() resets the service's static
 * last-notification time so that the next push may sound.
 */
package com.Slack.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.LogoutManager;
import com.Slack.persistence.AccountManager;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.MessagesActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {
    static final String ALICE = "U01ALICE", ACME = "T01ACME";

    /** Signs in and connects, so the account gets its team from rtm.start as the app does. */
    static void signInWithTeam(String userId, String teamId) throws Exception {
        signIn(userId);
        // Connecting is what fills in the account's team id, as the javadoc says. The wait below
        // polls until AccountManager finds the account by that team, so callers can rely on the
        // team lookup afterwards.
        app().getUserScope(userId, ConnectionManager.class).connect();
        waitFor(() -> app().getAppScope(AccountManager.class).getAccountWithTeamId(teamId) != null);
    }

    static Set<String> tokens(String userId) {
        // Reads under the server.state monitor. The result is null when the user has no tokens
        // yet, and registered() treats that as not registered.
        synchronized (server.state) {
            return server.state.pushTokens.get(userId);
        }
    }

    static boolean registered(String userId, String regId) {
        Set<String> t = tokens(userId);
        // Tokens are colon-separated, with the registration id as the second field: the first test
        // splits on ':' and takes index 1. Matching ':' + id + ':' therefore finds the id only as
        // a whole field, never as part of a longer id.
        return t != null && t.stream().anyMatch(s -> s.contains(":" + regId + ":"));
    }

    /** Waits until the helper has sent the id for these users and is done with it. */
    static void waitRegistered(String regId, String... userIds) throws Exception {
        // isProcessing is a private static AtomicBoolean, so it is read by reflection with
        // get(null).
        Field processing = PushRegistrationHelper.class.getDeclaredField("isProcessing");
        processing.setAccessible(true);
        // Both conditions must hold. The tokens can be on the server while the helper is still
        // busy, and a test that changes state before the flag clears would overlap that remaining
        // work.
        waitFor(() -> Arrays.stream(userIds).allMatch(u -> registered(u, regId))
                && !((AtomicBoolean) processing.get(null)).get());
    }

    /** A GCM message as the system hands it to the receiver, which passes it on to the service. */
    static void push(String team, String message, String uri, String sound, String badge) throws Exception {
        // The extras carry what the tests below check. team picks the notification id. message is
        // split into title and text. uri is the tap target. sound selects the sound. badge "0"
        // with an empty message clears the team's notification.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("team", team)
                .putExtra("message", message).putExtra("uri", uri).putExtra("sound", sound).putExtra("badge", badge);
        // Idling the main looper makes Robolectric dispatch the ordered broadcast to the receiver
        // before the started-service check below.
        app().sendOrderedBroadcast(i, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must have started GcmIntentService. If nothing was started,
        // getNextStartedService returns null and the next line fails with an exception.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The service handles it on its worker thread.
        GcmIntentService gcmService = Robolectric.buildIntentService(GcmIntentService.class, service).create().get();
        // onHandleIntent runs on a separate worker thread as the service would run it. join makes
        // push() synchronous, so the notification is posted before the caller inspects it.
        Thread worker = new Thread(() -> gcmService.onHandleIntent(service));
        worker.start();
        worker.join();
    }

    /** As if more than 5 s had passed since the last sounding notification (the service reads the wall clock). */
    static void laterOn() throws Exception {
        // lastNotificationTime is a private static long. Setting it to 0 puts the wall clock far
        // more than 5 s past it, so the next push is allowed to play its sound.
        Field last = GcmIntentService.class.getDeclaredField("lastNotificationTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    static Notification shown(String team) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per team, keyed by the team string's hashCode, with 0 used when no team
        // is given. getNotification returns null when nothing is shown under that id.
        return shadowOf(nm).getNotification(team == null ? 0 : team.hashCode());
    }

    static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null" rather than throwing, so an
        // absent title fails the equals assertion with a readable value.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void registersAtStartForEveryAccountAgainOnBroadcastsAndRemovesOnSignOut() throws Exception {
        // A second account on another team is signed in and connected first, so registration must
        // cover more than one account.
        signInWithTeam("U05ALICE", "T02GLOBEX");
        signIn(ALICE);
        // Starting HomeActivity starts registration. The wait that follows needs tokens for both
        // users.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> tokens(ALICE) != null && tokens("U05ALICE") != null);
        // Takes the registration id from ALICE's first stored token, as its second colon-separated
        // field.
        String regId = tokens(ALICE).iterator().next().split(":")[1];
        assertTrue(regId.startsWith("APA91"));
        waitRegistered(regId, ALICE, "U05ALICE");

        // Clearing the server's tokens makes the next wait prove a fresh registration, since the
        // same id is sent again after the package-replaced broadcast.
        synchronized (server.state) { server.state.pushTokens.clear(); }
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        waitRegistered(regId, ALICE, "U05ALICE");
        // A REGISTRATION broadcast with a new registration_id must be sent to the server for both
        // accounts.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91new"));
        waitRegistered("APA91new", ALICE, "U05ALICE");

        // logoutManager is a private field of BaseActivity. It is read from the home activity by
        // reflection so the test signs out through the same manager the screen uses.
        Field logout = BaseActivity.class.getDeclaredField("logoutManager");
        logout.setAccessible(true);
        // a re-registration is pending, but the id is still registered and is removed
        app().getAppScope(PushRegistrationHelper.class).setRequiresRegistration();
        ((LogoutManager) logout.get(home)).logout(ALICE, home);
        // Only the signed-out user's id is removed. The other account keeps "APA91new".
        waitFor(() -> !registered(ALICE, "APA91new"));
        assertTrue(registered("U05ALICE", "APA91new"));
    }

    @Test
    public void pushesShowNotificationsWithTheirSoundAndTapOpensTheChannel() throws Exception {
        signInWithTeam(ALICE, ACME);
        // Sound "default" gives DEFAULT_ALL. The message is split at the colon: "#general @bob:
        // lunch?" becomes the title "#general" and the text "@bob  lunch?", with two spaces.
        push(ACME, "#general @bob: lunch?", "channel/C01GENERAL", "default", null);
        Notification n = shown(ACME);
        assertEquals("#general", text(n, Notification.EXTRA_TITLE));
        assertEquals("@bob  lunch?", text(n, Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_ALL, n.defaults);

        // A second push for the same team replaces the notification under the same id, now in
        // inbox style with both lines.
        push(ACME, "#random @carol: cake", "channel/C02RANDOM", "b2.mp3", null);
        n = shown(ACME);
        assertEquals("android.app.Notification$InboxStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(2, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertNull("silent within 5 s of the last one", n.sound);
        // With the clock reset, a sound named "b2.mp3" maps to the app's raw resource URI for
        // R.raw.b2.
        laterOn();
        push(ACME, "#random @carol: more", "channel/C02RANDOM", "b2.mp3", null);
        assertEquals("android.resource://com.Slack/" + R.raw.b2, String.valueOf(shown(ACME).sound));
        laterOn();
        // An empty sound string gives no sound and lights only.
        push(ACME, "#random @carol: again", "channel/C02RANDOM", "", null);
        assertNull(shown(ACME).sound);
        assertEquals(Notification.DEFAULT_LIGHTS, shown(ACME).defaults);

        // Tapping opens the team's home, which opens the channel and forgets the team's history.
        Intent tap = shadowOf(shown(ACME).contentIntent).getSavedIntent();
        // getSavedIntent yields the intent wrapped by the notification's PendingIntent, so
        // HomeActivity is built as a tap would start it. The channel expected is C02RANDOM because
        // that was the uri of the last push.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString().contains("C02RANDOM"));
        assertNull(app().getAppScope(NotificationHistory.class).getTeamNotifications(ACME));

        // A badge of "0" with an empty message removes the team's notification instead of posting
        // one.
        push(ACME, "", null, null, "0");
        assertNull(shown(ACME));

        // The notification for this team id is expected under id 0, the id shown() uses for a null
        // team, with a fixed test title.
        push("T024BE7LD", "hello from the test", null, null, null);
        assertEquals("Test push message", text(shown(null), Notification.EXTRA_TITLE));
    }

    @Test
    public void tappingAnotherTeamsNotificationSwitchesTeam() throws Exception {
        signInWithTeam("U05ALICE", "T02GLOBEX");
        // ALICE signs in last, after the other team's user. The tap on the T02GLOBEX notification
        // must therefore switch the active account to that team.
        signInWithTeam(ALICE, ACME);
        push("T02GLOBEX", "@dave: hi", "dm/D03", null, null);
        Intent tap = shadowOf(shown("T02GLOBEX").contentIntent).getSavedIntent();
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        assertEquals("T02GLOBEX", app().getAppScope(AccountManager.class).getActiveAccount().getTeamId());
        assertNull(app().getAppScope(NotificationHistory.class).getTeamNotifications("T02GLOBEX"));
    }
}
