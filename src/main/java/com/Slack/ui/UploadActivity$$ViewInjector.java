package com.Slack.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Slack.R;

public class UploadActivity$$ViewInjector<T extends com.Slack.ui.UploadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.team_spinner, "field 'teamSpinner'");
    target.teamSpinner = finder.castView(view, R.id.team_spinner, "field 'teamSpinner'");
    view = finder.findRequiredView(source, R.id.message_channel_edit_text, "field 'msgChannelEditText' and method 'onMessageChannelEditClick'");
    target.msgChannelEditText = finder.castView(view, R.id.message_channel_edit_text, "field 'msgChannelEditText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMessageChannelEditClick();
        }
      });
    view = finder.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
    target.titleContainer = view;
    view = finder.findRequiredView(source, R.id.title_edit_text, "field 'titleEditText'");
    target.titleEditText = finder.castView(view, R.id.title_edit_text, "field 'titleEditText'");
    view = finder.findRequiredView(source, R.id.comment_float_label, "field 'commentFloatLabel'");
    target.commentFloatLabel = finder.castView(view, R.id.comment_float_label, "field 'commentFloatLabel'");
    view = finder.findRequiredView(source, R.id.comment_edit_text, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.comment_edit_text, "field 'commentEditText'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.teamSpinner = null;
    target.msgChannelEditText = null;
    target.titleContainer = null;
    target.titleEditText = null;
    target.commentFloatLabel = null;
    target.commentEditText = null;
  }
}
