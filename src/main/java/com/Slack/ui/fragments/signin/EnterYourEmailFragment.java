/*
 * Collects an email address, checks its form, and then either looks the user up on a given team or
 * requests team creation, reporting the outcome to the hosting activity. The static factories
 * store the flow type in the arguments bundle, plus the team lookup result and domain for sign-in;
 * onCreate reads them back and gathers device account emails for autocomplete. onCreateView wires
 * the text box, the keyboard action and the button so that all of them reach onContinue, which
 * validates the text and then calls findUser or createTeam depending on the flow. Results arrive
 * on Rx callbacks, which unlock the input on failure and report outcomes through the listener that
 * is set in onAttach and cleared in onDetach.
 */
package com.Slack.ui.fragments.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.api.response.AuthFindTeam;
import com.Slack.api.response.AuthFindUser;
import com.Slack.ui.controls.URLSpanExt;
import com.Slack.utils.DialogUtils;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EnterYourEmailFragment extends SigninBaseFragment {

    /**
     * Bundle keys; onCreate reads back exactly the values that newInstance stored under them.
     */
    private static final String ARG_AUTH_FIND_TEAM_DATA = "com.slack.ui.enteryouremailfragment.auth_find_team_data";
    private static final String ARG_AUTH_DOMAIN_NAME = "com.slack.ui.enteryouremailfragment.domain";
    private static final String ARG_FLOW_TYPE = "com.slack.ui.enteryouremailfragment.flow_type";

    /**
     * Team lookup result for sign-in, null in the create-team flow because newInstance stores
     * nothing under its key then; findUser reads the team id, SSO flag and email domains from it.
     */
    private AuthFindTeam authFindTeamData;
    private String domain;
    /**
     * This default is replaced in onCreate by the value from the arguments.
     */
    private FlowType flowType = FlowType.SIGNIN;

    @Inject SlackApi slackApi;
    @InjectView(R.id.signin_edit_text) AutoCompleteTextView emailEditText;
    @InjectView(R.id.signin_button) Button continueButton;
    @InjectView(R.id.signin_text_top) TextView topText;
    @InjectView(R.id.signin_text_bottom) TextView bottomText;
    @InjectView(R.id.signin_secondary_text_top) TextView secondaryTopText;

    /**
     * Hosting activity, cast in onAttach and set to null in onDetach; the API callbacks report
     * every outcome through it.
     */
    private EnterYourEmailFragmentListener listener;
    /**
     * Device account names that match the email pattern, without duplicates, offered as
     * autocomplete suggestions.
     */
    private ArrayList<String> emailAccounts = new ArrayList<>();

    private enum FlowType {
        SIGNIN, CREATE_TEAM
    }

    /**
     * Callbacks the hosting activity must implement, one for each outcome of the email step.
     */
    public interface EnterYourEmailFragmentListener {
        void onUserFound(String userId, String teamId, String domain, String email, boolean isSSO);
        void onUserCanJoin(String teamId, String domain, String userEmail);
        void onUserCanCreateTeam(String userEmail);
        void onUserRequiresInvite(String domain, List<String> emailDomains);
    }

    /**
     * Both values are required here because findUser and the sign-in titles read them.
     */
    public static EnterYourEmailFragment newInstanceForSigninFlow(AuthFindTeam authFindTeam, String domain) {
        Preconditions.checkNotNull(authFindTeam);
        Preconditions.checkNotNull(domain);
        return newInstance(FlowType.SIGNIN, authFindTeam, domain);
    }

    /**
     * No team data or domain exists in this flow, so both are left out of the arguments.
     */
    public static Fragment newInstanceForCreateTeamFlow() {
        return newInstance(FlowType.CREATE_TEAM, null, null);
    }

    /**
     * Null values are skipped, so in the create-team flow onCreate gets null back for the
     * team-data and domain keys.
     */
    private static EnterYourEmailFragment newInstance(FlowType flowType, AuthFindTeam authFindTeam, String domain) {
        EnterYourEmailFragment fragment = new EnterYourEmailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FLOW_TYPE, flowType);
        if (authFindTeam != null) {
            args.putSerializable(ARG_AUTH_FIND_TEAM_DATA, authFindTeam);
        }
        if (domain != null) {
            args.putString(ARG_AUTH_DOMAIN_NAME, Preconditions.checkNotNull(domain));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public EnterYourEmailFragment() {}

    @Override 
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at once with a message if the fragment was built without the static factories;
        // flowType must be read here, before onCreateView branches on it.
        Bundle args = Preconditions.checkNotNull(getArguments(), "Arguments required! Please call newInstance()");
        authFindTeamData = (AuthFindTeam) args.getSerializable(ARG_AUTH_FIND_TEAM_DATA);
        domain = args.getString(ARG_AUTH_DOMAIN_NAME);
        flowType = (FlowType) args.getSerializable(ARG_FLOW_TYPE);
        // Filled here, before onCreateView, so the list already holds the names when the
        // autocomplete adapter wraps it.
        buildUserEmailAccountsList();
    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signin_input_and_button, container, false);
        ButterKnife.inject(this, rootView);

        setTypefaceBlack(secondaryTopText);
        setTypefaceBold(topText, continueButton);
        setTypeface(bottomText, emailEditText);

        // Only sign-in shows the secondary line, with the team domain put into the format string.
        if (flowType == FlowType.SIGNIN) {
            topText.setText(R.string.signin_your_email_text);
            secondaryTopText.setVisibility(View.VISIBLE);
            secondaryTopText.setText(String.format(getString(R.string.signin_domain_action_bar), domain));
        } else if (flowType == FlowType.CREATE_TEAM) {
            topText.setText(R.string.signin_create_team);
        }
        bottomText.setText(getBottomText());
        // Without this movement method, taps on the privacy policy link span in the bottom text
        // would not open it.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());
        continueButton.setText(getResources().getString(R.string.signin_continue_button_text));

        // disable the continue button until text is entered, and enable the edit text
        toggleContinueButton(false);
        enableEditText(true);

        emailEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            // The button is enabled only while the box is non-empty: typing one character enables
            // it, and deleting back to empty disables it again.
            public void onTextChanged(CharSequence s, int start, int before, int count){
                toggleContinueButton(!s.toString().isEmpty());
            }
            public void afterTextChanged(Editable s){}
        });

        // allow user to hit next or enter on keyboard to execute default action
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // keyEvent can be null for IME actions, so it is checked before its key code is
                // read; returning false also lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    onContinue();
                }
                return false;
            }
        });

        emailEditText.setHint(R.string.signin_your_email_hint);
        // The adapter shows the emailAccounts list that onCreate filled.
        emailEditText.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, emailAccounts));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onContinue();
            }
        });

        return rootView;
    }

    private void onContinue() {
        if (!Strings.isNullOrEmpty(emailEditText.getText().toString())) {
            if (emailEditText.getText().toString().matches("\\S+@\\S+\\.\\S+")) { // if email is in a valid format
                toggleContinueButton(false);
                enableEditText(false);
                onEmailEntered();
            } else {
                DialogUtils.makeErrorDialog(
                        getActivity(),
                        R.string.login_invalid_email_alert_title,
                        R.string.login_invalid_email_alert_text,
                        R.string.login_generic_alert_try_again).show();
            }
        }
    }

    private void toggleContinueButton(boolean state) {
        continueButton.setEnabled(state);
    }

    private void enableEditText(boolean state) {
        emailEditText.setEnabled(state);
    }

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set action bar text
        if (flowType == FlowType.SIGNIN) {
            // Uses the same domain format string as the secondary line in onCreateView; in other
            // flows the title is cleared.
            getActivity().setTitle(String.format(getString(R.string.signin_domain_action_bar), domain));
        } else {
            getActivity().setTitle(null);
        }
    }

    /**
     * Sign-in looks the email up on the passed team; every other flow requests team creation.
     */
    private void onEmailEntered() {
        if (flowType == FlowType.SIGNIN) {
            findUser();
        } else {
            createTeam();
        }
    }

    /**
     * Any successful response is taken as permission to create a team, and the listener gets the
     * box's current text. On failure the input is unlocked; an API error shows its own code, and
     * any other throwable shows the "client_error" code.
     */
    private void createTeam() {
        displayLoadingIndicator();
        final String email = emailEditText.getText().toString();

        bind(slackApi.authCreateTeam(email))
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<ApiResponse>() {
                @Override
                public void call(ApiResponse response) {
                    hideLoadingIndicator();
                    UiUtils.closeKeyboard(getActivity(), emailEditText.getWindowToken());
                    listener.onUserCanCreateTeam(emailEditText.getText().toString());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {
                    hideLoadingIndicator();
                    toggleContinueButton(true);
                    enableEditText(true);
                    if (throwable instanceof ApiResponseError) {
                        String errorCode = ((ApiResponseError) throwable).getErrorCode();
                        showSigninFlowApiError(errorCode);
                        Timber.e("create team failure: %s", errorCode);
                    } else {
                        Timber.e(throwable, "create team failure");
                        showSigninFlowApiError("client_error");
                    }
                }
            });
    }

    /**
     * A found user goes to onUserFound with the team id, domain, typed email and SSO flag. A user
     * who is not found but can join goes to onUserCanJoin with the email from the response. Anyone
     * else goes to onUserRequiresInvite with the team's email domains.
     */
    private void findUser() {
        final String email = emailEditText.getText().toString();

        displayLoadingIndicator();
        bind(slackApi.authFindUser(authFindTeamData.getTeamId(), email))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<AuthFindUser>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable throwable) {
                    hideLoadingIndicator();
                    toggleContinueButton(true);
                    enableEditText(true);
                    if (throwable instanceof ApiResponseError) {
                        String error = ((ApiResponseError) throwable).getErrorCode();
                        // These two codes lead to the invite route, the same as a lookup result
                        // that can't join, instead of an error dialog.
                        if (!Strings.isNullOrEmpty(error) && (error.equals("team_not_found") || error.equals("user_not_found"))) {
                            UiUtils.closeKeyboard(getActivity(), emailEditText.getWindowToken());
                            Timber.e("User not found and can't join %s", error);
                            listener.onUserRequiresInvite(domain, authFindTeamData.getEmailDomains());
                        }
                        else {
                            Timber.e("findUser api call failure: %s", error);
                            showSigninFlowApiError(error);
                        }
                    } else {
                        Timber.e(throwable, "findUser api call failure");
                        showSigninFlowApiError("client_error");
                    }
                }

                @Override
                public void onNext(AuthFindUser authFindUser) {
                    // The input stays locked on success, because every branch below ends in a
                    // listener call.
                    hideLoadingIndicator();
                    if (authFindUser.isFound()) {
                        listener.onUserFound(authFindUser.getUserId(), authFindTeamData.getTeamId(), domain, email,
                                authFindTeamData.isSSO());
                    } else {
                        if (authFindUser.canJoin()) {
                            UiUtils.closeKeyboard(getActivity(), emailEditText.getWindowToken());
                            listener.onUserCanJoin(authFindTeamData.getTeamId(), domain, authFindUser.getEmail());
                        } else {
                            listener.onUserRequiresInvite(domain, authFindTeamData.getEmailDomains());
                        }
                    }
                }
            });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a message naming the activity, so a host without the interface fails at
        // attach time rather than when a result arrives.
        try {
            listener = (EnterYourEmailFragmentListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString()
                    + " must implement EnterYourEmailFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * A plain lead-in followed by the policy label. The link span and the bold span cover only the
     * label, from its start offset to the end of the builder. Exclusive-exclusive flags keep text
     * appended at either edge out of both spans.
     */
    private SpannableStringBuilder getBottomText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(getResources().getString(R.string.signin_privacy_policy_text));

        int spanStartPos = ssb.length();
        ssb.append(getResources().getString(R.string.signin_privacy_policy));
        ssb.setSpan(
                new URLSpanExt(getString(R.string.signin_privacy_policy_url), getResources().getColor(R.color.signin_screen_blue)),
                spanStartPos,
                ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new StyleSpan(Typeface.BOLD),
                spanStartPos,
                ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the box has focus and the keyboard is up each time the screen
        // returns.
        emailEditText.requestFocus();
        UiUtils.showKeyboard(getActivity(), emailEditText);
    }

    /**
     * Uses the same pattern as onContinue, so every suggestion passes validation; the contains
     * check drops an address that appears on more than one account.
     */
    private void buildUserEmailAccountsList() {
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();

        for (Account account : accounts) {
            if (account.name.matches("\\S+@\\S+\\.\\S+") && !emailAccounts.contains(account.name))
                emailAccounts.add(account.name);
        }
    }
}
