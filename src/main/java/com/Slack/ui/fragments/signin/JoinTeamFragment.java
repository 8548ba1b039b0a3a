/*
 * Offers to create an account on a known team for an email address, by asking the server to send
 * an account-creation email. The team id, team domain and email come in through newInstance as
 * fragment arguments, which onCreate reads back, also deriving the email's domain. onCreateView
 * fills in the header, description and a two-line button from these values. The button's click
 * calls authJoinTeam, and success is reported to the host activity's JoinTeamFragmentListener.
 * Errors go through the base class's error display.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class JoinTeamFragment extends SigninBaseFragment {

  /**
   * Callback the host activity must implement; it receives the email the join request was sent
   * for.
   */
  public interface JoinTeamFragmentListener {
    void onTeamJoinedWithEmail(String email);
  }

  private static final String ARG_TEAM_ID = "com.slack.ui.jointeamfragment.team_id";

  private static final String ARG_TEAM_DOMAIN = "com.slack.ui.jointeamfragment.team_domain";

  private static final String ARG_EMAIL = "com.slack.ui.jointeamfragment.email";

  @InjectView(R.id.signin_image)
  ImageView image;

  @InjectView(R.id.signin_text_header)
  TextView header;

  @InjectView(R.id.signin_text)
  TextView description;

  @InjectView(R.id.signin_action_button)
  Button createAccountButton;

  @Inject
  SlackApi slackApi;

  private String teamDomain;
  private String teamId;
  private String email;
  private String emailDomain;

  private JoinTeamFragmentListener listener;

  /**
   * All three values must be non-null, or checkNotNull throws NullPointerException before the
   * fragment exists.
   */
  public static JoinTeamFragment newInstance(String teamId, String teamDomain, String email) {
    JoinTeamFragment fragment = new JoinTeamFragment();
    Bundle args = new Bundle();
    // Storing the values in the arguments Bundle keeps them when the framework recreates the
    // fragment.
    args.putString(ARG_TEAM_DOMAIN, Preconditions.checkNotNull(teamDomain));
    args.putString(ARG_TEAM_ID, Preconditions.checkNotNull(teamId));
    args.putString(ARG_EMAIL, Preconditions.checkNotNull(email));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A fragment created without newInstance has no arguments and fails here with this message.
    final Bundle args = Preconditions.checkNotNull(getArguments(),
        "Arguments required! Use newInstance()");

    teamId = args.getString(ARG_TEAM_ID);
    teamDomain = args.getString(ARG_TEAM_DOMAIN);
    email = args.getString(ARG_EMAIL);

    emailDomain = email.substring(email.indexOf("@") + 1, email.length());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_join_team, container, false);
    ButterKnife.inject(this, rootView);

    setTypefaceBlack(header);
    setTypeface(description);
    setTypefaceBold(createAccountButton);

    image.setImageResource(R.drawable.icn_people);
    // Each of these resource strings is expected to hold one format placeholder for its value.
    header.setText(getFormattedString(R.string.signin_join_domain, teamDomain));
    description.setText(getFormattedString(R.string.signin_join_description, emailDomain));

    createAccountButton.setEnabled(true);
    createAccountButton.setText(getButtonText());
    createAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The button is disabled before the request so repeated taps cannot send duplicates.
        // onError turns it back on; after success it stays off.
        createAccountButton.setEnabled(false);
        sendAccountCreationEmail(email, teamId);
      }
    });

    return rootView;
  }

  private void sendAccountCreationEmail(final String email, final String teamId) {
    displayLoadingIndicator();
    bind(slackApi.authJoinTeam(email, teamId))
        .subscribeOn(Schedulers.io())
        .subscribe(new Observer<ApiResponse>() {
          @Override
          public void onCompleted() {
            // empty on purpose
          }

          @Override
          public void onError(Throwable e) {
            // The button is re-enabled so the user can retry after any failure.
            createAccountButton.setEnabled(true);
            hideLoadingIndicator();
            // Server errors are shown by their code without logging; only other failures are
            // logged and reported as "client_error".
            if (e instanceof ApiResponseError) {
              String error = ((ApiResponseError) e).getErrorCode();
              showSigninFlowApiError(error);
            } else {
              Timber.e(e, "Failed to join team via email");
              showSigninFlowApiError("client_error");
            }

          }

          @Override
          public void onNext(ApiResponse apiResponse) {
            hideLoadingIndicator();
            // The email captured when the request was made is passed to the host.
            listener.onTeamJoinedWithEmail(email);
          }
        });
  };

  /**
   * Builds the button label in two lines. Only the second line, which holds the email, gets the
   * smaller text style.
   */
  private SpannableStringBuilder getButtonText() {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    // Append big text
    ssb.append(getString(R.string.signin_join_create_account)).append("\n");
    // The span starts just after the newline. For example, if the first line has 6 characters,
    // adding "\n" makes the length 7, so the span covers index 7 to the end.
    int smallerFontIndex = ssb.length();

    // Append small text
    ssb.append(getFormattedString(R.string.signin_join_create_account_with, email));

    // Set font size of the smaller text
    ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.signin_btn_with_email_style), smallerFontIndex, ssb.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return ssb;
  }

  private String getFormattedString(int stringId, String arg) {
    // Fills the resource's placeholder with arg.
    return String.format(getString(stringId), arg);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().setTitle(getString(R.string.signin_join_this_team));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Fails fast with a clearer message if the host activity does not implement the listener.
    try {
      listener = (JoinTeamFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement JoinTeamFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

}
