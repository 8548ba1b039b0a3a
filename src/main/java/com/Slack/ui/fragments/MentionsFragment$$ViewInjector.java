/*
 * Binds the fragment's three view fields to views found by id in the inflated layout, and clears
 * them again in reset.
 */
package com.Slack.ui.fragments;

import butterknife.ButterKnife;

/**
 * Butterknife view injector for {@link MentionsFragment}
 */
public class MentionsFragment$$ViewInjector<T extends com.Slack.ui.fragments.MentionsFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    // Each lookup is required, and the quoted text names the target field for reporting a missing
    // id. The list and refresh views are cast to their field types, while the empty view stays a
    // plain View.
    view = finder.findRequiredView(source, com.Slack.R.id.recent_mentions_list, "field 'listView'");
    target.listView = finder.castView(view, com.Slack.R.id.recent_mentions_list, "field 'listView'");
    view = finder.findRequiredView(source, com.Slack.R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, com.Slack.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, com.Slack.R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void reset(T target) {
    target.listView = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;
  }
}
