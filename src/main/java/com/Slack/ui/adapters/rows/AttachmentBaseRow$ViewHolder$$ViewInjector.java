/*
 * Butter Knife injector for AttachmentBaseRow.ViewHolder. It first runs the BaseRowViewHolder
 * injector for the inherited views, then finds the message text view and the attachments container
 * by resource id; if either is absent, the error carries the quoted field name.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ClickableLinkTextView;

public class AttachmentBaseRow$ViewHolder$$ViewInjector<T extends AttachmentBaseRow.ViewHolder> extends BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = (View) finder.findRequiredView(source, R.id.attachment_message, "field 'attachmentMessage'");
    target.attachmentMessage = (ClickableLinkTextView) finder.castView(view, R.id.attachment_message, "field 'attachmentMessage'");
    view = (View) finder.findRequiredView(source, R.id.attachments_holder, "field 'attachmentsHolder'");
    target.attachmentsHolder = (LinearLayout) finder.castView(view, R.id.attachments_holder, "field 'attachmentsHolder'");
  }

  /**
   * Clears these references after the superclass clears its own, so the holder stops keeping the
   * views.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.attachmentMessage = null;
    target.attachmentsHolder = null;
  }
}
