/*
 * Finds the four views of FindYourTeamFragment in an inflated layout by id and assigns them to the
 * fragment's fields. reset clears them again. The fields are written directly, so they must stay
 * non-private and in this package.
 */
package com.Slack.ui.fragments.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class FindYourTeamFragment$$ViewInjector<T extends FindYourTeamFragment> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that is missing makes the finder fail; the quoted field name appears in that
    // error.
    view = finder.findRequiredView(source, R.id.signin_edit_text, "field 'emailEditText'");
    // castView converts the found view to the field's type, reporting the id and field name if it
    // cannot.
    target.emailEditText = finder.castView(view, R.id.signin_edit_text, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.signin_button, "field 'findMyTeamButton'");
    target.findMyTeamButton = finder.castView(view, R.id.signin_button, "field 'findMyTeamButton'");
    view = finder.findRequiredView(source, R.id.signin_text_top, "field 'topText'");
    target.topText = finder.castView(view, R.id.signin_text_top, "field 'topText'");
    view = finder.findRequiredView(source, R.id.signin_text_bottom, "field 'bottomText'");
    target.bottomText = finder.castView(view, R.id.signin_text_bottom, "field 'bottomText'");
  }

  @Override public void reset(T target) {
    // Clearing the fields drops the fragment's references to views from a layout it no longer
    // shows.
    target.emailEditText = null;
    target.findMyTeamButton = null;
    target.topText = null;
    target.bottomText = null;
  }
}
