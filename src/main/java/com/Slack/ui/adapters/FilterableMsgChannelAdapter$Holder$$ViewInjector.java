/*
 * Connects a join row's holder to its views: inject finds the required name and image views by id
 * in the source view and casts them into the holder's fields, and reset sets both fields back to
 * null.
 */
package com.Slack.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class FilterableMsgChannelAdapter$Holder$$ViewInjector<T extends FilterableMsgChannelAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.join_name, "field 'name'");
    target.name = finder.castView(view, R.id.join_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.join_img, "field 'img'");
    target.img = finder.castView(view, R.id.join_img, "field 'img'");
  }

  @Override public void reset(T target) {
    target.name = null;
    target.img = null;
  }
}
