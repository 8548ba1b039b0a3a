/*
 * Binds the R.id.toolbar view into MessagesArchiveActivity's toolbar field when ButterKnife.inject
 * runs; findRequiredView fails if the view is absent, and reset clears the field.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.widgets.SlackToolbar;

public class MessagesArchiveActivity$$ViewInjector<T extends com.Slack.ui.MessagesArchiveActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (SlackToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
