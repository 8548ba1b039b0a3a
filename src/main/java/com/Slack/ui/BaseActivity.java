/*
 * Base for the app's signed-in screens. In onCreate it picks the active account, switching first
 * to a team named in the launching Intent, then injects user-scoped dependencies and starts the
 * connection; with no valid account it sends the user to sign-in and finishes. While resumed, an
 * inner bus listener reacts to connection states by registering a connectivity receiver when the
 * network is down, reconnecting, logging out or asking for an update. onPause undoes those
 * registrations and starts a disconnect countdown that onResume cancels. Subclasses also get
 * helpers to swap the fragment in the container view and to switch teams by relaunching the home
 * screen.
 */
package com.Slack.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.mgr.ConnectionManager;
import com.Slack.mgr.LogoutManager;
import com.Slack.mgr.bus.ConnectionBusEvent;
import com.Slack.mgr.bus.DebugInfoEvent;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.net.NetworkStateReceiver;
import com.Slack.persistence.Account;
import com.Slack.persistence.AccountManager;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.theming.SideBarTheme;
import com.Slack.utils.DialogUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class BaseActivity extends CalligraphyBaseActivity {

    /**
     * Intent extra with a team id; when present, onCreate makes that team's account active before
     * anything else runs.
     */
    protected static final String EXTRA_TEAM_ID = "extra_team_id";
    /**
     * A resume more than one minute after the last pause counts as a new app open.
     */
    private static final long APP_IN_BACKGROUND_THRESHOLD = TimeUnit.MINUTES.toMillis(1);
    /**
     * Static, so the time is shared by all instances: pausing one activity and resuming another
     * still measures the gap. It starts at class load, so a first resume within a minute of that
     * tracks no open.
     */
    private static long lastTimeOnPauseEvent = System.currentTimeMillis();

    @Inject ConnectionManager connectionManager;
    @Inject PushRegistrationHelper pushRegistrationHelper;
    @Inject Bus bus;
    @Inject SideBarTheme sideBarTheme;
    @Inject LogoutManager logoutManager;

    /**
     * Holds the bus subscriptions; registered in onResume and unregistered in onPause.
     */
    private OttoListener ottoListener = new OttoListener();
    /**
     * Non-null only while registered with the system: set on NETWORK_UNAVAILABLE, cleared on
     * NETWORK_AVAILABLE or in onPause.
     */
    private NetworkStateReceiver networkStateReceiver;
    protected LoggedInUser loggedInUser;
    protected AccountManager accountManager;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Fetched from the app scope because the active account must be resolved before
        // injectUserScoped can run.
        accountManager = ((SlackApp) getApplication()).getAppScope(AccountManager.class);
        // first check if we have an extra in the intent that tells us to switch to a different account
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TEAM_ID)) {
            String targetTeamId = intent.getStringExtra(EXTRA_TEAM_ID);
            Account targetAccount = accountManager.getAccountWithTeamId(targetTeamId);
            if (targetAccount != null) {
                Account activeAccount = accountManager.getActiveAccount();
                // Switches only when the target differs from the active account; an unknown team
                // id is ignored without error.
                if (activeAccount == null || !targetTeamId.equals(activeAccount.getTeamId())) {
                    Timber.i("Switch Teams: Setting active account to %s from %s", targetAccount.getTeamId(), activeAccount != null ? activeAccount.getTeamId() : "none");
                    accountManager.setActiveAccountWithUserId(targetAccount.getUserId());
                }
            }
        }


        // loggedInUser is set before super.onCreate and is never null afterwards; without a valid
        // account it holds the placeholder id "INVALID", and the activity finishes below.
        if (accountManager.hasValidActiveAccount()) {
            loggedInUser = new LoggedInUser(accountManager.getActiveAccount().getUserId());
        } else {
            loggedInUser = new LoggedInUser("INVALID");
        }

        super.onCreate(savedInstanceState);

        if (accountManager.hasValidActiveAccount()) {
            Timber.d("hasValidUser");
            // Fills the @Inject fields for the current user id. Without a valid account they stay
            // null, and finish() in onCreate makes the system skip onResume and onPause, which
            // would otherwise dereference them.
            injectUserScoped(this);

            Account account = accountManager.getActiveAccount();
            if (account != null) {
                Crashlytics.setUserIdentifier(account.getUserId());
            }

            // Push registration happens only alongside a fresh connect, not when a connection is
            // already up or pending.
            if (!connectionManager.isConnectedOrConnecting()) {
                connectionManager.connect();
                pushRegistrationHelper.registerForPush(this);
            }

            // Subclasses override applyDefaultStatusBarTint to return false and keep their own
            // status bar color.
            if (applyDefaultStatusBarTint()) {
                UiUtils.tintStatusBar(this, sideBarTheme.getTeamPickerBgColor());

            }

            //set color for task descriptions on all apps running on api>=21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
                // Gives the recents entry the launcher icon over the team's sidebar column color;
                // the null label keeps the activity's default label.
                ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null, icon, sideBarTheme.getColumnBgColor());
                setTaskDescription(td);
                icon.recycle();
            }

        } else {
            // Clears the crash-report user before redirecting to sign-in; finish removes this
            // screen so back does not return to it.
            Crashlytics.setUserIdentifier("");
            startActivity(SigninFlowActivity.getStartingIntent(this));
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Cancels a countdown started by an earlier onPause, so moving from one of these
        // activities to another keeps the connection open.
        connectionManager.cancelDisconnectCountDown();
        ottoListener.register(bus);
        if (!connectionManager.isConnectedOrConnecting()) {
            connectionManager.connect();
        }

        // Example: resumed 90 s after the last pause gives 90000 ms, above the 60000 ms threshold,
        // so OPEN_APP is tracked; a 30 s gap tracks nothing.
        if ((System.currentTimeMillis() - lastTimeOnPauseEvent) > APP_IN_BACKGROUND_THRESHOLD) {
            EventTracker.track(Beacon.OPEN_APP);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Stamped here so the next onResume, in any instance, measures how long the app was away.
        lastTimeOnPauseEvent = System.currentTimeMillis();
        ottoListener.unregister(bus);
        // Dropped so the receiver does not outlive the visible activity; a later
        // NETWORK_UNAVAILABLE event registers a new one.
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        connectionManager.startDisconnectCountdown();
    }

    /**
     * Precondition: loggedInUser is set, which onCreate does before its own call here; any object
     * can be passed to receive user-scoped fields.
     */
    public void injectUserScoped(final Object target) {
        Preconditions.checkNotNull(loggedInUser, "Logged in user must not be null");
        ((SlackApp) getApplication()).injectUserScoped(target, loggedInUser.getUserId());
    }

    public void replaceAndCommitFragment(Fragment fragment, boolean addToBackstack) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        replaceAndCommitFragment(fragmentTransaction, fragment, addToBackstack);
    }

    public void replaceAndCommitFragment(Fragment fragment, int animIn, int animOut, int animPopIn, int animPopOut, boolean addToBackstack) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(animIn, animOut, animPopIn, animPopOut);
        replaceAndCommitFragment(fragmentTransaction, fragment, addToBackstack);
    }

    /**
     * The fragment's class name serves as both its tag and its back stack entry name, so
     * findFragmentByTag with that name finds it later. commit() schedules the change rather than
     * applying it at once.
     */
    private void replaceAndCommitFragment(FragmentTransaction fragmentTransaction, Fragment fragment, boolean addToBackStack) {
        fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        fragmentTransaction.commit();
    }

    /**
     * Throws IllegalStateException for a team with no stored account. Tracking events are flushed
     * first so they are sent before this activity finishes. Asking for the team that is already
     * active does nothing.
     */
    public void switchTeams(@NonNull String teamId, @Nullable String channelTarget, boolean isNotification) {
        EventTracker.track(Beacon.SWITCH_TEAM, Beacon.teamIdParam(teamId));
        EventTracker.flushEvents();
        Account targetAccount = accountManager.getAccountWithTeamId(teamId);
        Timber.i("Team switch request. Target Team %s, Target Channel %s, isNotification: %s", teamId, channelTarget, isNotification);
        if (targetAccount == null) {
            throw new IllegalStateException("Invalid target account. Nothing to switch to: " + teamId);
        } else {
            Account activeAccount = accountManager.getActiveAccount();
            // Only a different team starts the HomeActivity switch intent and finishes this
            // activity.
            if (activeAccount == null || !teamId.equals(activeAccount.getTeamId())) {
                Intent intent = HomeActivity.getSwitchTeamIntent(this, channelTarget, teamId, isNotification);
                Timber.i("Team switch intent created");
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Hook for subclasses; returning false skips the team-picker tint in onCreate.
     */
    public boolean applyDefaultStatusBarTint() {
        return true;
    }

    /**
     * Inner, not static, so its handlers can reach the activity's receiver field, bus, managers
     * and logged-in user.
     */
    class OttoListener {
        void register(Bus bus) {
            bus.register(this);
        }

        void unregister(Bus bus) {
            bus.unregister(this);
        }

        @Subscribe public void onDebugInfoEvent(DebugInfoEvent debugInfoEvent) {
            //do nothing
        }

        /**
         * States not matched below are only logged. NETWORK_UNAVAILABLE registers at most one
         * connectivity receiver; NETWORK_AVAILABLE removes it and connects immediately unless
         * already connected or connecting.
         */
        @Subscribe public void onConnectionEventBase(ConnectionBusEvent connectionBusEvent) {
            Timber.d("onConnectionEvent: %s", connectionBusEvent.getConnState());
            if (connectionBusEvent.getConnState() == ConnectionManager.ConnState.NETWORK_UNAVAILABLE) {
                if (networkStateReceiver == null) {
                    Timber.d("Registering NetworkStateReceiver.");
                    networkStateReceiver = new NetworkStateReceiver(bus);
                    registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                } else {
                    Timber.d("NetworkStateReceiver already registered.");
                }
            } else if (connectionBusEvent.getConnState() == ConnectionManager.ConnState.NETWORK_AVAILABLE) {
                if (networkStateReceiver != null) {
                    unregisterReceiver(networkStateReceiver);
                    networkStateReceiver = null;
                }
                if (!connectionManager.isConnectedOrConnecting()) {
                    connectionManager.connectNow();
                }
            } else if (connectionBusEvent.getConnState() == ConnectionManager.ConnState.INVALID_AUTH) {
                // Invalid credentials end the session for the user this activity was created with.
                Toast.makeText(BaseActivity.this, R.string.toast_invalid_auth, Toast.LENGTH_LONG)
                        .show();
                logoutManager.logout(loggedInUser.getUserId(), BaseActivity.this);
            } else if (connectionBusEvent.getConnState() == ConnectionManager.ConnState.UPGRADE_REQUIRED) {
                DialogUtils.showUpdateRequiredDialog(BaseActivity.this);
            }
        }
    }

    /**
     * Call after postponing the enter transition. The transition starts just before the shared
     * element's next draw, once layout has sized it, and the listener removes itself so this runs
     * only once.
     */
    public void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        ActivityCompat.startPostponedEnterTransition(BaseActivity.this);
                        // Returning true lets that frame draw.
                        return true;
                    }
                });
    }
}
