/*
 * Shared helpers for the sign-in fragments. It sets typefaces on groups of text views, forwards
 * loading-indicator requests to the host activity when that activity implements
 * LoadingIndicatorDisplayable, and turns a server error code into a dialog or toast. Subclasses
 * show the indicator before a request and hide it, or report an error, in their callbacks.
 */
package com.Slack.ui.fragments.signin;

import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.ui.fragments.UnAuthedBaseFragment;
import com.Slack.utils.DialogUtils;
import com.google.common.base.Strings;

public class SigninBaseFragment extends UnAuthedBaseFragment {

  /**
   * Varargs let a caller style any number of views in one call; passing none does nothing.
   */
  protected void setTypefaceBold(TextView... textViews) {
    for (TextView textView : textViews) {
      textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
  }

  protected void setTypeface(TextView... textViews) {
    for (TextView textView : textViews) {
      textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
  }

  protected void setTypefaceBlack(TextView... textViews) {
    for (TextView textView : textViews) {
      textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
  }

  public void displayLoadingIndicator() {
    // If the activity does not implement the interface, or the fragment has no activity, the call
    // does nothing.
    if (getActivity() instanceof LoadingIndicatorDisplayable) {
      final LoadingIndicatorDisplayable displayable = (LoadingIndicatorDisplayable) getActivity();
      displayable.startShowingLoadingIndicator();
    }
  }

  public void hideLoadingIndicator() {
    if (getActivity() instanceof LoadingIndicatorDisplayable) {
      final LoadingIndicatorDisplayable displayable = (LoadingIndicatorDisplayable) getActivity();
      displayable.stopShowingLoadingIndicator();
    }
  }

  protected void showSigninFlowApiError(String error) {
    // Returns early when the fragment is detached, since the dialogs and toasts below need an
    // activity.
    if (!isAdded() || getActivity() == null) {
      return;
    }

    // Null or empty codes become "unknown_error", which also keeps the string switch from getting
    // null, as it would throw NullPointerException on null.
    error = Strings.isNullOrEmpty(error) ? "unknown_error" : error;

    switch (error) {
      case "invalid_email":
        DialogUtils.makeErrorDialog(getActivity(),
            R.string.login_wrong_email_alert_title,
            R.string.login_wrong_email_alert_text,
            R.string.login_generic_alert_try_again)
            .show();
        return;
      case "ratelimited":
        Toast.makeText(getActivity(), R.string.login_rate_limit_toast, Toast.LENGTH_SHORT).show();
        return;
      case "incorrect_password":
        DialogUtils.makeErrorDialog(getActivity(),
            R.string.login_wrong_password_alert_title,
            R.string.login_wrong_password_alert_text,
            R.string.login_generic_alert_try_again)
            .show();
        return;
      case "team_not_found":
        DialogUtils.makeErrorDialog(getActivity(),
            R.string.login_cant_find_team_alert_title,
            R.string.login_cant_find_team_alert_text,
            R.string.login_generic_alert_try_again)
            .show();
        return;
      // This code gets its own dialog that asks the user to check spelling.
      case "no_accounts_found":
        DialogUtils.makeErrorDialog(getActivity(),
            R.string.login_no_matching_account,
            R.string.login_check_spelling,
            R.string.login_generic_alert_try_again)
            .show();
        return;
      // Any other code, including "client_error" and "unknown_error", shows a short toast with the
      // raw code filled into the message.
      default:
        Toast.makeText(getActivity(),
            getString(R.string.login_generic_error_toast_with_error, error),
            Toast.LENGTH_SHORT)
            .show();
        return;
    }
  }

}
