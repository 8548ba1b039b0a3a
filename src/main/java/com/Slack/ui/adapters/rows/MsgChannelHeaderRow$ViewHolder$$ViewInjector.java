/*
 * ButterKnife view binder for MsgChannelHeaderRow's holder: it binds the channel name view on
 * inject and clears it on reset.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class MsgChannelHeaderRow$ViewHolder$$ViewInjector<T extends com.Slack.ui.adapters.rows.MsgChannelHeaderRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The inflated header layout must contain msg_channel_name, or binding fails.
    view = finder.findRequiredView(source, R.id.msg_channel_name, "field 'msgChannelName'");
    target.msgChannelName = finder.castView(view, R.id.msg_channel_name, "field 'msgChannelName'");
  }

  @Override public void reset(T target) {
    target.msgChannelName = null;
  }
}
