/*
 * Butter Knife injector for AttachmentFieldsRow.FieldsAttachmentViewHolder. It binds an
 * attachment's pretext, its vertical line and the container holding its field rows, and fails with
 * the quoted field name if an id is missing. It calls no superclass injector, since
 * AttachmentViewHolder has no bound views.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ClickableLinkTextView;

public class AttachmentFieldsRow$FieldsAttachmentViewHolder$$ViewInjector<T extends AttachmentFieldsRow.FieldsAttachmentViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.attachment_pretext, "field 'attachmentPretext'");
    target.attachmentPretext = (ClickableLinkTextView) finder.castView(view, R.id.attachment_pretext, "field 'attachmentPretext'");
    view = (View) finder.findRequiredView(source, R.id.attachment_vertical_line, "field 'attachmentVerticalLine'");
    target.attachmentVerticalLine = view;
    view = (View) finder.findRequiredView(source, R.id.attachment_fields_holder, "field 'attachmentFieldsHolder'");
    target.attachmentFieldsHolder = (LinearLayout) finder.castView(view, R.id.attachment_fields_holder, "field 'attachmentFieldsHolder'");
  }

  @Override public void reset(T target) {
    target.attachmentPretext = null;
    target.attachmentVerticalLine = null;
    target.attachmentFieldsHolder = null;
  }
}
