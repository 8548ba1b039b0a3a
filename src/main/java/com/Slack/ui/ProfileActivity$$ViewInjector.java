/*
 * Sets ProfileActivity's toolbar field from the view with id R.id.toolbar when ButterKnife.inject
 * is called, failing if that view is absent; reset sets the field back to null.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.widgets.SlackToolbar;

public class ProfileActivity$$ViewInjector<T extends com.Slack.ui.ProfileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (SlackToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
