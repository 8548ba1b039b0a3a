/*
 * Binds the list view from the inflated layout to mListView when ButterKnife.inject runs in
 * onCreateView, and sets it back to null on reset.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.Slack.R;

public class InviteUsersFragment$$ViewInjector<T extends InviteUsersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.team_directory_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.team_directory_list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
