/*
 * Binds the eight view fields of a pending-or-failed message view holder to views found by
 * resource id inside a source view, and clears them again. Each field is looked up with
 * ButterKnife's required lookup and then cast to the field's declared type, so the layout must
 * contain every id listed here. The id and field pairs must match the annotations on the holder. A
 * layout missing one of these views stops binding before the later fields are set. reset undoes
 * inject for all eight fields.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.MaxWidthTextView;
import com.Slack.ui.widgets.DelayedContentLoadingProgressBar;

public class PendingOrFailedRow$PendingOrFailedViewHolder$$ViewInjector<T extends PendingOrFailedRow.PendingOrFailedViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Binding order does not matter, because each field is filled on its own. The description string
   * passed with each id is used to name the field if the view is missing or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumbnail'");
    target.userThumbnail = finder.castView(view, R.id.user_thumb, "field 'userThumbnail'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.msg_failed_indicator, "field 'messageFailedIndicator'");
    target.messageFailedIndicator = finder.castView(view, R.id.msg_failed_indicator, "field 'messageFailedIndicator'");
    view = finder.findRequiredView(source, R.id.msg_pending_indicator, "field 'messagePendingIndicator'");
    target.messagePendingIndicator = finder.castView(view, R.id.msg_pending_indicator, "field 'messagePendingIndicator'");
    view = finder.findRequiredView(source, R.id.msg_text, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.msg_text, "field 'messageText'");
    view = finder.findRequiredView(source, R.id.shadow_msg_failed_indicator, "field 'shadowMsgFailedIndicator'");
    target.shadowMsgFailedIndicator = finder.castView(view, R.id.shadow_msg_failed_indicator, "field 'shadowMsgFailedIndicator'");
    view = finder.findRequiredView(source, R.id.shadow_msg_pending_indicator, "field 'shadowMsgPendingIndicator'");
    target.shadowMsgPendingIndicator = finder.castView(view, R.id.shadow_msg_pending_indicator, "field 'shadowMsgPendingIndicator'");
    view = finder.findRequiredView(source, R.id.msg_failed_text, "field 'msgFailedText'");
    target.msgFailedText = finder.castView(view, R.id.msg_failed_text, "field 'msgFailedText'");
  }

  /**
   * Setting the eight fields back to null lets the views be released when the holder outlives its
   * layout.
   */
  @Override public void reset(T target) {
    target.userThumbnail = null;
    target.userName = null;
    target.messageFailedIndicator = null;
    target.messagePendingIndicator = null;
    target.messageText = null;
    target.shadowMsgFailedIndicator = null;
    target.shadowMsgPendingIndicator = null;
    target.msgFailedText = null;
  }
}
