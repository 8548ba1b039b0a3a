/*
 * Binds the six child views of a DM list item layout into DmListItemRow.ViewHolder. inject finds
 * each one by id as a required view and casts it to its field's type, and reset sets all six
 * fields back to null.
 */
package com.Slack.ui.adapters.rows.dmlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class DmListItemRow$ViewHolder$$ViewInjector<T extends DmListItemRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");

    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");

    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");

    view = finder.findRequiredView(source, R.id.last_msg, "field 'lastMsg'");
    target.lastMsg = finder.castView(view, R.id.last_msg, "field 'lastMsg'");

    view = finder.findRequiredView(source, R.id.job_title, "field 'jobTitle'");
    target.jobTitle = finder.castView(view, R.id.job_title, "field 'jobTitle'");

    // The divider needs no cast because its field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.dm_list_divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.username = null;
    target.time = null;
    target.lastMsg = null;
    target.jobTitle = null;
    target.divider = null;
  }
}
