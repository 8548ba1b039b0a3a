/*
 * Binds the ten view fields of EnterPasswordFragment to views found by id in the inflated layout,
 * and clears them again. ButterKnife.inject calls inject, which finds each view with
 * findRequiredView and casts it to the field's type. reset sets every field back to null so the
 * views can be released.
 */
package com.Slack.ui.fragments.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class EnterPasswordFragment$$ViewInjector<T extends EnterPasswordFragment> implements ButterKnife.Injector<T> {
  /**
   * source is whatever was passed to ButterKnife.inject, here the fragment's root view, and the
   * finder looks up each id inside it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every id
    // here must exist in the layout; castView names the field when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.signin_edit_text, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.signin_edit_text, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.signin_button, "field 'continueButton'");
    target.continueButton = finder.castView(view, R.id.signin_button, "field 'continueButton'");
    view = finder.findRequiredView(source, R.id.signin_text_top, "field 'topText'");
    target.topText = finder.castView(view, R.id.signin_text_top, "field 'topText'");
    view = finder.findRequiredView(source, R.id.signin_text_bottom, "field 'bottomText'");
    target.bottomText = finder.castView(view, R.id.signin_text_bottom, "field 'bottomText'");
    view = finder.findRequiredView(source, R.id.signin_email_link_button, "field 'sendLinkButton'");
    target.sendLinkButton = finder.castView(view, R.id.signin_email_link_button, "field 'sendLinkButton'");
    view = finder.findRequiredView(source, R.id.signin_question_mark, "field 'questionmarkIcon'");
    target.questionmarkIcon = finder.castView(view, R.id.signin_question_mark, "field 'questionmarkIcon'");
    view = finder.findRequiredView(source, R.id.email_password_frgmt_title, "field 'emailPasswordTitleView'");
    target.emailPasswordTitleView = finder.castView(view, R.id.email_password_frgmt_title, "field 'emailPasswordTitleView'");
    view = finder.findRequiredView(source, R.id.email_password_frgmt_desc, "field 'emailPasswordDescView'");
    target.emailPasswordDescView = finder.castView(view, R.id.email_password_frgmt_desc, "field 'emailPasswordDescView'");
    // The sublayout is cast to LinearLayout, so changing that view's type in the layout breaks
    // injection.
    view = finder.findRequiredView(source, R.id.email_password_fragment, "field 'emailPasswordSublayout'");
    target.emailPasswordSublayout = finder.castView(view, R.id.email_password_fragment, "field 'emailPasswordSublayout'");
    view = finder.findRequiredView(source, R.id.signin_secondary_text_top, "field 'secondaryTopText'");
    target.secondaryTopText = finder.castView(view, R.id.signin_secondary_text_top, "field 'secondaryTopText'");
  }

  @Override public void reset(T target) {
    // Must list the same fields as inject; a field set there but missing here would keep its view
    // referenced after reset.
    target.passwordText = null;
    target.continueButton = null;
    target.topText = null;
    target.bottomText = null;
    target.sendLinkButton = null;
    target.questionmarkIcon = null;
    target.emailPasswordTitleView = null;
    target.emailPasswordDescView = null;
    target.emailPasswordSublayout = null;
    target.secondaryTopText = null;
  }
}
