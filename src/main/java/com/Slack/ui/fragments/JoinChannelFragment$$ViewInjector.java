/*
 * Binds the view with id join_status_bar from the source to the fragment's connStatusIndicator
 * field, with the finder failing if it is absent or not that type; reset clears the field again.
 */
package com.Slack.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ConnStatusIndicator;

public class JoinChannelFragment$$ViewInjector<T extends com.Slack.ui.fragments.JoinChannelFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.join_status_bar, "field 'connStatusIndicator'");
    target.connStatusIndicator = (ConnStatusIndicator) finder.castView(view, R.id.join_status_bar, "field 'connStatusIndicator'");
  }

  @Override public void reset(T target) {
    target.connStatusIndicator = null;
  }
}
