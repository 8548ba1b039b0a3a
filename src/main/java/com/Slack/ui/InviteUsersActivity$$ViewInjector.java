/*
 * Binds the activity's toolbar field to the required view with the toolbar id when injected, and
 * clears that field on reset.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.widgets.SlackToolbar;

public class InviteUsersActivity$$ViewInjector<T extends InviteUsersActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (SlackToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    // Dropping the reference keeps the activity from holding the old toolbar view.
    target.toolbar = null;
  }
}
