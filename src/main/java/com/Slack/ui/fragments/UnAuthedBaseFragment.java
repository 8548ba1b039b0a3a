/*
 * Injects app-scope dependencies into a fragment as soon as it attaches, by casting the host
 * activity's Application to SlackApp.
 */
package com.Slack.ui.fragments;

import android.app.Activity;

import com.Slack.SlackApp;
import com.Slack.ui.RxFragment;

public class UnAuthedBaseFragment extends RxFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final SlackApp slackApp = (SlackApp) activity.getApplication();
        slackApp.injectAppScope(this);
    }
}
