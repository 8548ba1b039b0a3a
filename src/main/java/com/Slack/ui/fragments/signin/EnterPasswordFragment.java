/*
 * Collects a team member's password during sign-in and exchanges it for an auth token, with a side
 * path that asks the server to email a sign-in token instead. newInstance packs user id, team id,
 * domain and email into the arguments bundle, and onCreate unpacks them into fields. onCreateView
 * wires the password box, continue button, help icon and email-link button. The continue button
 * and the keyboard action both go through onContinue, which locks the inputs and starts doLogin;
 * doLogin can open a PIN dialog and call itself again with the PIN. Results reach the host
 * activity through the listener captured in onAttach and cleared in onDetach.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.response.AuthSignin;
import com.Slack.utils.DialogUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.Utils;
import com.Slack.utils.beacon.Beacon;
import com.Slack.utils.beacon.EventTracker;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * bind, the loading indicator helpers, the typeface setters and showSigninFlowApiError are
 * inherited from SigninBaseFragment.
 */
public class EnterPasswordFragment extends SigninBaseFragment {

    /**
     * The view fields below stay unset until ButterKnife.inject runs in onCreateView.
     */
    @InjectView(R.id.signin_edit_text)
    EditText passwordText;

    @InjectView(R.id.signin_button)
    Button continueButton;

    @InjectView(R.id.signin_text_top)
    TextView topText;

    @InjectView(R.id.signin_text_bottom)
    TextView bottomText;

    @InjectView(R.id.signin_email_link_button)
    Button sendLinkButton;

    @InjectView(R.id.signin_question_mark)
    ImageView questionmarkIcon;

    @InjectView(R.id.email_password_frgmt_title)
    TextView emailPasswordTitleView;

    @InjectView(R.id.email_password_frgmt_desc)
    TextView emailPasswordDescView;

    @InjectView(R.id.email_password_fragment)
    LinearLayout emailPasswordSublayout;

    @InjectView(R.id.signin_secondary_text_top)
    TextView secondaryTopText;

    /**
     * Filled by the injector, not by this class; both doLogin and doSendEmailToken call through
     * it.
     */
    @Inject
    SlackApi slackApi;

    /**
     * Bundle keys shared by newInstance and onCreate; if one side changes without the other, the
     * matching field reads back as null.
     */
    private static final String ARG_TEAM_DOMAIN = "com.slack.ui.enterpasswordfragment.domain";
    private static final String ARG_USER_ID = "com.slack.ui.enterpasswordfragment.user_id";
    private static final String ARG_TEAM_ID = "com.slack.ui.enterpasswordfragment.team_id";
    private static final String ARG_TEAM_EMAIL = "com.slack.ui.enterpasswordfragment.email";

    /**
     * The host activity, cast in onAttach and nulled in onDetach.
     */
    private EnterPasswordFragmentListener listener;
    /**
     * Copied from the arguments in onCreate, then read by the click handlers and the network
     * calls.
     */
    private String userId;
    private String teamId;
    private String domain;
    private String email;

    /**
     * Implemented by the host activity so it can move on once a token is obtained or an email
     * token has been sent.
     */
    public interface EnterPasswordFragmentListener {
        public void onLoginSuccess(String userId, String token);
        public void onEmailTokenSent(String email);
    }

    /**
     * The only supported way to build the fragment, because onCreate fails fast when no arguments
     * are set.
     */
    public static EnterPasswordFragment newInstance(String userId, String teamId, String domain, String email) {
        EnterPasswordFragment fragment = new EnterPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_TEAM_ID, teamId);
        args.putString(ARG_TEAM_DOMAIN, domain);
        args.putString(ARG_TEAM_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException with this message when the fragment was created without
        // newInstance.
        Bundle args = Preconditions.checkNotNull(getArguments(), "Arguments required, use newInstance()");
        userId = args.getString(ARG_USER_ID);
        teamId = args.getString(ARG_TEAM_ID);
        domain = args.getString(ARG_TEAM_DOMAIN);
        email = args.getString(ARG_TEAM_EMAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_signin_enterpassword, container, false);
        // Must run before any view field is touched below, since this call assigns them.
        ButterKnife.inject(this, rootView);
        setTypefaceBlack(secondaryTopText);
        setTypefaceBold(topText, continueButton, sendLinkButton, emailPasswordTitleView, emailPasswordDescView);
        setTypeface(passwordText);
        // The bottom text view is hidden on this screen.
        bottomText.setVisibility(View.GONE);

        topText.setText(R.string.signin_your_password);
        secondaryTopText.setVisibility(View.VISIBLE);
        // Formats the team domain into the header; onActivityCreated puts the same string in the
        // activity title.
        secondaryTopText.setText(String.format(getString(R.string.signin_domain_action_bar), domain));

        continueButton.setText(R.string.signin_continue_button_text);
        // The password variation only takes effect together with the text class bit, and together
        // they mask the input.
        passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordText.setHint(R.string.signin_your_password_hint);

        questionmarkIcon.setVisibility(View.VISIBLE);
        questionmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password URL receives the domain and then the email, so the
                // placeholders in the string resource must follow that order.
                String url = String.format(getString(R.string.signin_forgot_password_url), domain, email);
                Utils.openLinkInBrowser(url, getActivity());
            }
        });

        // The button starts disabled because the box is empty; the watcher below turns it on once
        // any text exists.
        toggleContinueButton(false);
        enableEditText(true);

        passwordText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: one typed character enables the button, and deleting back to
                // empty disables it again.
                toggleContinueButton(!s.toString().isEmpty());
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Identifier for the "Next" button
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Either the keyboard's Next action or a hardware Enter key submits the form.
                    onContinue();
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });

        sendLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an emailed token with the same ids as the login; the typed password is
                // not used.
                doSendEmailToken(userId, teamId);
            }
        });

        return rootView;
    }

    private void onContinue() {
        // Guards the keyboard path, which can fire with an empty box even while the button is
        // disabled.
        if (!Strings.isNullOrEmpty(passwordText.getText().toString())) {
            // Inputs stay locked until a failure handler unlocks them, so the editor cannot submit
            // again while the request is pending.
            toggleContinueButton(false);
            enableEditText(false);
            // A null pin marks the first attempt; a PIN is passed only on the retry from the PIN
            // dialog.
            doLogin(userId, passwordText.getText().toString(), teamId, null);
        }
    }

    private void toggleContinueButton(boolean enabled) {
        continueButton.setEnabled(enabled);
    }

    private void enableEditText(boolean enabled) {
        passwordText.setEnabled(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here because the activity is available by this point.
        getActivity().setTitle(String.format(getString(R.string.signin_domain_action_bar), domain));
    }

    /**
     * Sends authSignin and handles three outcomes: success forwards the token, missing_pin opens
     * the PIN dialog and retries with the entered PIN, and any other error unlocks the form and
     * shows a message.
     */
    private void doLogin(final String userId, final String password, final String teamId, final String pin) {
        displayLoadingIndicator();
        // Subscribes on the io scheduler after the base class's bind wraps the request.
        bind(slackApi.authSignin(userId, teamId, password, pin))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<AuthSignin>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    // Every failure is tracked once with the exception message; invalid_pin and
                    // the other API codes are tracked a second time below with the code.
                    EventTracker.track(Beacon.AUTH_FAIL, Beacon.msgParam(e.getMessage()));
                    hideLoadingIndicator();
                    // The inputs are unlocked before branching, so every failure path, including a
                    // cancelled PIN dialog, leaves the form usable.
                    toggleContinueButton(true);
                    enableEditText(true);
                    if (e instanceof ApiResponseError) {
                        String error = ((ApiResponseError) e).getErrorCode();
                        if ("missing_pin".equals(error)) {
                            makeEnterPINDialog(new OnPinEnteredListener() {
                                @Override
                                public void onPinEntered(String pin) {
                                    // The captured final arguments are reused, so the retry sends
                                    // the original password, and a second failure comes back into
                                    // this handler.
                                    doLogin(userId, password, teamId, pin);
                                }
                            }).show();
                        } else if ("invalid_pin".equals(error)) {
                            EventTracker.track(Beacon.AUTH_FAIL, Beacon.msgParam(error));
                            DialogUtils.makeErrorDialog(getActivity(),
                                            R.string.login_wrong_or_expired_pin,
                                            R.string.login_check_pin,
                                            R.string.login_generic_alert_try_again).show();
                        } else {
                            EventTracker.track(Beacon.AUTH_FAIL, Beacon.msgParam(error));
                            // Any other server code is handed to the base class to display.
                            showSigninFlowApiError(error);
                            Timber.e("startSignIn error: %s", error);
                        }
                    } else {
                        Timber.e(e, "startSignIn error");
                        // Failures that are not ApiResponseError are shown under the fixed code
                        // client_error.
                        showSigninFlowApiError("client_error");
                    }
                }

                @Override
                public void onNext(AuthSignin authSignin) {
                    hideLoadingIndicator();
                    EventTracker.track(Beacon.AUTH);
                    // Throws IllegalStateException if the token was issued for a different user
                    // than the one requested.
                    Preconditions.checkState(authSignin.getUser().equals(userId));
                    Timber.d("startSignIn successful");
                    // listener is the activity captured in onAttach.
                    listener.onLoginSuccess(userId, authSignin.getToken());
                }
            });
    }

    /**
     * Connects the PIN dialog's positive button to the retry in doLogin.
     */
    private interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    /**
     * Builds the dialog but does not show it; the caller calls show().
     */
    private AlertDialog makeEnterPINDialog(final OnPinEnteredListener onPinEnteredListener) {
        Preconditions.checkNotNull(onPinEnteredListener);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        alertBuilder.setTitle(getString(R.string.login_enter_pin_title));

        final EditText input = new EditText(getActivity());
        input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        InputFilter[] filter = new InputFilter[1];
        // Caps the entry at nine characters; extra input is dropped as it is typed.
        filter[0] = new InputFilter.LengthFilter(9);
        input.setFilters(filter);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // With the number class alone, the soft keyboard offers digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(getString(R.string.login_enter_pin_hint));

        alertBuilder.setView(input);

        alertBuilder.setPositiveButton(getString(R.string.signin_continue_button_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Passes the raw text, which may be empty; no length or format check happens here.
                onPinEnteredListener.onPinEntered(input.getText().toString());
            }
        });

        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; no retry follows, and onError has already
                // unlocked the inputs.
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertBuilder.create();
        // Taps outside are ignored, so the dialog closes only through its buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Asks the server to email a sign-in token; on success it closes the keyboard and hands the
     * stored email to the listener.
     */
    private void doSendEmailToken(String userId, String teamId) {
        displayLoadingIndicator();
        // Tracked before the request is sent, so attempts are counted even when they fail.
        EventTracker.track(Beacon.EMAIL_TOKEN);
        bind(slackApi.authEmailToken(userId, teamId))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<ApiResponse>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    EventTracker.track(Beacon.EMAIL_TOKEN_FAIL, Beacon.msgParam(e.getMessage()));
                    hideLoadingIndicator();
                    // Re-enables the continue button and the password box, the same as the login
                    // failure path.
                    toggleContinueButton(true);
                    enableEditText(true);
                    if (e instanceof ApiResponseError) {
                        String error = ((ApiResponseError) e).getErrorCode();
                        showSigninFlowApiError(error);
                        Timber.e("email token send failure: %s", error);
                    } else {
                        Timber.e(e, "email token send failure");
                        showSigninFlowApiError("client_error");
                    }
                }

                @Override
                public void onNext(ApiResponse apiResponse) {
                    hideLoadingIndicator();
                    Timber.d("email token sent");
                    // Closes the keyboard using the password box's window token before control
                    // moves on.
                    UiUtils.closeKeyboard(getActivity(), passwordText.getWindowToken());
                    listener.onEmailTokenSent(email);
                }
            });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Rethrows with a clearer message when the host activity does not implement the
            // listener.
            listener = (EnterPasswordFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EnterPasswordFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding the detached activity.
        listener = null;
    }
}
