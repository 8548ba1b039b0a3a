/*
 * Binds HomeActivityV2's layout views to its fields and connects three floating action button
 * clicks to its handler methods. inject should run once the layout is set. reset clears the five
 * view fields but leaves the click listeners attached to their views.
 */
package com.Slack.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;
import com.Slack.ui.controls.SlidingTabLayout;
import com.Slack.ui.widgets.SlackToolbar;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class HomeActivityV2$$ViewInjector<T extends com.Slack.ui.HomeActivityV2> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field or method when the id is
    // absent, and castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fabMenu, "field 'fabMenu'");
    target.fabMenu = finder.castView(view, R.id.fabMenu, "field 'fabMenu'");
    view = finder.findRequiredView(source, R.id.overlayView, "field 'overlayView'");
    // No cast is needed here because overlayView is declared as a plain View.
    target.overlayView = view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.fab_feedback, "method 'sendFeedback'");
    // The debouncing listener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap cannot open two dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendFeedback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fab_create_channel, "method 'createChannel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.createChannel(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fab_create_group, "method 'createGroup'");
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
    target.fabMenu = null;
    target.overlayView = null;
    target.slidingTabLayout = null;
    target.viewPager = null;
  }
}
