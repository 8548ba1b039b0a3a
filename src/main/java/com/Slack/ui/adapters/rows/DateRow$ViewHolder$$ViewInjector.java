/*
 * Binds and clears the one view of a date row holder: inject finds the required date_row_text view
 * in the source and casts it into text, and reset sets text back to null.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class DateRow$ViewHolder$$ViewInjector<T extends DateRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date_row_text, "field 'text'");
    target.text = (TextView) finder.castView(view, R.id.date_row_text, "field 'text'");
  }

  @Override public void reset(T target) {
    target.text = null;
  }
}
