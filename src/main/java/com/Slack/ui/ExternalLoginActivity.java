/*
 * Activity that finishes sign-in when launched with a login URI. It pulls an auth token out of the
 * intent data and picks a fragment based on the result. A token goes to AuthInfoFragment, whose
 * listener callbacks either call doLogin or show the can't-authenticate notice. A missing token or
 * an access_denied error shows that notice directly. Back pops fragment back stack entries before
 * it leaves the activity.
 */
package com.Slack.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.fragments.signin.AuthInfoFragment;
import com.Slack.ui.fragments.signin.UserNotificationFragment;
import com.google.common.base.Strings;

import java.util.List;

public class ExternalLoginActivity extends LoginBaseActivity implements UserNotificationFragment.UserNotificationFragmentListener, AuthInfoFragment.AuthInfoFragmentListener {

    private static final String LOGIN_URI_TOKEN_PARAM = "token";
    private static final String LOGIN_URI_ERROR_PARAM = "error";

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, ExternalLoginActivity.class);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Token parsing and fragment choice run only on a fresh start; on recreation the restored
        // fragment stays in place.
        if (savedInstanceState == null) {

            String authToken = null;
            try {
                authToken = retrieveAuthToken(getIntent());
            } catch (AuthenticationFailedException e) {

                UserNotificationFragment userNotificationFragment = UserNotificationFragment.newInstanceCantAuthenticate();
                replaceFragment(userNotificationFragment, false);
                // Returning here skips the token branch below once the failure notice is shown.
                return;
            }

            if (authToken != null) {
                // "AuthInfoFragment" will either:
                // 1) report auth error (i.e. "AuthInfoFragmentListener.onAuthInfoError")
                // 2) report auth success (i.e. "AuthInfoFragmentListener.onAuthInfoSuccess")
                AuthInfoFragment authInfoFragment = AuthInfoFragment.newInstance(authToken);
                replaceFragment(authInfoFragment, false);
            } else {
                UserNotificationFragment userNotificationFragment = UserNotificationFragment.newInstanceCantAuthenticate();
                replaceFragment(userNotificationFragment, false);
            }
        }
    }

    @Override public void onSigninToDifferentTeam() {
        Intent intent = SigninFlowActivity.getStartingIntent(this);
        // uses "clear top" to finish all activities that are on top of SigninFlowActivity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override public void onTryAnotherEmailAddress() {

    }

    @Override public void onBackPressed() {
        // Back first pops fragment transactions and closes the activity only when the back stack
        // is empty.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /***********************
     * Helpers
     **********************/
    private String retrieveAuthToken(Intent intent) throws AuthenticationFailedException {
        // Returns null if there is no intent, if the scheme or host does not match the login
        // resources, or if neither a token parameter nor a second path segment exists. For
        // example, a matching URI with path /x/abc and no token parameter yields abc.
        if (intent == null) return null;
        String authToken = null;

        String intentScheme = intent.getScheme();
        Uri intentUri = intent.getData();
        // The scheme is null-checked before equals, and equals is called on the resource string,
        // so a null host just fails the match.
        if (intentScheme != null && intentScheme.equals(getString(R.string.slack_login_scheme)) &&
                intentUri != null && getString(R.string.slack_login_host).equals(intentUri.getHost())) {

            authToken = intentUri.getQueryParameter(LOGIN_URI_TOKEN_PARAM);
            if (Strings.isNullOrEmpty(authToken)) {
                // fall back to the token in the second path segment
                List<String> pathSegments = intentUri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 1) {
                    authToken = pathSegments.get(1);
                }
            }
            // The error parameter is checked even when a token was found. Any non-empty error
            // shows a toast, but only access_denied throws; other errors still return the token.
            String error = intentUri.getQueryParameter(LOGIN_URI_ERROR_PARAM);
            if (!Strings.isNullOrEmpty((error))) {
                Toast.makeText(this, "Error [" + error + "]", Toast.LENGTH_SHORT).show();
                if (error.equals("access_denied")) {
                    throw new AuthenticationFailedException(error);
                }
            }
        }
        return authToken;
    }

    /**********************
     * "AuthInfoFragmentListener" methods
     *******************/
    @Override public void onAuthInfoSuccess(String userId, String authToken) {
        doLogin(userId, authToken);
    }

    @Override public void onAuthInfoError() {
        UserNotificationFragment userNotificationFragment = UserNotificationFragment.newInstanceCantAuthenticate();
        replaceFragment(userNotificationFragment, false);
    }

    /**
     * Thrown by retrieveAuthToken for a refused login, so that onCreate shows the failure notice
     * instead of the auth fragment.
     */
    private static class AuthenticationFailedException extends Exception {
        public AuthenticationFailedException() {
            super();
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
}
