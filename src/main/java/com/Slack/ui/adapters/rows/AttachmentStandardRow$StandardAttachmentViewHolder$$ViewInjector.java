/*
 * Binds each view of the standard attachment layout to its matching field on a
 * StandardAttachmentViewHolder, and clears those fields again on reset. Every view is looked up in
 * the given source by a fixed resource id. Most are then cast to the field's declared type before
 * being stored. inject must run before any holder field is read. reset nulls all twelve fields so
 * the holder stops referring to the views.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ClickableLinkTextView;
import com.Slack.ui.controls.RatioPreservedImageView;

public class AttachmentStandardRow$StandardAttachmentViewHolder$$ViewInjector<T extends AttachmentStandardRow.StandardAttachmentViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted field name goes
    // into that failure message; castView then converts the plain View to the field's declared
    // type, failing on a mismatch.
    view = finder.findRequiredView(source, R.id.attachment_pretext, "field 'attachmentPretext'");
    target.attachmentPretext = finder.castView(view, R.id.attachment_pretext, "field 'attachmentPretext'");
    // Both vertical lines are stored as plain View fields, so no cast step follows their lookup.
    view = finder.findRequiredView(source, R.id.attachment_vertical_line, "field 'attachmentVerticalLine'");
    target.attachmentVerticalLine = view;
    view = finder.findRequiredView(source, R.id.attachment_vertical_line_extra, "field 'attachmentVerticalLineExtra'");
    target.attachmentVerticalLineExtra = view;
    view = finder.findRequiredView(source, R.id.attachment_icon, "field 'attachmentIcon'");
    target.attachmentIcon = finder.castView(view, R.id.attachment_icon, "field 'attachmentIcon'");
    view = finder.findRequiredView(source, R.id.attachment_name, "field 'attachmentName'");
    target.attachmentName = finder.castView(view, R.id.attachment_name, "field 'attachmentName'");
    view = finder.findRequiredView(source, R.id.attachment_subname, "field 'attachmentSubname'");
    target.attachmentSubname = finder.castView(view, R.id.attachment_subname, "field 'attachmentSubname'");
    view = finder.findRequiredView(source, R.id.attachment_title, "field 'attachmentTitle'");
    target.attachmentTitle = finder.castView(view, R.id.attachment_title, "field 'attachmentTitle'");
    view = finder.findRequiredView(source, R.id.attachment_author_name, "field 'attachmentAuthorName'");
    target.attachmentAuthorName = finder.castView(view, R.id.attachment_author_name, "field 'attachmentAuthorName'");
    view = finder.findRequiredView(source, R.id.attachment_text, "field 'attachmentText'");
    target.attachmentText = finder.castView(view, R.id.attachment_text, "field 'attachmentText'");
    // The image field is a RatioPreservedImageView, so the view with this id must be of that type
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.attachment_image, "field 'attachmentImage'");
    target.attachmentImage = finder.castView(view, R.id.attachment_image, "field 'attachmentImage'");
    view = finder.findRequiredView(source, R.id.attachment_thumbnail, "field 'attachmentThumbnail'");
    target.attachmentThumbnail = finder.castView(view, R.id.attachment_thumbnail, "field 'attachmentThumbnail'");
    view = finder.findRequiredView(source, R.id.attachment_time, "field 'attachmentTime'");
    target.attachmentTime = finder.castView(view, R.id.attachment_time, "field 'attachmentTime'");
  }

  /**
   * Clears the same twelve fields that inject set, without touching the views themselves.
   */
  @Override public void reset(T target) {
    target.attachmentPretext = null;
    target.attachmentVerticalLine = null;
    target.attachmentVerticalLineExtra = null;
    target.attachmentIcon = null;
    target.attachmentName = null;
    target.attachmentSubname = null;
    target.attachmentTitle = null;
    target.attachmentAuthorName = null;
    target.attachmentText = null;
    target.attachmentImage = null;
    target.attachmentThumbnail = null;
    target.attachmentTime = null;
  }
}
