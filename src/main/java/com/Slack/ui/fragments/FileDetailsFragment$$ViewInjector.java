/*
 * Binds FileDetailsFragment's view fields to views found by id in a ButterKnife source. Every
 * lookup is required, so a layout missing any of these ids fails during inject. reset nulls the
 * same fields so the fragment stops holding those views.
 */
package com.Slack.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;

public class FileDetailsFragment$$ViewInjector<T extends com.Slack.ui.fragments.FileDetailsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for a missing id, and the description string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.file_info_container, "field 'fileInfoContainer'");
    target.fileInfoContainer = finder.castView(view, R.id.file_info_container, "field 'fileInfoContainer'");
    view = finder.findRequiredView(source, R.id.file_user_thumb, "field 'userThumb'");
    target.userThumb = finder.castView(view, R.id.file_user_thumb, "field 'userThumb'");
    view = finder.findRequiredView(source, R.id.file_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.file_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.file_time, "field 'time'");
    target.time = finder.castView(view, R.id.file_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.file_shared_in, "field 'sharedIn'");
    target.sharedIn = finder.castView(view, R.id.file_shared_in, "field 'sharedIn'");
    view = finder.findRequiredView(source, R.id.file_icon, "field 'fileIcon'");
    target.fileIcon = finder.castView(view, R.id.file_icon, "field 'fileIcon'");
    view = finder.findRequiredView(source, R.id.file_type, "field 'fileType'");
    target.fileType = finder.castView(view, R.id.file_type, "field 'fileType'");
    view = finder.findRequiredView(source, R.id.file_more_content, "field 'fileMoreContent'");
    target.fileMoreContent = finder.castView(view, R.id.file_more_content, "field 'fileMoreContent'");
    view = finder.findRequiredView(source, R.id.file_word_count, "field 'wordCount'");
    target.wordCount = finder.castView(view, R.id.file_word_count, "field 'wordCount'");
    view = finder.findRequiredView(source, R.id.file_content_holder, "field 'fileContentHolder'");
    // Stored as a plain View with no cast, unlike the other fields.
    target.fileContentHolder = view;
    view = finder.findRequiredView(source, R.id.file_content_text, "field 'fileContentText'");
    target.fileContentText = finder.castView(view, R.id.file_content_text, "field 'fileContentText'");
    view = finder.findRequiredView(source, R.id.file_content_image, "field 'fileContentImage'");
    target.fileContentImage = finder.castView(view, R.id.file_content_image, "field 'fileContentImage'");
    view = finder.findRequiredView(source, R.id.file_content_webview, "field 'fileContentWebview'");
    target.fileContentWebview = finder.castView(view, R.id.file_content_webview, "field 'fileContentWebview'");
    view = finder.findRequiredView(source, R.id.msg_send_bar, "field 'messageSendBar'");
    target.messageSendBar = finder.castView(view, R.id.msg_send_bar, "field 'messageSendBar'");
  }

  /**
   * Clears every field set in inject, in the same order.
   */
  @Override public void reset(T target) {
    target.fileInfoContainer = null;
    target.userThumb = null;
    target.userName = null;
    target.time = null;
    target.fileName = null;
    target.sharedIn = null;
    target.fileIcon = null;
    target.fileType = null;
    target.fileMoreContent = null;
    target.wordCount = null;
    target.fileContentHolder = null;
    target.fileContentText = null;
    target.fileContentImage = null;
    target.fileContentWebview = null;
    target.messageSendBar = null;
  }
}
