package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;

public class HomeActivity$$ViewInjector<T extends com.Slack.ui.HomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.fabMenu, "field 'fabMenu'");
    target.fabMenu = finder.castView(view, R.id.fabMenu, "field 'fabMenu'");
    view = finder.findRequiredView(source, R.id.overlayView, "field 'overlayView'");
    target.overlayView = view;
    view = finder.findRequiredView(source, R.id.feedbackButton, "method 'sendFeedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendFeedback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.publicChannelButton, "method 'createChannel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.createChannel(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.privateChannelButton, "method 'createGroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.createGroup(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.fabMenu = null;
    target.overlayView = null;
  }
}
