/*
 * Binds four views of a MessagesFragment by resource id. inject finds each required view in source
 * and casts it to the field's type. The quoted field name is used in the error ButterKnife raises
 * when a view is missing. reset nulls the same four fields, so the fragment stops holding views
 * once it is called.
 */
package com.Slack.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.BlueBar;
import com.Slack.ui.controls.ConnStatusIndicator;
import com.Slack.ui.controls.MessageSendBar;
import com.Slack.ui.controls.MessagesListView;

public class MessagesFragment$$ViewInjector<T extends MessagesFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is cast to the field type; a view of another type with this id fails the cast
    // instead of being assigned.
    view = (View) finder.findRequiredView(source, R.id.messages_list, "field 'messagesListView'");
    target.messagesListView = (MessagesListView) finder.castView(view, R.id.messages_list, "field 'messagesListView'");
    view = (View) finder.findRequiredView(source, R.id.msg_send_bar, "field 'messageSendBar'");
    target.messageSendBar = (MessageSendBar) finder.castView(view, R.id.msg_send_bar, "field 'messageSendBar'");
    view = (View) finder.findRequiredView(source, R.id.unread_bluebar, "field 'unreadBlueBar'");
    target.unreadBlueBar = (BlueBar) finder.castView(view, R.id.unread_bluebar, "field 'unreadBlueBar'");
    view = (View) finder.findRequiredView(source, R.id.cant_connect_bar, "field 'connStatusIndicator'");
    target.connStatusIndicator = (ConnStatusIndicator) finder.castView(view, R.id.cant_connect_bar, "field 'connStatusIndicator'");
  }

  @Override public void reset(T target) {
    // Clears every field set in inject, in the same order.
    target.messagesListView = null;
    target.messageSendBar = null;
    target.unreadBlueBar = null;
    target.connStatusIndicator = null;
  }
}
