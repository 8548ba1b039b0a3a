/*
 * Binds JumpToFragment's views and handlers once its layout exists. inject looks up each id in
 * source, stores three views in the target's fields and hooks up the text-change and click
 * callbacks, and reset drops the field references again.
 */
package com.Slack.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;
import com.Slack.ui.controls.AutoCompleteTextViewExtended;
import de.halfbit.pinnedsection.PinnedSectionListView;

public class JumpToFragment$$ViewInjector<T extends JumpToFragment> implements ButterKnife.Injector<T> {
  @Override
  @SuppressWarnings("all")
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
    // findRequiredView fails with the given description when the id is absent, and castView does
    // the same when the view is of another type.
    view = (View) finder.findRequiredView(source, R.id.jump_to_edit_text, "field 'jumpToTextView' and method 'onJumpToTextChanged'");
    target.jumpToTextView = (AutoCompleteTextViewExtended) finder.castView(view, R.id.jump_to_edit_text, "field 'jumpToTextView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3) {
        target.onJumpToTextChanged(p0);
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clear, "field 'clearButton' and method 'onClearClick'");
    target.clearButton = (ImageView) finder.castView(view, R.id.clear, "field 'clearButton'");
    // The debouncing listener drops rapid repeat clicks, so a double tap clears the text only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.channel_list, "field 'channelList'");
    target.channelList = (PinnedSectionListView) finder.castView(view, R.id.channel_list, "field 'channelList'");
    // The back view is looked up only to attach its click handler; no field keeps it.
    view = (View) finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    // Only the field references are cleared; the listeners stay on the views.
    target.jumpToTextView = null;
    target.clearButton = null;
    target.channelList = null;
  }
}
