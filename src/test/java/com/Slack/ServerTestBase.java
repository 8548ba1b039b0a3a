package com.Slack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Slack.persistence.AccountManager;

import java.util.concurrent.Callable;

import localserver.ChatServer;

import org.junit.After;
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
        // The port is shared with other test runs on this machine: wait for it to be free.
        for (int tries = 0; ; tries++) {
            try {
                server = ChatServer.start(ChatServer.DEFAULT_PORT);
                return;
            } catch (java.io.IOException e) {
                if (tries >= 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * Each test makes a new SlackApp, whose onCreate sets Picasso's process-wide singleton again.
     * The test's sockets are signed off first, and what they post is run while this test's app
     * stands: an old app that stayed connected would hear later tests' events and post work for
     * its gone screens to the next test's main looper.
     */
    @After
    public void signOffSocketsAndClearPicassoSingleton() throws Exception {
        java.lang.reflect.Field graphs = SlackApp.class.getDeclaredField("userGraphs");
        graphs.setAccessible(true);
        java.util.List<com.Slack.mgr.ConnectionManager> cms = new java.util.ArrayList<>();
        for (Object userId : ((java.util.Map<?, ?>) graphs.get(app())).keySet().toArray()) {
            cms.add(app().getUserScope((String) userId, com.Slack.mgr.ConnectionManager.class));
        }
        cms.forEach(com.Slack.mgr.ConnectionManager::logout);
        waitFor(() -> cms.stream().noneMatch(cm -> cm.isConnectedOrConnecting()));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        clearPicassoSingleton();
    }

    protected static void clearPicassoSingleton() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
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

    /** A fresh conversation of Acme on the server (made before connecting, so rtm.start brings it). */
    protected static String conv(char kind, String name, String... members) {
        localserver.State.Conv c = new localserver.State.Conv();
        c.id = server.state.newId(kind);
        c.team = "T01ACME";
        c.name = name;
        c.creator = members[0];
        java.util.Collections.addAll(c.members, members);
        server.state.convs.put(c.id, c);
        return c.id;
    }

    /** Adds a copy of carol to Acme under a new id and name with the flag set (before connecting: no team_join). */
    protected static void addUser(String id, String name, String flag) {
        com.google.gson.JsonObject u = localserver.State.copy(server.state.users.get("U03CAROL"));
        u.addProperty("id", id);
        u.addProperty("name", name);
        u.addProperty(flag, true);
        synchronized (server.state) {
            server.state.users.put(id, u);
            server.state.userTeam.put(id, "T01ACME");
            server.state.prefs.put(id, new com.google.gson.JsonObject());
        }
    }

    /** Signs the user in and connects its graph as the home screen does; returns its store. */
    protected static com.Slack.persistence.PersistentStore connect(String userId) throws Exception {
        signIn(userId);
        com.Slack.mgr.ConnectionManager cm = app().getUserScope(userId, com.Slack.mgr.ConnectionManager.class);
        cm.connect();
        waitFor(() -> cm.isConnected() && !cm.isConnecting());
        return app().getUserScope(userId, com.Slack.persistence.PersistentStore.class);
    }

    /**
     * An object of the user's graph: directly when the graph lists the type, else the one the
     * graph injects into a MessagesFragment (which takes most user-scoped managers).
     */
    protected static <T> T userScoped(String userId, Class<T> type) throws Exception {
        try {
            return app().getUserScope(userId, type);
        } catch (IllegalArgumentException notListed) {
            com.Slack.ui.fragments.MessagesFragment holder = new com.Slack.ui.fragments.MessagesFragment();
            app().injectUserScoped(holder, userId);
            for (java.lang.reflect.Field f : holder.getClass().getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    return type.cast(f.get(holder));
                }
            }
            throw notListed;
        }
    }

    /** Runs the main looper until the condition holds, or fails after twenty seconds (a busy machine is slow). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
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
