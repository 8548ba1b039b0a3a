/*
 * ButterKnife view binder for MessageRow's holder: the superclass binds BaseRowViewHolder's views
 * first, then this binds the message text view.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ClickableLinkTextView;

public class MessageRow$ViewHolder$$ViewInjector<T extends com.Slack.ui.adapters.rows.MessageRow.ViewHolder> extends com.Slack.ui.adapters.rows.BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    // findRequiredView fails when the inflated layout has no msg_text view, so the layout and this
    // id must stay in step.
    view = finder.findRequiredView(source, R.id.msg_text, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.msg_text, "field 'messageText'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.messageText = null;
  }
}
