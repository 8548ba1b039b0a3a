/*
 * Binds the selection indicator, team name and unread count views of a TeamListPreferenceAdapter
 * row holder, casting each found view to its field's type. Holder's constructor reaches it through
 * ButterKnife.inject, and reset nulls all three fields.
 */
package com.Slack.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

public class TeamListPreferenceAdapter$Holder$$ViewInjector<T extends TeamListPreferenceAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id stops inject at that view, so the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.teamlistpref_team_selected_indicator, "field 'teamSelectedIndicator'");
    target.teamSelectedIndicator = finder.castView(view, R.id.teamlistpref_team_selected_indicator, "field 'teamSelectedIndicator'");
    view = finder.findRequiredView(source, R.id.teamlistpref_teamname, "field 'teamname'");
    target.teamname = finder.castView(view, R.id.teamlistpref_teamname, "field 'teamname'");
    view = finder.findRequiredView(source, R.id.teamlistpref_unread_count, "field 'unreadCount'");
    target.unreadCount = finder.castView(view, R.id.teamlistpref_unread_count, "field 'unreadCount'");
  }

  @Override public void reset(T target) {
    target.teamSelectedIndicator = null;
    target.teamname = null;
    target.unreadCount = null;
  }
}
