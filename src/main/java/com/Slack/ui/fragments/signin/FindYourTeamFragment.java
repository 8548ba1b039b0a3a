/*
 * Lets the user enter an email address and asks the server to send a reminder of their team
 * address to it. The send button is enabled only while the field holds text. Pressing the button,
 * the keyboard Next action or Enter all lead to onFindMyTeam, which checks the address format and
 * then calls authEmailTeams through the shared slackApi. Success closes the keyboard and hands the
 * email to the host activity's listener. Failure shows an error from the base class. The host
 * activity must implement FindYourTeamFragmentListener, which onAttach enforces.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.utils.DialogUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Allows entering an email address to mail a reminder of the user's team address to
 */
public class FindYourTeamFragment extends SigninBaseFragment {

  /**
   * Callback the host activity must implement; it is told which address the reminder went to once
   * the server accepts the request.
   */
  public interface FindYourTeamFragmentListener {
    void onEmailReminderSent(String email);
  }

  @InjectView(R.id.signin_edit_text)
  EditText emailEditText;

  @InjectView(R.id.signin_button)
  Button findMyTeamButton;

  @InjectView(R.id.signin_text_top)
  TextView topText;

  @InjectView(R.id.signin_text_bottom)
  TextView bottomText;

  @Inject
  SlackApi slackApi;

  /**
   * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
   * attached.
   */
  private FindYourTeamFragmentListener listener;

  public static FindYourTeamFragment newInstance() {
    return new FindYourTeamFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_signin_input_and_button, container, false);
    ButterKnife.inject(this, rootView);

    setTypefaceBold(topText, findMyTeamButton);
    setTypeface(bottomText, emailEditText);

    topText.setText(R.string.login_enter_email);
    bottomText.setText(R.string.signin_email_sent);
    // The field starts empty, so the button starts disabled; the text watcher below turns it on
    // once text appears.
    toggleFindMyTeamButton(false);

    emailEditText.setHint(R.string.signin_your_email_hint);

    emailEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // unused
      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Runs on every edit, so deleting the last character disables the button again.
        toggleFindMyTeamButton(!s.toString().isEmpty());
      }

      @Override
      public void afterTextChanged(final Editable s) {
        // unused
      }
    });

    emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Next and Enter both submit the form, whether they come from the soft keyboard or a
        // hardware key.
        boolean imeActionNext = actionId == EditorInfo.IME_ACTION_NEXT;
        boolean enterPressed = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && keyEvent.getAction() == KeyEvent.ACTION_DOWN;

        if(imeActionNext || enterPressed) {
          onFindMyTeam();
        }

        // Returning false leaves the event unconsumed, so the framework's default handling for the
        // action also runs.
        return false;
      }
    });

    findMyTeamButton.setText(R.string.login_find_my_team);
    findMyTeamButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        onFindMyTeam();
      }
    });

    return rootView;
  }

  private void onFindMyTeam() {
    // Empty text returns silently; only non-empty text that fails the pattern shows the
    // invalid-email dialog.
    if (!Strings.isNullOrEmpty(emailEditText.getText().toString())) {
      if (emailEditText.getText().toString().matches("\\S+@\\S+\\.\\S+")) {
        emailAuthTeams(emailEditText.getText().toString());
      } else {
        // Display error
        DialogUtils.makeErrorDialog(getActivity(),
            R.string.login_invalid_email_alert_title,
            R.string.login_invalid_email_alert_text,
            R.string.login_generic_alert_try_again)
            .show();
      }
    }
  }

  private void emailAuthTeams(final String email) {
    // The indicator shown here is hidden in both onError and onNext.
    displayLoadingIndicator();
    // The request is subscribed on the IO scheduler, so the network call does not run on the
    // calling thread.
    bind(slackApi.authEmailTeams(email))
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<ApiResponse>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            hideLoadingIndicator();
            Timber.e(e, "Failed to send email");

            if (e instanceof ApiResponseError) {
              // A server error code picks the dialog or toast in showSigninFlowApiError; any other
              // failure is reported as "client_error".
              showSigninFlowApiError(((ApiResponseError) e).getErrorCode());
            } else {
              showSigninFlowApiError("client_error");
            }
          }

          @Override
          public void onNext(ApiResponse apiResponse) {
            hideLoadingIndicator();

            // Close the keyboard
            UiUtils.closeKeyboard(getActivity(), emailEditText.getWindowToken());

            // The typed email is passed on so the host can say where the reminder was sent.
            listener.onEmailReminderSent(email);
          }
        });
  }

  private void toggleFindMyTeamButton(boolean enabled) {
    findMyTeamButton.setEnabled(enabled);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(getString(R.string.signin_find_your_team));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // Fails fast with a clearer message if the host activity does not implement the listener.
      listener = (FindYourTeamFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement FindYourTeamFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Focus and keyboard are requested on every resume, so the user can type straight away on
    // return.
    emailEditText.requestFocus();
    UiUtils.showKeyboard(getActivity(), emailEditText);
  }

}
