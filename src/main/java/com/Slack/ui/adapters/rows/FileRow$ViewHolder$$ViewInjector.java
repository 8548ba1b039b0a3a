/*
 * Binds the file message row holder: inject first lets the BaseRowViewHolder injector bind the
 * shared header views, then looks up seven required views by id and casts each into its ImageView
 * or TextView field. reset mirrors this, clearing the base fields through super before nulling the
 * seven file fields.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class FileRow$ViewHolder$$ViewInjector<T extends FileRow.ViewHolder> extends BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Calling super first means a layout missing any base view fails before the file views are
    // looked up, and the header fields are ready for setHeader.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.file_title, "field 'fileTitle'");
    target.fileTitle = (TextView) finder.castView(view, R.id.file_title, "field 'fileTitle'");
    view = finder.findRequiredView(source, R.id.file_thumb_img, "field 'fileThumbImg'");
    target.fileThumbImg = (ImageView) finder.castView(view, R.id.file_thumb_img, "field 'fileThumbImg'");
    view = finder.findRequiredView(source, R.id.file_thumb_icn, "field 'fileThumbIcn'");
    // fileThumbIcn is a TextView, not an image: it shows the file type as text when there is no
    // thumbnail.
    target.fileThumbIcn = (TextView) finder.castView(view, R.id.file_thumb_icn, "field 'fileThumbIcn'");
    view = finder.findRequiredView(source, R.id.file_shared_channels, "field 'fileSharedChannels'");
    target.fileSharedChannels = (TextView) finder.castView(view, R.id.file_shared_channels, "field 'fileSharedChannels'");
    view = finder.findRequiredView(source, R.id.file_info, "field 'fileInfo'");
    target.fileInfo = (TextView) finder.castView(view, R.id.file_info, "field 'fileInfo'");
    view = finder.findRequiredView(source, R.id.file_comment_quote_img, "field 'fileCommentQuoteImg'");
    target.fileCommentQuoteImg = (ImageView) finder.castView(view, R.id.file_comment_quote_img, "field 'fileCommentQuoteImg'");
    view = finder.findRequiredView(source, R.id.file_comment_text, "field 'fileCommentText'");
    target.fileCommentText = (TextView) finder.castView(view, R.id.file_comment_text, "field 'fileCommentText'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.fileTitle = null;
    target.fileThumbImg = null;
    target.fileThumbIcn = null;
    target.fileSharedChannels = null;
    target.fileInfo = null;
    target.fileCommentQuoteImg = null;
    target.fileCommentText = null;
  }
}
