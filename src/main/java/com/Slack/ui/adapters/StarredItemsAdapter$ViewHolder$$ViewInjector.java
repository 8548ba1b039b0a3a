/*
 * Fills the star icon and card content container of a starred-item holder, reached through
 * ButterKnife.inject in StarredItemsAdapter.ViewHolder's constructor, and reset nulls both fields.
 */
package com.Slack.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

public class StarredItemsAdapter$ViewHolder$$ViewInjector<T extends StarredItemsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.star, "field 'star'");
    target.star = finder.castView(view, R.id.star, "field 'star'");
    view = finder.findRequiredView(source, R.id.card_content, "field 'cardContent'");
    target.cardContent = finder.castView(view, R.id.card_content, "field 'cardContent'");
  }

  @Override public void reset(T target) {
    target.star = null;
    target.cardContent = null;
  }
}
