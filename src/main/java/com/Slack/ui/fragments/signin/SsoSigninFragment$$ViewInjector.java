/*
 * Binds the six views of the SSO layout to the fragment's fields and clears them again. inject
 * looks up each id with findRequiredView, which throws when the view is absent, then casts it to
 * the field's type, passing the field name for error messages. orDivider is a plain View, so it
 * needs no cast.
 */
package com.Slack.ui.fragments.signin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Slack.R;

/**
 * Injects the fragment's views into its fields and clears them on reset.
 */
public class SsoSigninFragment$$ViewInjector<T extends SsoSigninFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.sso_domain_text, "field 'teamDomainText'");
		target.teamDomainText = (TextView) finder.castView(view, R.id.sso_domain_text, "field 'teamDomainText'");

		view = (View) finder.findRequiredView(source, R.id.sso_main_text, "field 'mainText'");
		target.mainText = (TextView) finder.castView(view, R.id.sso_main_text, "field 'mainText'");

		view = (View) finder.findRequiredView(source, R.id.sso_signin_sso_button, "field 'startSsoButton'");
		target.startSsoButton = (Button) finder.castView(view, R.id.sso_signin_sso_button, "field 'startSsoButton'");

		view = (View) finder.findRequiredView(source, R.id.sso_or_divider, "field 'orDivider'");
		target.orDivider = view;

		view = (View) finder.findRequiredView(source, R.id.sso_enter_password_button, "field 'enterPasswordButton'");
		target.enterPasswordButton = (Button) finder.castView(view, R.id.sso_enter_password_button, "field 'enterPasswordButton'");

		view = (View) finder.findRequiredView(source, R.id.sso_bottom_text, "field 'bottomText'");
		target.bottomText = (TextView) finder.castView(view, R.id.sso_bottom_text, "field 'bottomText'");
	}

	/**
	 * Nulls every view field so the fragment keeps no references to a destroyed view hierarchy.
	 */
	@Override public void reset(T target) {
		target.teamDomainText = null;
		target.mainText = null;
		target.startSsoButton = null;
		target.orDivider = null;
		target.enterPasswordButton = null;
		target.bottomText = null;
	}
}
