/*
 * Runs the sign-in step where the user types a team domain and the app looks that team up.
 * onCreateView binds the views, strips whitespace as the user types, and sends the keyboard action
 * and the continue button to onContinue. onContinue locks the input and calls findTeam, whose
 * observer either passes the found team to the listener or unlocks the input and shows an error.
 * The hosting activity must implement EnterTeamDomainFragmentListener; it is held only between
 * onAttach and onDetach and also receives the "find your team" link click.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.SlackApi;
import com.Slack.api.response.AuthFindTeam;
import com.Slack.ui.controls.ExpandingEditTextWithTextView;
import com.Slack.utils.UiUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EnterTeamDomainFragment extends SigninBaseFragment {
  @InjectView(R.id.signin_text_top) TextView topText;
  @InjectView(R.id.signin_button) Button continueButton;
  @InjectView(R.id.signin_text_bottom) TextView domainUnknownText;
  @InjectView(R.id.signin_domain) ExpandingEditTextWithTextView domainView;

  @Inject SlackApi slackApi;
  /**
   * Set in onAttach and cleared in onDetach; every callback to the activity goes through this
   * field.
   */
  private EnterTeamDomainFragmentListener listener;

  public static EnterTeamDomainFragment newInstance() {
    return new EnterTeamDomainFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_team_domain, container, false);
    // Must run before any of the view fields below are used, since it is what assigns them.
    ButterKnife.inject(this, rootView);
    topText.setText(R.string.login_enter_domain);
    domainView.setHint(R.string.login_enter_domain_hint_text);


    setTypefaceBold(continueButton, topText);
    setTypeface(domainView.editText, domainView.textView, domainUnknownText);

    // Starts disabled because the field starts empty; onTextChanged turns it on once there is
    // text.
    toggleContinueButton(false);
    enableEditText(true);
    domainView.editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing a single space enables the button for a moment, then afterTextChanged strips it
        // to "", which fires this again with an empty string and disables the button.
        toggleContinueButton(!(s.toString().isEmpty()));
      }

      @Override
      public void afterTextChanged(Editable s) {
        // remove whitespace
        String removedSpaces = s.toString().replaceAll("\\s", "");
        // Replacing the text fires this watcher again; on that second pass the text already equals
        // removedSpaces, so the check stops the loop. For example, "my team" becomes "myteam" and
        // the next pass changes nothing.
        if (!s.toString().equals(removedSpaces)) {
          s.replace(0, s.length(), removedSpaces);
        }
      }
    });

    domainView.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // keyEvent is null for plain IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
            ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
          onContinue();
        }

        // Returns false so the event is never reported as consumed, even after onContinue runs.
        return false;
      }
    });


    continueButton.setText(R.string.signin_continue_button_text);
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onContinue();
      }
    });

    // Turn the "I don't know the domain" text into a clickable link
    domainUnknownText.setMovementMethod(LinkMovementMethod.getInstance());
    domainUnknownText.setText(getClickableUnknownDomainText());


    return rootView;
  }

  /**
   * Called from the keyboard action or from the continue button.
   * Looks up the team for the entered domain, if one was entered.
   */
  private void onContinue() {
    // Whitespace is already stripped, so an empty string here means nothing usable was typed.
    if (!Strings.isNullOrEmpty(domainView.editText.getText().toString())) {
      // The button and field stay locked while the request is pending, so a repeated Enter or tap
      // cannot start a second lookup; only onError unlocks them.
      toggleContinueButton(false);
      enableEditText(false);
      findTeam(domainView.editText.getText().toString());
    }
  }

  private void findTeam(final String domain) {
    displayLoadingIndicator();
    bind(slackApi.authFindTeam(domain))
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<AuthFindTeam>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // Unlocks the input so the user can correct the domain and try again.
            hideLoadingIndicator();
            toggleContinueButton(true);
            enableEditText(true);
            // Server-reported failures show the API's own error code; any other throwable is
            // treated as a client-side problem and logged.
            if (e instanceof ApiResponseError) {
              String error = ((ApiResponseError) e).getErrorCode();
              showSigninFlowApiError(error);
            } else {
              showSigninFlowApiError("client_error");
              Timber.e(e, "Problem requesting team for domain");
            }
          }

          @Override
          public void onNext(AuthFindTeam authFindTeam) {
            hideLoadingIndicator();
            // The domain is passed along with the response so the next step knows which domain was
            // entered.
            listener.onTeamFoundFromDomain(authFindTeam, domain);
          }
        });
  }

  private void toggleContinueButton(boolean enabled) {
    continueButton.setEnabled(enabled);
  }

  private void enableEditText(boolean enabled) {
    domainView.editText.setEnabled(enabled);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(getString(R.string.signinflow_signin));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast is rethrown with a message naming the activity, which makes a host that lacks the
    // interface easy to spot.
    try {
      listener = (EnterTeamDomainFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement EnterTeamDomainFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  private SpannableStringBuilder getClickableUnknownDomainText() {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(getString(R.string.login_dont_know_domain_text)).append("\n");
    // Taken after the newline, so both spans cover only the second string. If the first string
    // were "X", "X\n" has length 2 and the spans run from 2 to the end.
    int clickableStringIndex = ssb.length();
    ssb.append(getString(R.string.login_find_your_team));
    ssb.setSpan(
        new StyleSpan(Typeface.BOLD),
        clickableStringIndex,
        ssb.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View view) {
            listener.onDomainUnknown();
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // getResources needs the fragment to be attached, so the color is set only then;
            // otherwise the default link color from super stays.
            if (isAdded()) {
              ds.setColor(getResources().getColor(R.color.signin_screen_blue));
            }
          }
        },
        clickableStringIndex,
        ssb.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ssb;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Focus comes before showing the keyboard so the keyboard targets the domain field.
    domainView.editText.requestFocus();
    UiUtils.showKeyboard(getActivity(), domainView.editText);
  }

  public interface EnterTeamDomainFragmentListener {
    void onTeamFoundFromDomain(AuthFindTeam authFindTeam, String domain);
    void onDomainUnknown();
  }
}
