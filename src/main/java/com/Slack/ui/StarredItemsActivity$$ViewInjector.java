/*
 * Binds a StarredItemsActivity's toolbar when ButterKnife.inject runs: inject looks up the
 * required R.id.toolbar view in the source, casts it and stores it in target.toolbar, and reset
 * clears that field to null.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.widgets.SlackToolbar;

public class StarredItemsActivity$$ViewInjector<T extends com.Slack.ui.StarredItemsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
