/*
 * Binds a search autocomplete row's suggestion text view and clear icon to a ViewHolder's fields
 * by resource id, and nulls them again on reset.
 */
package com.Slack.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class SearchAutoCompleteAdapter$ViewHolder$$ViewInjector<T extends SearchAutoCompleteAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source view, and the quoted field name
    // appears in that error.
    view = (View) finder.findRequiredView(source, R.id.search_autocomplete_text, "field 'suggestionText'");
    target.suggestionText = (TextView) finder.castView(view, R.id.search_autocomplete_text, "field 'suggestionText'");
    view = (View) finder.findRequiredView(source, R.id.search_clear_item, "field 'clearItem'");
    target.clearItem = (ImageView) finder.castView(view, R.id.search_clear_item, "field 'clearItem'");
  }

  /**
   * Drops both view references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.suggestionText = null;
    target.clearItem = null;
  }
}
