/*
 * Binds the four post-specific views of a post row's holder, after the base row holder's injector
 * has bound the inherited views. Each view is found by a required id lookup and cast to its field
 * type. reset first clears the base fields and then nulls these four.
 */
package com.Slack.ui.adapters.rows;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class PostRow$ViewHolder$$ViewInjector<T extends PostRow.ViewHolder> extends BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first means the inherited views are bound even though the post layout adds its
    // own.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.post_info_text, "field 'postInfoText'");
    target.postInfoText = finder.castView(view, R.id.post_info_text, "field 'postInfoText'");
    view = finder.findRequiredView(source, R.id.post_title, "field 'postTitle'");
    target.postTitle = finder.castView(view, R.id.post_title, "field 'postTitle'");
    view = finder.findRequiredView(source, R.id.post_content_preview, "field 'postContentPreview'");
    target.postContentPreview = finder.castView(view, R.id.post_content_preview, "field 'postContentPreview'");
    view = finder.findRequiredView(source, R.id.post_size_info, "field 'postSizeInfo'");
    target.postSizeInfo = finder.castView(view, R.id.post_size_info, "field 'postSizeInfo'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.postInfoText = null;
    target.postTitle = null;
    target.postContentPreview = null;
    target.postSizeInfo = null;
  }
}
