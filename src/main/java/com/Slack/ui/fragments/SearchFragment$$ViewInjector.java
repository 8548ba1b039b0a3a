package com.Slack.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

public class SearchFragment$$ViewInjector<T extends com.Slack.ui.fragments.SearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_sliding_tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.search_sliding_tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.search_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.search_viewpager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
