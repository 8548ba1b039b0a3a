/*
 * Binds the three views ChannelsPaneFragment needs from an inflated layout into its fields, and
 * clears them again. inject looks up each view by id, fails with the quoted field description if
 * the view is absent, and casts it to the field's type; reset sets the same fields back to null.
 */
package com.Slack.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ConnStatusIndicator;
import de.halfbit.pinnedsection.PinnedSectionListView;

public class ChannelsPaneFragment$$ViewInjector<T extends ChannelsPaneFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears only in the error raised when the id is missing or the view
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.channels_list, "field 'channelsListView'");
    target.channelsListView = finder.castView(view, R.id.channels_list, "field 'channelsListView'");
    view = finder.findRequiredView(source, R.id.channels_conn_status_indicator, "field 'connStatusIndicator'");
    target.connStatusIndicator = finder.castView(view, R.id.channels_conn_status_indicator, "field 'connStatusIndicator'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.channelsListView = null;
    target.connStatusIndicator = null;
    target.swipeRefreshLayout = null;
  }
}
