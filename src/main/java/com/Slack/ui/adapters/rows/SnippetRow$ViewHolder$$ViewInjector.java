/*
 * Binds the five snippet views of a SnippetRow.ViewHolder by resource id after the base row views
 * are bound, and clears them again in reset.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class SnippetRow$ViewHolder$$ViewInjector<T extends SnippetRow.ViewHolder> extends BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base row views are bound first, so the header fields are set before the snippet ones; reset
    // follows the same order.
    super.inject(finder, target, source);
    View view;
    // findRequiredView throws when the id is absent from source, and this string names the field
    // in its message.
    view = (View) finder.findRequiredView(source, R.id.snippet_title, "field 'snippetTitle'");
    // castView casts the found View to the field's type, which is TextView here and ImageView for
    // the quote image.
    target.snippetTitle = finder.castView(view, R.id.snippet_title, "field 'snippetTitle'");
    view = (View) finder.findRequiredView(source, R.id.snippet_content_preview, "field 'snippetContentPreview'");
    target.snippetContentPreview = finder.castView(view, R.id.snippet_content_preview, "field 'snippetContentPreview'");
    view = (View) finder.findRequiredView(source, R.id.snippet_size_info, "field 'snippetSizeInfo'");
    target.snippetSizeInfo = finder.castView(view, R.id.snippet_size_info, "field 'snippetSizeInfo'");
    view = (View) finder.findRequiredView(source, R.id.snippet_comment_quote_img, "field 'snippetCommentQuoteImg'");
    target.snippetCommentQuoteImg = finder.castView(view, R.id.snippet_comment_quote_img, "field 'snippetCommentQuoteImg'");
    view = (View) finder.findRequiredView(source, R.id.snippet_comment_text, "field 'snippetCommentText'");
    target.snippetCommentText = finder.castView(view, R.id.snippet_comment_text, "field 'snippetCommentText'");
  }
  @Override public void reset(T target) {
    // Clears the base holder's views before this holder's own five fields.
    super.reset(target);
    target.snippetTitle = null;
    target.snippetContentPreview = null;
    target.snippetSizeInfo = null;
    target.snippetCommentQuoteImg = null;
    target.snippetCommentText = null;
  }
}
