package com.Slack.ui.fragments;

import android.app.Activity;

import com.Slack.ui.BaseActivity;
import com.Slack.ui.RxFragment;

/**
 * Base of the signed-in fragments: injects user-scope members as soon as the fragment attaches,
 * so they are ready in onCreate. The host must be a BaseActivity.
 */
public class BaseFragment extends RxFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseActivity) activity).injectUserScoped(this);
    }
}
