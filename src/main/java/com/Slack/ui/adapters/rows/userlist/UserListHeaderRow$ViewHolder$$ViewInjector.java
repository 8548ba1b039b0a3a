/*
 * Binds the letter TextView of a user list header layout into UserListHeaderRow.ViewHolder: inject
 * finds it by id and casts it, and reset clears the field.
 */
package com.Slack.ui.adapters.rows.userlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class UserListHeaderRow$ViewHolder$$ViewInjector<T extends UserListHeaderRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLetter, "field 'headerLetter'");
    target.headerLetter = finder.castView(view, R.id.headerLetter, "field 'headerLetter'");
  }

  @Override public void reset(T target) {
    target.headerLetter = null;
  }
}
