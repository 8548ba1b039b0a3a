/*
 * Binds the fragment's five view fields from the inflated layout by id. ButterKnife.inject in
 * onCreateView leads here. inject finds each required view, which fails with the field name in its
 * message if the id is missing, and casts it to the field's declared type. reset sets the same
 * five fields back to null.
 */
package com.Slack.ui.fragments.signin;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class EnterYourEmailFragment$$ViewInjector<T extends com.Slack.ui.fragments.signin.EnterYourEmailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the view up by id and then casts it, and the field name is passed so any
    // error names the field.
    view = finder.findRequiredView(source, R.id.signin_edit_text, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.signin_edit_text, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.signin_button, "field 'continueButton'");
    target.continueButton = finder.castView(view, R.id.signin_button, "field 'continueButton'");
    view = finder.findRequiredView(source, R.id.signin_text_top, "field 'topText'");
    target.topText = finder.castView(view, R.id.signin_text_top, "field 'topText'");
    view = finder.findRequiredView(source, R.id.signin_text_bottom, "field 'bottomText'");
    target.bottomText = finder.castView(view, R.id.signin_text_bottom, "field 'bottomText'");
    view = finder.findRequiredView(source, R.id.signin_secondary_text_top, "field 'secondaryTopText'");
    target.secondaryTopText = finder.castView(view, R.id.signin_secondary_text_top, "field 'secondaryTopText'");
  }

  @Override public void reset(T target) {
    target.emailEditText = null;
    target.continueButton = null;
    target.topText = null;
    target.bottomText = null;
    target.secondaryTopText = null;
  }
}
