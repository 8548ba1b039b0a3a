/*
 * Looks up the channel and date views of a search result holder by id and casts each to its
 * field's type, while reset nulls both so the holder no longer refers to the views.
 */
package com.Slack.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

public class SearchMsgResultsAdapter$ViewHolder$$ViewInjector<T extends SearchMsgResultsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required; a missing search_date id fails after searchChannel has already been
    // set.
    view = finder.findRequiredView(source, R.id.search_channel, "field 'searchChannel'");
    target.searchChannel = finder.castView(view, R.id.search_channel, "field 'searchChannel'");
    view = finder.findRequiredView(source, R.id.search_date, "field 'searchDate'");
    target.searchDate = finder.castView(view, R.id.search_date, "field 'searchDate'");
  }

  @Override public void reset(T target) {
    target.searchChannel = null;
    target.searchDate = null;
  }
}
