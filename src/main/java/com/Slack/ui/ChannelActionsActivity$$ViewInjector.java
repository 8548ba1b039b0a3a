/*
 * On inject, looks up the layout view with id toolbar and assigns it to the activity's toolbar
 * field; reset clears that field.
 */
package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.widgets.SlackToolbar;

public class ChannelActionsActivity$$ViewInjector<T extends com.Slack.ui.ChannelActionsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
