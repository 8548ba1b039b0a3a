/*
 * Binds DmRowHeader's username and time fields to their views by id when inject runs, and clears
 * both in reset. findRequiredView fails when a view is missing, naming the field in its message.
 */
package com.Slack.ui.controls;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class DmRowHeader$$ViewInjector<T extends DmRowHeader> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
  }

  @Override public void reset(T target) {
    target.username = null;
    target.time = null;
  }
}
