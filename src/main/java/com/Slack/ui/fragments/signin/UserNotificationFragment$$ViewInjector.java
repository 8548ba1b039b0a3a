/*
 * Binds the six views of the sign-in notification layout to the fragment's fields, and clears them
 * again. inject looks up each id with findRequiredView, which throws with the quoted field
 * description when a view is missing, then casts the view to the field's type. reset nulls the
 * same six fields so the fragment keeps no view references after teardown.
 */
package com.Slack.ui.fragments.signin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class UserNotificationFragment$$ViewInjector<T extends com.Slack.ui.fragments.signin.UserNotificationFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view passed to ButterKnife.inject by the fragment, so every id here must
   * exist in that inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signin_image_icon, "field 'topImageView'");
    target.topImageView = (ImageView) finder.castView(view, R.id.signin_image_icon, "field 'topImageView'");
    view = finder.findRequiredView(source, R.id.signin_header, "field 'headerTextView'");
    target.headerTextView = (TextView) finder.castView(view, R.id.signin_header, "field 'headerTextView'");
    view = finder.findRequiredView(source, R.id.signin_subheader, "field 'subheaderTextView'");
    target.subheaderTextView = (TextView) finder.castView(view, R.id.signin_subheader, "field 'subheaderTextView'");
    view = finder.findRequiredView(source, R.id.signin_body, "field 'mainTextView'");
    target.mainTextView = (TextView) finder.castView(view, R.id.signin_body, "field 'mainTextView'");
    view = finder.findRequiredView(source, R.id.signin_action_button, "field 'tryAnotherEmailButton'");
    target.tryAnotherEmailButton = (Button) finder.castView(view, R.id.signin_action_button, "field 'tryAnotherEmailButton'");
    view = finder.findRequiredView(source, R.id.signin_text_bottom, "field 'signInToDifferentTeamText'");
    target.signInToDifferentTeamText = (TextView) finder.castView(view, R.id.signin_text_bottom, "field 'signInToDifferentTeamText'");
  }

  /**
   * Must clear exactly the fields that inject sets; a field added there needs a matching null
   * assignment here.
   */
  @Override public void reset(T target) {
    target.topImageView = null;
    target.headerTextView = null;
    target.subheaderTextView = null;
    target.mainTextView = null;
    target.tryAnotherEmailButton = null;
    target.signInToDifferentTeamText = null;
  }
}
