/*
 * ButterKnife injector that finds the fragment's list, connection indicator and refresh layout in
 * an inflated view, stores them in its fields and clears them again in reset.
 */
package com.Slack.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ConnStatusIndicator;
import de.halfbit.pinnedsection.PinnedSectionListView;

public class DmListFragment$$ViewInjector<T extends DmListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and castView fails when the view
    // has the wrong type; the quoted text names the field in either error.
    view = finder.findRequiredView(source, R.id.dm_list, "field 'dmListView'");
    target.dmListView = (PinnedSectionListView) finder.castView(view, R.id.dm_list, "field 'dmListView'");
    view = finder.findRequiredView(source, R.id.dm_conn_status_indicator, "field 'connStatusIndicator'");
    target.connStatusIndicator = (ConnStatusIndicator) finder.castView(view, R.id.dm_conn_status_indicator, "field 'connStatusIndicator'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    // Nulling the fields lets the fragment drop its view references once the view is torn down.
    target.dmListView = null;
    target.connStatusIndicator = null;
    target.swipeRefreshLayout = null;
  }
}
