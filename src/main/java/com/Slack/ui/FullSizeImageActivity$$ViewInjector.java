/*
 * Butter Knife view binder for the full-size image screen. It finds the required image view and
 * placeholder view by id in the source, casts each to its field's type and assigns it; reset sets
 * both fields back to null.
 */
package com.Slack.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.Slack.R;

public class FullSizeImageActivity$$ViewInjector<T extends com.Slack.ui.FullSizeImageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fullsize_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.fullsize_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.fullsize_placeholder, "field 'placeholderView'");
    target.placeholderView = finder.castView(view, R.id.fullsize_placeholder, "field 'placeholderView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.placeholderView = null;
  }
}
