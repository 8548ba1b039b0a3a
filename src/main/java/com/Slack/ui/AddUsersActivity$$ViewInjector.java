/*
 * Binds the toolbar view of an AddUsersActivity: inject finds the required view by id and casts it
 * into the target's toolbar field, and reset clears that field again.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.widgets.SlackToolbar;

public class AddUsersActivity$$ViewInjector<T extends com.Slack.ui.AddUsersActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (SlackToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
