package com.Slack.ui.fragments;

import android.app.Activity;
import android.preference.PreferenceFragment;

import com.Slack.ui.BaseActivity;

/**
 * Base of the settings screens: injects user-scope members as soon as the fragment attaches, so
 * they are ready in onCreate. The host must be a BaseActivity.
 */
public class BasePreferenceFragment extends PreferenceFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseActivity) activity).injectUserScoped(this);
    }
}
