/*
 * Binds the four header child views of a MsgRowHeader to its fields and clears them again; inject
 * must run before those fields are read, and reset drops the references.
 */
package com.Slack.ui.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class MsgRowHeader$$ViewInjector<T extends com.Slack.ui.controls.MsgRowHeader> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id under source and cast to its field's type; the quoted field name
   * labels the failure if a required view is absent.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.bot_identifier, "field 'botIdentifier'");
    target.botIdentifier = finder.castView(view, R.id.bot_identifier, "field 'botIdentifier'");
    view = finder.findRequiredView(source, R.id.msg_time, "field 'msgTime'");
    target.msgTime = finder.castView(view, R.id.msg_time, "field 'msgTime'");
    view = finder.findRequiredView(source, R.id.msg_star, "field 'msgStar'");
    target.msgStar = finder.castView(view, R.id.msg_star, "field 'msgStar'");
  }

  @Override public void reset(T target) {
    target.userName = null;
    target.botIdentifier = null;
    target.msgTime = null;
    target.msgStar = null;
  }
}
