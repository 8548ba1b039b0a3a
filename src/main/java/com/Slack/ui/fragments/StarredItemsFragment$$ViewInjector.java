/*
 * Connects StarredItemsFragment's three view fields to views found by id in the given source.
 * reset sets them back to null. findRequiredView fails, naming the field, when an id is missing
 * from the layout.
 */
package com.Slack.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class StarredItemsFragment$$ViewInjector<T extends com.Slack.ui.fragments.StarredItemsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.Slack.R.id.starred_list, "field 'listView'");
    target.listView = finder.castView(view, com.Slack.R.id.starred_list, "field 'listView'");
    view = finder.findRequiredView(source, com.Slack.R.id.empty_view, "field 'emptyView'");
    // No cast is needed here, because emptyView is declared as a plain View.
    target.emptyView = view;
    view = finder.findRequiredView(source, com.Slack.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, com.Slack.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;
  }
}
