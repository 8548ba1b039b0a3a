/*
 * Binds the holder's channel name and channel type text views from a row view by their ids.
 * Injection fails if either view is missing from that view, and reset sets both fields back to
 * null.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class StarredMsgChannelRow$ViewHolder$$ViewInjector<T extends StarredMsgChannelRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msg_channel_name, "field 'msgChannelName'");
    target.msgChannelName = (TextView) finder.castView(view, R.id.msg_channel_name, "field 'msgChannelName'");
    view = finder.findRequiredView(source, R.id.msg_channel_type, "field 'msgChannelType'");
    target.msgChannelType = (TextView) finder.castView(view, R.id.msg_channel_type, "field 'msgChannelType'");
  }

  @Override public void reset(T target) {
    target.msgChannelName = null;
    target.msgChannelType = null;
  }
}
