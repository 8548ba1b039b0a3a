/*
 * Extends the header binder so it also binds a comment row's title, quote image and comment text.
 * inject binds the shared header fields first and then these three. reset clears them in the same
 * order.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.controls.ClickableLinkTextView;

public class CommentRow$ViewHolder$$ViewInjector<T extends CommentRow.ViewHolder> extends BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Binds the shared header views first; without this call the inherited fields would stay null.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.comment_title, "field 'commentTitle'");
    target.commentTitle = finder.castView(view, R.id.comment_title, "field 'commentTitle'");
    view = finder.findRequiredView(source, R.id.comment_quote_img, "field 'commentQuoteImg'");
    target.commentQuoteImg = finder.castView(view, R.id.comment_quote_img, "field 'commentQuoteImg'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
  }

  @Override public void reset(T target) {
    // Clears the inherited header fields before the three comment fields.
    super.reset(target);

    target.commentTitle = null;
    target.commentQuoteImg = null;
    target.commentText = null;
  }
}
