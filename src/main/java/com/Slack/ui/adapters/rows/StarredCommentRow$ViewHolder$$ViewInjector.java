/*
 * Binds the two text views of a StarredCommentRow.ViewHolder by resource id and fails with the
 * field name when either is missing; reset nulls them again. It extends no base injector, since
 * the holder extends no other class.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class StarredCommentRow$ViewHolder$$ViewInjector<T extends StarredCommentRow.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.comment_title, "field 'commentTitle'");
    target.commentTitle = finder.castView(view, R.id.comment_title, "field 'commentTitle'");
    view = (View) finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
  }
  @Override public void reset(T target) {
    target.commentTitle = null;
    target.commentText = null;
  }
}
