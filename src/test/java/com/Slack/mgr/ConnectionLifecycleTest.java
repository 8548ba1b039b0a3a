/*
 * Drives a signed-in user's connection manager through a home screen in Robolectric against the
 * local chat server, checking when it connects, drops the connection and gives up. Each test calls
 * start(), which signs in and sets up HomeActivity, and then polls the user-scoped
 * ConnectionManager that cm() looks up on every call. Tests that change the server, by stopping it
 * or by setting a minimum client version, undo the change in a finally block. Some checks depend
 * on real elapsed time, so waitLong stretches waitFor to cover the manager's own timers.
 */
package com.Slack.mgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.Slack.R;
import com.Slack.ServerTestBase;
import com.Slack.net.NetworkStateReceiver;
import com.Slack.ui.HomeActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLifecycleTest extends ServerTestBase {
    static final String ALICE = "U01ALICE";

    static ConnectionManager cm() {
        return app().getUserScope(ALICE, ConnectionManager.class);
    }

    /** waitFor with a longer limit, for the connection manager's own (real-time) timers. */
    static void waitLong(Callable<Boolean> condition, int seconds) throws Exception {
        // Each failed waitFor call counts as ten seconds, so with seconds 40 it is tried at most
        // four times (i = 10, 20, 30, 40) and the fourth AssertionError is rethrown.
        for (int i = 10; ; i += 10) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i >= seconds) throw e;
            }
        }
    }

    static ActivityController<HomeActivity> start() {
        signIn(ALICE);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void disconnectsThirtySecondsAfterTheLastScreenPausesAndReconnectsOnResume() throws Exception {
        ActivityController<HomeActivity> home = start();
        waitFor(() -> cm().isConnected());
        home.pause();
        // The pause time is recorded here so the disconnect delay can be measured from it, and the
        // one-second sleep shows the connection is not dropped at once.
        long paused = System.nanoTime();
        Thread.sleep(1000);
        assertTrue(cm().isConnected());
        waitLong(() -> !cm().isConnected(), 40);
        // The check allows some slack under the thirty seconds in the test name but fails any
        // disconnect that comes sooner.
        assertTrue((System.nanoTime() - paused) / 1e9 > 29);
        // Three more seconds with no screen resumed show that the manager stays down until a
        // screen comes back.
        Thread.sleep(3000);
        assertFalse("no reconnect of its own", cm().isConnectedOrConnecting());
        home.resume();
        waitFor(() -> cm().isConnected());
    }

    @Test
    public void withoutNetworkItWaitsForTheNetworkBroadcastThenConnects() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after start() has run with none.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertFalse(cm().isConnectedOrConnecting());
        // The manager must have registered a NetworkStateReceiver, because the connectivity
        // broadcast below is what lets it connect.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkStateReceiver));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> cm().isConnected());
    }

    @Test
    public void afterTenFailedRetriesTheUserIsAskedToRetry() throws Exception {
        // The server goes away: its port now drops every connection, so each rtm.start fails.
        server.stop();
        AtomicInteger attempts = new AtomicInteger();
        // This socket is bound to the port the stopped server used, so every connection the app
        // makes is accepted and closed at once, and attempts counts them.
        ServerSocket dropping = new ServerSocket(ChatServer.DEFAULT_PORT);
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = dropping.accept();
                    attempts.incrementAndGet();
                    s.close();
                }
            } catch (Exception closed) {
            }
        }).start();
        try {
            HomeActivity home = start().get();
            View retry = home.findViewById(R.id.no_connection_retry_text);
            waitLong(() -> retry.isShown(), 40);
            // One first attempt plus ten retries gives at least 11 accepted connections.
            assertTrue(attempts.get() >= 11);
            int before = attempts.get();
            retry.performClick();
            waitFor(() -> attempts.get() > before);
        } finally {
            dropping.close();
            // A server is started again so that the port is served after this test.
            startServer();
        }
    }

    @Test
    public void rtmStartForAnOldAppVersionShowsTheUpdateRequiredDialog() throws Exception {
        // 99.0 is expected to exceed the app's version, so rtm.start leads to the update-required
        // dialog and not to a connection.
        server.state.minClientVersion = "99.0";
        try {
            start();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app().getString(R.string.update_required_text), shadowOf(dialog).getMessage().toString());
            assertFalse(cm().isConnectedOrConnecting());
        } finally {
            // Cleared so the setting does not stay on the server after this test.
            server.state.minClientVersion = null;
        }
    }
}
