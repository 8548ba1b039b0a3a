/*
 * Binds a ViewHolder's image and text fields to the views with ids img and text found under the
 * source. findRequiredView fails if either id is absent, and the quoted field name labels that
 * failure. reset sets both fields back to null.
 */
package com.Slack.ui.controls;

import android.view.View;

import butterknife.ButterKnife;

/**
 * A {@code butterknife.ButterKnife.Injector} for MessageAutoCompleteListAdapter.ViewHolder.
 */
public class MessageAutoCompleteListAdapter$ViewHolder$$ViewInjector<T extends MessageAutoCompleteListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.Slack.R.id.img, "field 'image'");
    target.image = finder.castView(view, com.Slack.R.id.img, "field 'image'");
    view = finder.findRequiredView(source, com.Slack.R.id.text, "field 'text'");
    target.text = finder.castView(view, com.Slack.R.id.text, "field 'text'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.text = null;
  }
}
