package com.Slack.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.Slack.R;
import com.Slack.SlackApp;
import com.Slack.persistence.AccountManager;
import com.Slack.push.PushRegistrationHelper;
import com.Slack.ui.fragments.signin.LoadingIndicatorDisplayable;

import javax.inject.Inject;

/**
 * Base of the sign-in screens (no account needed): a toolbar and a fragment container from the
 * content view, a loading indicator for the step fragments, and doLogin, where every sign-in path
 * ends.
 */
public class LoginBaseActivity extends CalligraphyBaseActivity implements LoadingIndicatorDisplayable {

    @Inject AccountManager accountManager;
    @Inject PushRegistrationHelper pushRegistrationHelper;

    protected Toolbar toolbar;
    private View loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SlackApp) getApplication()).injectAppScope(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingIndicator = findViewById(R.id.loading_indicator);
    }

    /**
     * Replaces the content of R.id.container; the fragment's class name is its tag and back stack
     * name.
     */
    protected void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Stores the account and makes it active, then opens home in a fresh task, which closes the
     * sign-in screens. Team data arrives later, from rtm.start.
     */
    protected void doLogin(String userId, String token) {
        accountManager.storeUserToken(userId, token);
        accountManager.setActiveAccountWithUserId(userId);
        // A user graph made before this login would keep the old token.
        ((SlackApp) getApplication()).removeUserGraph(userId);
        // Home's registerForPush then sends the push id for every account, this new one too.
        pushRegistrationHelper.setRequiresRegistration();
        Intent intent = HomeActivity.getStartingIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void startShowingLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopShowingLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }
}
