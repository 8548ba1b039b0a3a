/*
 * Binds the thumbnail, username and user info views of a user list item layout into
 * UserListItemRow.ViewHolder. inject finds each required view by id and casts it to its field's
 * type, and reset sets all three fields back to null.
 */
package com.Slack.ui.adapters.rows.userlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class UserListItemRow$ViewHolder$$ViewInjector<T extends UserListItemRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");

    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");

    view = finder.findRequiredView(source, R.id.user_info, "field 'userInfo'");
    target.userInfo = finder.castView(view, R.id.user_info, "field 'userInfo'");
  }

  @Override public void reset(T target) {
    target.thumbnail = null;
    target.username = null;
    target.userInfo = null;
  }
}
