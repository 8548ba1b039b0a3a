/*
 * Binds MessageSendBar's view flipper, upload button, input field and send button to the views
 * under the source. It also routes clicks on emoji_button to emojiButtonClick. Each lookup is
 * required, so a layout missing any of these ids makes inject fail, with the quoted text naming
 * the field or method that needed it. reset nulls the four fields.
 */
package com.Slack.ui.controls;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * A {@code butterknife.ButterKnife.Injector} for MessageSendBar.
 */
public class MessageSendBar$$ViewInjector<T extends MessageSendBar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.Slack.R.id.view_flipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, com.Slack.R.id.view_flipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, com.Slack.R.id.file_upload_btn, "field 'fileUploadBtn'");
    target.fileUploadBtn = finder.castView(view, com.Slack.R.id.file_upload_btn, "field 'fileUploadBtn'");
    view = finder.findRequiredView(source, com.Slack.R.id.message_input_field, "field 'messageInputField'");
    target.messageInputField = finder.castView(view, com.Slack.R.id.message_input_field, "field 'messageInputField'");
    view = finder.findRequiredView(source, com.Slack.R.id.message_send_btn, "field 'messageSendButton'");
    target.messageSendButton = finder.castView(view, com.Slack.R.id.message_send_btn, "field 'messageSendButton'");
    view = finder.findRequiredView(source, com.Slack.R.id.emoji_button, "method 'emojiButtonClick'");
    // ButterKnife's debouncing listener drops rapid repeated taps before doClick forwards the view
    // to the target.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.emojiButtonClick(p0);
        }
      });
  }

  /**
   * Only the four fields are cleared. The click listener set on emoji_button stays on that view.
   */
  @Override public void reset(T target) {
    target.viewFlipper = null;
    target.fileUploadBtn = null;
    target.messageInputField = null;
    target.messageSendButton = null;
  }
}
