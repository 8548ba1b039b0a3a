/*
 * Fills ExpandingEditTextWithTextView's editText and textView fields from the views with ids
 * edit_text and text_view, casting each one to the field's type. reset sets both fields back to
 * null so the views are no longer held.
 */
package com.Slack.ui.controls;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class ExpandingEditTextWithTextView$$ViewInjector<T extends ExpandingEditTextWithTextView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
  }

  @Override public void reset(T target) {
    target.editText = null;
    target.textView = null;
  }
}
