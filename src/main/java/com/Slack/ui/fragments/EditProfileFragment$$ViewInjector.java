/*
 * ButterKnife injector that binds the profile screen's seven views into the fragment by resource
 * id: the thumbnail, the username label and five editable text fields. reset nulls them again.
 */
package com.Slack.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

public class EditProfileFragment$$ViewInjector<T extends EditProfileFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing from source,
    // and castView fails the same way if the view is not the declared type, so the layout must
    // keep all seven ids with matching types.
    view = finder.findRequiredView(source, R.id.profile_thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) finder.castView(view, R.id.profile_thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.profile_username, "field 'username'");
    target.username = (TextView) finder.castView(view, R.id.profile_username, "field 'username'");
    view = finder.findRequiredView(source, R.id.profile_firstname, "field 'firstName'");
    target.firstName = (EditText) finder.castView(view, R.id.profile_firstname, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.profile_lastname, "field 'lastName'");
    target.lastName = (EditText) finder.castView(view, R.id.profile_lastname, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.profile_title, "field 'title'");
    target.title = (EditText) finder.castView(view, R.id.profile_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.profile_skype, "field 'skypeAction'");
    target.skypeAction = (EditText) finder.castView(view, R.id.profile_skype, "field 'skypeAction'");
    view = finder.findRequiredView(source, R.id.profile_call, "field 'callAction'");
    // This is the last field bound; EditProfileFragment reads all seven only after this has run
    // inside onCreateView.
    target.callAction = (EditText) finder.castView(view, R.id.profile_call, "field 'callAction'");
  }

  @Override public void reset(T target) {
    // Releases every view reference so the fragment does not hold on to a destroyed view.
    target.thumbnail = null;
    target.username = null;
    target.firstName = null;
    target.lastName = null;
    target.title = null;
    target.skypeAction = null;
    target.callAction = null;
  }
}
