/*
 * Runs a multi-step sign-in and team-creation flow as a chain of fragments inside one activity.
 * Each fragment reports its outcome through one of the listener methods implemented here. The
 * activity answers by swapping in the next fragment and passing on the team, domain or email it
 * received. The first screen is added with a false flag and every later step with true, so back
 * navigation unwinds through onBackPressed, onSigninToDifferentTeam and onTryAnotherEmailAddress.
 * A password login ends in doLogin, while SSO sign-in opens the browser; a saved flag makes a
 * recreated activity close itself.
 */
package com.Slack.ui;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.api.response.AuthFindTeam;
import com.Slack.ui.fragments.signin.EnterPasswordFragment;
import com.Slack.ui.fragments.signin.EnterTeamDomainFragment;
import com.Slack.ui.fragments.signin.EnterYourEmailFragment;
import com.Slack.ui.fragments.signin.FindYourTeamFragment;
import com.Slack.ui.fragments.signin.GetStartedSigninFragment;
import com.Slack.ui.fragments.signin.JoinTeamFragment;
import com.Slack.ui.fragments.signin.LoadingIndicatorDisplayable;
import com.Slack.ui.fragments.signin.SsoSigninFragment;
import com.Slack.ui.fragments.signin.UserNotificationFragment;
import com.Slack.utils.DialogUtils;
import com.Slack.utils.beacon.EventTracker;

import java.util.List;

import timber.log.Timber;

public class SigninFlowActivity extends LoginBaseActivity implements LoadingIndicatorDisplayable,
                                                                     GetStartedSigninFragment.GetStartedSigninFragmentListener,
                                                                     FindYourTeamFragment.FindYourTeamFragmentListener,
                                                                     EnterYourEmailFragment.EnterYourEmailFragmentListener,
                                                                     EnterTeamDomainFragment.EnterTeamDomainFragmentListener,
                                                                     JoinTeamFragment.JoinTeamFragmentListener,
                                                                     UserNotificationFragment.UserNotificationFragmentListener,
                                                                     EnterPasswordFragment.EnterPasswordFragmentListener,
                                                                     SsoSigninFragment.SsoSigninFragmentListener {

    /**
     * Bundle key under which loginDone survives activity recreation.
     */
    private static final String KEY_LOGIN_FINISHED    = "com.slack.app.login.signin.login_done";
    private static final String LOGIN_URI_TOKEN_PARAM = "token";
    private static final String LOGIN_URI_ERROR_PARAM = "error";
    /**
     * Restored from saved state in onCreate and checked in onStart; when true the activity closes
     * instead of showing the flow again.
     */
    private boolean loginDone = false;

    /**
     * No extras are needed, because a fresh create always starts the flow at
     * GetStartedSigninFragment.
     */
    public static Intent getStartingIntent(Context context) {
        return new Intent(context, SigninFlowActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        EventTracker.resetUser();
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);        // Hide app title
        // On recreation the fragment manager restores the current fragment and its back stack
        // itself, so the first screen is added only on a fresh start; adding it again would stack
        // a duplicate screen.
        if (savedInstanceState != null) {
            loginDone = savedInstanceState.getBoolean(KEY_LOGIN_FINISHED, false);
        } else {
            replaceFragment(GetStartedSigninFragment.newInstance(), false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so an activity recreated with a saved true flag finishes before
        // the flow is shown.
        if (loginDone) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        outState.putBoolean(KEY_LOGIN_FINISHED, loginDone);
        super.onSaveInstanceState(outState);
    }

    private static class AuthenticationFailedException extends Exception {
        public AuthenticationFailedException() {
        }

        public AuthenticationFailedException(String detailMessage) {
            super(detailMessage);
        }

        public AuthenticationFailedException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public AuthenticationFailedException(Throwable throwable) {
            super(throwable);
        }
    }


    @Override
    public void onSignInFlowSelected() {
        replaceFragment(EnterTeamDomainFragment.newInstance(), true);
    }

    @Override
    public void onCreateNewTeamFlowSelected() {
        replaceFragment(EnterYourEmailFragment.newInstanceForCreateTeamFlow(), true);
    }

    @Override
    public void onEmailReminderSent(String email) {
        replaceFragment(UserNotificationFragment.newInstanceCheckEmail(email), true);
    }

    @Override
    public void onTeamFoundFromDomain(AuthFindTeam authFindTeam, String domain) {
        Timber.d("onTeamFoundFromDomain. team %s", authFindTeam.getTeamId());
        // SSO teams go to the SSO screen; every other team goes straight to email entry with the
        // found team and domain.
        if (authFindTeam.isSSO()) {
            replaceFragment(SsoSigninFragment.newInstance(authFindTeam, domain), true);
        } else {
            replaceFragment(EnterYourEmailFragment.newInstanceForSigninFlow(authFindTeam, domain), true);
        }
    }

    @Override
    public void onDomainUnknown() {
        replaceFragment(FindYourTeamFragment.newInstance(), true);
    }

    @Override
    public void onTeamJoinedWithEmail(String email) {
        replaceFragment(UserNotificationFragment.newInstanceCheckEmail(email), true);
    }

    @Override
    public void onSigninToDifferentTeam() {
        // A null name with the inclusive flag pops every back stack entry, returning to the first
        // screen, which was added without a back stack entry.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onTryAnotherEmailAddress() {
        // Pops only the newest entry, going back one screen to the step before it.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onLoginSuccess(String userId, String token) {
        // Hands the user id and token to doLogin, inherited from LoginBaseActivity; this is the
        // only shown route that completes sign-in in the app.
        doLogin(userId, token);
    }

    @Override
    public void onEmailTokenSent(String email) {
        replaceFragment(UserNotificationFragment.newInstanceCheckEmail(email), true);
    }

    @Override
    public void onUserFound(String userId, String teamId, String domain, String email, boolean isSSO) {
        replaceFragment(EnterPasswordFragment.newInstance(userId, teamId, domain, email), true);
    }

    @Override
    public void onUserCanJoin(String teamId, String teamDomain, String email) {
        replaceFragment(JoinTeamFragment.newInstance(teamId, teamDomain, email), true);
    }

    @Override
    public void onUserRequiresInvite(String domain, List<String> whiteListsDomains) {
        // The allowed email domains go to the contact-admin screen along with the team domain.
        replaceFragment(UserNotificationFragment.newInstanceContactAdmin(domain, whiteListsDomains), true);
    }

    @Override
    public void onUserCanCreateTeam(String email) {
        replaceFragment(UserNotificationFragment.newInstanceCheckEmail(email), true);
    }

    @Override
    public void onRegularSigninFromSSO(AuthFindTeam findTeam, String domain) {
        // A user of an SSO team who picks password sign-in reaches the same email screen that a
        // non-SSO team reaches from onTeamFoundFromDomain.
        replaceFragment(EnterYourEmailFragment.newInstanceForSigninFlow(findTeam, domain), true);
    }

    @Override
    public void onSuccessfulSSOAuth(String url) {
        // SSO continues outside the app: the URL is opened in whatever app handles ACTION_VIEW for
        // it.
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(browserIntent);
        } catch (final ActivityNotFoundException e) {
            DialogUtils.makeErrorDialog(this,
                    R.string.login_no_browser_intent_found_title,
                    R.string.login_no_browser_intent_found_text,
                    R.string.login_generic_alert_try_again)
                .show();
        }
    }


    @Override
    public void onBackPressed() {
        // With an empty back stack only the first screen is showing, so default back handling
        // leaves the activity; otherwise one step is undone.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }
}
