/*
 * Binds the team_directory_list view from the inflated layout to UserListFragment.listView, and
 * clears the field again on reset.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.Slack.R;

public class UserListFragment$$ViewInjector<T extends com.Slack.ui.fragments.UserListFragment> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, so a missing list fails at injection
    // instead of later.
    view = finder.findRequiredView(source, R.id.team_directory_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.team_directory_list, "field 'listView'");
  }

  @Override
  public void reset(T target) {
    target.listView = null;
  }
}
