/*
 * Looks up the view with id toolbar and stores it in the activity's toolbar field, failing with
 * the field name if the view is absent; reset sets the field back to null.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

public class MessagesActivity$$ViewInjector<T extends com.Slack.ui.MessagesActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void reset(T target) {
        target.toolbar = null;
    }
}
