/*
 * Installs a SlackToolbar as an activity's support action bar, attaches its module, hides the
 * default title, and optionally shows an up arrow with a back icon, either the default one or a
 * caller-supplied drawable.
 */
package com.Slack.utils;

import android.support.v7.app.ActionBarActivity;

import com.Slack.R;
import com.Slack.ui.widgets.BaseToolbarModule;
import com.Slack.ui.widgets.SlackToolbar;

public class ToolbarUtils {

    public static void setupSlackToolBar(ActionBarActivity activity, SlackToolbar toolbarView, BaseToolbarModule module, boolean displayBackButton) {
        activity.setSupportActionBar(toolbarView);
        toolbarView.setModule(module);
        // getSupportActionBar is read only after setSupportActionBar, so it returns the action bar
        // wrapping this toolbar.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (displayBackButton) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24dp);
        }
    }

    /**
     * Unlike the boolean overload, always enables the up button, using the given drawable resource
     * as its icon.
     */
    public static void setupSlackToolBar(ActionBarActivity activity, SlackToolbar toolbarView, BaseToolbarModule module, int backButtonResId) {
        activity.setSupportActionBar(toolbarView);
        toolbarView.setModule(module);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(backButtonResId);
    }
}
