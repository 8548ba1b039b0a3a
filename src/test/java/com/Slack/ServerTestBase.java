package com.Slack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Slack.persistence.AccountManager;

import java.util.concurrent.Callable;

import localserver.ChatServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the local chat server (stubs/server) on the port the app's api_url names, for the tests
 * of one class, and helps tests wait for work that the app does on other threads.
 */
public abstract class ServerTestBase {
    protected static ChatServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatServer.start(ChatServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static SlackApp app() {
        return (SlackApp) RuntimeEnvironment.getApplication();
    }

    /** Signs a seeded user in as the app's doLogin leaves it: token stored, account active. */
    protected static String signIn(String userId) {
        AccountManager accountManager = app().getAppScope(AccountManager.class);
        accountManager.storeUserToken(userId, server.state.issueToken(userId));
        accountManager.setActiveAccountWithUserId(userId);
        return userId;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
