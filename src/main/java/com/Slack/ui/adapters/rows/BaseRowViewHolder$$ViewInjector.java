/*
 * Binds the five header views shared by message rows onto a BaseRowViewHolder from their resource
 * ids: thumbnail, user name, bot identifier, time and star. reset nulls the same five fields.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class BaseRowViewHolder$$ViewInjector<T extends BaseRowViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when the id is missing from the source, and each cast fails when the
    // view's type differs from the field's; subclass binders call this inject before binding their
    // own fields.
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumbnail'");
    target.userThumbnail = finder.castView(view, R.id.user_thumb, "field 'userThumbnail'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.bot_identifier, "field 'botIdentifier'");
    target.botIdentifier = finder.castView(view, R.id.bot_identifier, "field 'botIdentifier'");
    view = finder.findRequiredView(source, R.id.msg_time, "field 'messageTime'");
    target.messageTime = finder.castView(view, R.id.msg_time, "field 'messageTime'");
    view = finder.findRequiredView(source, R.id.msg_star, "field 'messageStar'");
    target.messageStar = finder.castView(view, R.id.msg_star, "field 'messageStar'");
  }

  @Override public void reset(T target) {
    target.userThumbnail = null;
    target.userName = null;
    target.botIdentifier = null;
    target.messageTime = null;
    target.messageStar = null;
  }
}
