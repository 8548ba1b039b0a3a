/*
 * Binds the header row's title TextView into a DmListHeaderRow.ViewHolder: inject looks up the
 * required view by id and casts it, and reset clears the field again.
 */
package com.Slack.ui.adapters.rows.dmlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class DmListHeaderRow$ViewHolder$$ViewInjector<T extends DmListHeaderRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dm_list_header_title, "field 'title'");
    target.title = finder.castView(view, R.id.dm_list_header_title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.title = null;
  }
}
