/*
 * Binds the views of one search-result attachment row to its holder's fields, and clears them
 * again. inject looks up each view by resource id in source, and casts it to the field's type when
 * the field is typed. reset nulls every field that inject set, so inject must run before the
 * fields are read, and reset afterwards drops the references to the views.
 */
package com.Slack.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

/**
 * Implements ButterKnife's Injector, so ButterKnife.inject on an ExtractAttachViewHolder lands
 * here.
 */
public class SearchMsgResultsAdapter$ExtractAttachViewHolder$$ViewInjector<T extends SearchMsgResultsAdapter.ExtractAttachViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id stops inject with an error naming the quoted field,
    // and fields after it stay unset.
    view = finder.findRequiredView(source, R.id.attachment_pretext, "field 'pretext'");
    target.pretext = finder.castView(view, R.id.attachment_pretext, "field 'pretext'");
    view = finder.findRequiredView(source, R.id.attachment_vertical_line, "field 'verticalLine'");
    // verticalLine and verticalLineExtra are plain View fields, so the found view is assigned
    // without a cast.
    target.verticalLine = view;
    view = finder.findRequiredView(source, R.id.attachment_vertical_line_extra, "field 'verticalLineExtra'");
    target.verticalLineExtra = view;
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
    view = finder.findRequiredView(source, R.id.attachment_image, "field 'attachmentImage'");
    target.attachmentImage = finder.castView(view, R.id.attachment_image, "field 'attachmentImage'");
    view = finder.findRequiredView(source, R.id.attachment_thumbnail, "field 'attachmentThumbnail'");
    target.attachmentThumbnail = finder.castView(view, R.id.attachment_thumbnail, "field 'attachmentThumbnail'");
  }

  /**
   * Nulls all eleven fields, matching the eleven assignments made in inject.
   */
  @Override public void reset(T target) {
    target.pretext = null;
    target.verticalLine = null;
    target.verticalLineExtra = null;
    target.attachmentIcon = null;
    target.attachmentName = null;
    target.attachmentSubname = null;
    target.attachmentTitle = null;
    target.attachmentAuthorName = null;
    target.attachmentText = null;
    target.attachmentImage = null;
    target.attachmentThumbnail = null;
  }
}
