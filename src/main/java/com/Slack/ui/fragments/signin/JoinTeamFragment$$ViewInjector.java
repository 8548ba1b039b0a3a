/*
 * Binds JoinTeamFragment's image, header, description and action button fields to views with
 * matching ids in the inflated layout, and nulls them in reset. The fields are assigned directly,
 * so they must be non-private and in this package.
 */
package com.Slack.ui.fragments.signin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class JoinTeamFragment$$ViewInjector<T extends JoinTeamFragment> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required id makes the finder fail; the quoted field name identifies which field in
    // that error.
    view = finder.findRequiredView(source, R.id.signin_image, "field 'image'");
    // The found view is cast to the field's declared type.
    target.image = finder.castView(view, R.id.signin_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.signin_text_header, "field 'header'");
    target.header = finder.castView(view, R.id.signin_text_header, "field 'header'");
    view = finder.findRequiredView(source, R.id.signin_text, "field 'description'");
    target.description = finder.castView(view, R.id.signin_text, "field 'description'");
    view = finder.findRequiredView(source, R.id.signin_action_button, "field 'createAccountButton'");
    target.createAccountButton = finder.castView(view, R.id.signin_action_button, "field 'createAccountButton'");
  }

  @Override public void reset(T target) {
    // Clearing the fields drops the fragment's references to views from a layout it no longer
    // shows.
    target.image = null;
    target.header = null;
    target.description = null;
    target.createAccountButton = null;
  }
}
