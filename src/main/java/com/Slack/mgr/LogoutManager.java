package com.Slack.mgr;

import android.content.Intent;

import com.Slack.SlackApp;
import com.Slack.api.SlackApi;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.persistence.LastOpenedMsgChannelIdStore;
import com.Slack.persistence.MessageCountManager;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.BaseActivity;
import com.Slack.ui.SigninFlowActivity;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;

import java.util.Collection;
import java.util.Iterator;

/**
 * Manages all the operations related to logout
 */
public class LogoutManager {

    SlackApi slackApi;
    PersistentStore persistentStore;
    PrefsManager prefsManager;
    AccountManager accountManager;
    EmojiManager emojiManager;
    PushRegistrationHelper pushRegistrationHelper;
    ConnectionManager connectionManager;
    LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore;
    MessageCountManager msgCountManager;

    public LogoutManager(SlackApi slackApi, PersistentStore persistentStore,
                         PrefsManager prefsManager, AccountManager accountManager,
                         EmojiManager emojiManager,
                         PushRegistrationHelper pushRegistrationHelper,
                         ConnectionManager connectionManager,
                         LastOpenedMsgChannelIdStore lastOpenedMsgChannelIdStore,
                         MessageCountManager msgCountManager) {

        this.slackApi = slackApi;
        this.persistentStore = persistentStore;
        this.prefsManager = prefsManager;
        this.accountManager = accountManager;
        this.emojiManager = emojiManager;
        this.pushRegistrationHelper = pushRegistrationHelper;
        this.connectionManager = connectionManager;
        this.lastOpenedMsgChannelIdStore = lastOpenedMsgChannelIdStore;
        this.msgCountManager = msgCountManager;
    }

    public void logout(String userId, BaseActivity activity) {
        // Push is removed while the auth token is still set; the server signout, which cancels
        // that token, is sent only once the removal is over.
        final Account signedOut = accountManager.getAccountWithUserId(userId);
        pushRegistrationHelper.unregisterForPush(userId, () -> {
            // A second logout of the same user finds no account: its token is already signed out.
            if (signedOut != null) {
                slackApi.authSignout(signedOut.getUserToken(), null);
            }
        });

        // Disconnect websocket connection
        connectionManager.logout();

        // Remove auth token, prefs and account
        slackApi.setAuthToken("NO_TOKEN");
        prefsManager.resetTeamPrefs();
        prefsManager.resetUserPrefs();
        accountManager.removeAccountWithUserId(userId);

        // Clear last opened msg channel
        lastOpenedMsgChannelIdStore.clear();

        // Reset custom emoji details
        emojiManager.reset();

        // Reset message count manager
        msgCountManager.reset();

        // Reset Slack Internals
        ((SlackApp) activity.getApplication()).removeUserGraph(userId);
        // Runs after the user graph is removed and before the next team is picked or sign-in is
        // shown.
        persistentStore.reset();

        // Track the logout and reset the tracked user
        EventTracker.track(Beacon.LOGOUT);
        // The logout event is tracked before the user is reset, so it is still linked to the user
        // who logged out.
        EventTracker.resetUser();
        EventTracker.flushEvents();

        if (accountManager.hasValidAccount()) {
            // Switch to next active team
            final Collection<Account> allAccounts = accountManager.getAllAccounts();
            // Takes the first remaining account in iteration order; teamId is only null if the
            // collection is empty even though hasValidAccount returned true.
            String teamId = null;
            Iterator<Account> iterator = allAccounts.iterator();
            if (iterator.hasNext()) {
                Account account = iterator.next();
                teamId = account.getTeamId();
            }

            activity.switchTeams(teamId, null, false);
        } else {
            // Show Login Activity
            final Intent signinFlowIntent = SigninFlowActivity.getStartingIntent(activity);
            // NEW_TASK with CLEAR_TASK removes the existing back stack, so the user cannot go back
            // into the logged-out session.
            signinFlowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(signinFlowIntent);
        }
    }
}
