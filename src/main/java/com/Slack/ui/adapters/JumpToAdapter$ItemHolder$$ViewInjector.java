/*
 * Binds a jump-to row holder to the five views of its row layout and releases them. inject looks
 * up each view by id in the source, casts it to the holder field's type and stores it. reset
 * clears every field back to null.
 */
package com.Slack.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.Slack.R;

public class JumpToAdapter$ItemHolder$$ViewInjector<T extends JumpToAdapter.ItemHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one, so a row layout lacking any of these ids fails at inject time
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.prefix_flipper, "field 'prefixFlipper'");
    target.prefixFlipper = finder.castView(view, R.id.prefix_flipper, "field 'prefixFlipper'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.presence_indicator, "field 'presenceIndicator'");
    target.presenceIndicator = finder.castView(view, R.id.presence_indicator, "field 'presenceIndicator'");
    view = finder.findRequiredView(source, R.id.group_lock, "field 'groupLock'");
    target.groupLock = finder.castView(view, R.id.group_lock, "field 'groupLock'");
    view = finder.findRequiredView(source, R.id.slackbot_heart, "field 'slackbotHeart'");
    target.slackbotHeart = finder.castView(view, R.id.slackbot_heart, "field 'slackbotHeart'");
  }

  @Override public void reset(T target) {
    target.prefixFlipper = null;
    target.titleTextView = null;
    target.presenceIndicator = null;
    target.groupLock = null;
    target.slackbotHeart = null;
  }
}
