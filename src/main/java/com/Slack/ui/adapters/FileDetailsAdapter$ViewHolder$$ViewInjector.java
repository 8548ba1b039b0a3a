/*
 * ButterKnife view injector for FileDetailsAdapter.ViewHolder. inject lets the base row holder
 * bind its views first, then finds the required msg_text view in source and casts it to
 * ClickableLinkTextView. reset clears the base fields and then sets messageText to null.
 */
package com.Slack.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.adapters.rows.BaseRowViewHolder$$ViewInjector;
import com.Slack.ui.controls.ClickableLinkTextView;

public class FileDetailsAdapter$ViewHolder$$ViewInjector<T extends FileDetailsAdapter.ViewHolder> extends BaseRowViewHolder$$ViewInjector<T>  {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.msg_text, "field 'messageText'");
    target.messageText = (ClickableLinkTextView) finder.castView(view, R.id.msg_text, "field 'messageText'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.messageText = null;
  }
}
