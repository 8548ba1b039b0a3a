/*
 * Binds a search extract row's message text and attachment container after the base row injector
 * has filled the fields inherited from BaseRowViewHolder. reset clears these two fields after the
 * base class clears its own, following the same order as inject.
 */
package com.Slack.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.ui.adapters.rows.BaseRowViewHolder$$ViewInjector;

public class SearchMsgResultsAdapter$ExtractViewHolder$$ViewInjector<T extends SearchMsgResultsAdapter.ExtractViewHolder> extends BaseRowViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Base fields are bound first, so a missing base view fails before these two lookups run.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.msg_text, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.msg_text, "field 'messageText'");
    view = finder.findRequiredView(source, R.id.search_extract_attach_holder, "field 'extractAttachmentsHolder'");
    target.extractAttachmentsHolder = finder.castView(view, R.id.search_extract_attach_holder, "field 'extractAttachmentsHolder'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.messageText = null;
    target.extractAttachmentsHolder = null;
  }
}
