/*
 * Shows the single sign-on screen for one team: it reads the team domain and the team lookup
 * response from its arguments, then builds the bold domain header, the provider button and the
 * explanatory text from them. It shows or hides the password path according to the team's SSO
 * requirement setting. Pressing the provider button asks the API for an SSO URL on the io
 * scheduler and hands that URL to the host activity through SsoSigninFragmentListener. The
 * password button, or a non_sso_team error, hands the team back to the activity for ordinary
 * sign-in. The fragment must be created with newInstance so that onCreate finds its arguments, and
 * the activity must implement the listener or onAttach throws.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.api.ApiResponseError;
import com.Slack.api.SlackApi;
import com.Slack.api.response.AuthFindTeam;
import com.Slack.api.response.AuthSSO;
import com.Slack.ui.controls.CustomTypefaceSpan;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Fragment that allows users to sign in through SSO.
 * <p/>
 * Create a new instance of this fragment using {@link #newInstance(AuthFindTeam, String)}
 */
public class SsoSigninFragment extends SigninBaseFragment {

    /**
     * Used only by the Log.d call in prepareMainText.
     */
    private static final String TAG = SsoSigninFragment.class.getName();

    /**
     * Argument keys: newInstance writes them and onCreate reads them, so the two must stay in
     * step.
     */
    private static final String ARG_TEAM_DOMAIN = "com.slack.ui.ssosignin.domain";
    private static final String ARG_FIND_TEAM_RESPONSE = "com.slack.ui.ssosignin.find_team_response";

    /**
     * These are not private because the view injector assigns them directly; they are set in
     * onCreateView and nulled by the injector's reset.
     */
    @InjectView(R.id.sso_domain_text) TextView teamDomainText;
    @InjectView(R.id.sso_main_text) TextView mainText;
    @InjectView(R.id.sso_signin_sso_button) Button startSsoButton;
    @InjectView(R.id.sso_or_divider) View orDivider;
    @InjectView(R.id.sso_enter_password_button) Button enterPasswordButton;
    @InjectView(R.id.sso_bottom_text) TextView bottomText;

    /**
     * Set in onAttach and cleared in onDetach; both callback helpers check it for null because an
     * API result can arrive after detach.
     */
    private SsoSigninFragmentListener listener;
    private String domain;

    /**
     * Restored from the arguments in onCreate; it supplies the SSO type, the requirement setting,
     * the email domains and the team id used below.
     */
    private AuthFindTeam findTeamData;

    /**
     * Filled by the inject adapter's injectMembers and used only by startSSOSignin.
     */
    @Inject SlackApi slackApi;

    /**
     * Storing both values in the arguments bundle lets the framework recreate the fragment with
     * the same data. The response goes in as Serializable and is cast back in onCreate.
     */
    public static SsoSigninFragment newInstance(AuthFindTeam ssoInfo, String domain) {
        SsoSigninFragment f = new SsoSigninFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEAM_DOMAIN, domain);
        args.putSerializable(ARG_FIND_TEAM_RESPONSE, ssoInfo);
        f.setArguments(args);
        return f;
    }

    /**
     * The framework needs this empty public constructor to re-create the fragment; all of its data
     * comes from the arguments instead.
     */
    public SsoSigninFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException with this message when the fragment was built without
        // newInstance.
        Bundle args = Preconditions.checkNotNull(getArguments(), "Call newInstance to get the fragment instance");
        domain = args.getString(ARG_TEAM_DOMAIN);
        findTeamData = (AuthFindTeam) args.getSerializable(ARG_FIND_TEAM_RESPONSE);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signin_sso, container, false);
        ButterKnife.inject(this, rootView);

        // Must run after ButterKnife.inject, because updateUIForSSoType writes to the injected
        // views, and after onCreate has set findTeamData and domain.
        updateUIForSSoType(findTeamData.getSsoRequiredType());
        setTypefaceBold(enterPasswordButton, startSsoButton, teamDomainText);
        setTypeface(mainText, bottomText);

        enterPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onRegularSignin();
            }
        });

        startSsoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startSSOSignin();
            }
        });
        return rootView;
    }

    /**
     * Update UI depending on the SSO requirement type for the team
     *
     * @param ssoSetting the team's SSO requirement setting
     */
    private void updateUIForSSoType(AuthFindTeam.SSOSetting ssoSetting) {

        teamDomainText.setText(prepareTeamDomainText(domain));

        // The button label and its background are both chosen from the same SSO type, so the label
        // and the colour always match.
        startSsoButton.setText(getString(R.string.signinflow_signin_with_provider, getSsoTypeDisplayString(findTeamData.getSsoType())));
        startSsoButton.setBackgroundDrawable(getSsoTypeBackground(findTeamData.getSsoType()));
        mainText.setText(prepareMainText(findTeamData.getSsoType()));

        // Depending on the ssoSetting, decide which UI elements we'll show
        if (ssoSetting == AuthFindTeam.SSOSetting.all) {
            // With setting all, SSO is the only allowed path, so the divider, the password button
            // and the note below it are hidden.
            orDivider.setVisibility(View.GONE);
            enterPasswordButton.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);
        } else {
            // Every other setting shows the password path. Only ra also replaces the button label
            // and the note; any other setting keeps the text set in the layout.
            orDivider.setVisibility(View.VISIBLE);
            enterPasswordButton.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);

            if (ssoSetting == AuthFindTeam.SSOSetting.ra) {
                enterPasswordButton.setText(getString(R.string.signin_sso_regular_login_button_ra));
                bottomText.setText(getString(R.string.signin_sso_regular_login_ra_text));
            }
        }
    }

    /**
     * Two provider types have their own button drawable; every other type gets the default blue
     * login style.
     */
    private Drawable getSsoTypeBackground(AuthFindTeam.SSOType ssoType) {
        if (ssoType == AuthFindTeam.SSOType.google) {
            return getResources().getDrawable(R.drawable.sso_button_google_style);
        } else if (ssoType == AuthFindTeam.SSOType.saml) {
            return getResources().getDrawable(R.drawable.sso_button_saml_style);
        } else {
            return getResources().getDrawable(R.drawable.login_button_blue_style);
        }
    }

    private String getSsoTypeDisplayString(AuthFindTeam.SSOType ssoType) {
        // The switch has no default branch, so any type that is not listed keeps this generic SSO
        // label.
        int ssoDisplayStringResId = R.string.sso_type_sso;
        switch (ssoType) {
            case google:
                ssoDisplayStringResId = R.string.sso_type_google;
                break;
            case okta:
                ssoDisplayStringResId = R.string.sso_type_okta;
                break;
            case onelogin:
                ssoDisplayStringResId = R.string.sso_type_onelogin;
                break;
            case saml:
                ssoDisplayStringResId = R.string.sso_type_saml;
                break;
        }
        return getString(ssoDisplayStringResId);
    }

    /**
     * Builds the explanatory text, which depends on whether the team lists email domains. For
     * example, with domains [a.com, b.com] the multiple-domain string is filled with "a.com or
     * b.com", and each domain then gets a highlight background over the first place it occurs in
     * the text. An empty builder is returned when there are no domains and the type has no
     * sentence of its own.
     */
    private SpannableStringBuilder prepareMainText(AuthFindTeam.SSOType ssoType) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A null list and an empty list are treated alike, and both fall through to the provider
        // check.
        if ((findTeamData.getEmailDomains() != null) && (!findTeamData.getEmailDomains().isEmpty())) {
            List<String> emailDomains = findTeamData.getEmailDomains();

            if (emailDomains.size() == 1) {
                ssb.append(getString(R.string.signin_sso_login_text_single_email_domain, emailDomains.get(0)));
            } else {
                ssb.append(getString(R.string.signin_sso_login_text_multiple_email_domains, emailDomainsAsString(emailDomains)));
            }
            Log.d(TAG, ssb.toString());

            for (String emailDomain : emailDomains) {
                // indexOf finds the first match in the whole formatted text. For a.com at index i,
                // the span covers i to i + 5.
                int domainStartIdx = ssb.toString().indexOf(emailDomain);
                int domainEndIdx = domainStartIdx + emailDomain.length();
                ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.highlight)),
                        domainStartIdx,
                        domainEndIdx,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else if ((ssoType == AuthFindTeam.SSOType.okta) || (ssoType == AuthFindTeam.SSOType.onelogin)) {
            // Reached only when there are no email domains; the provider's display name is dropped
            // into a shared sentence.
            ssb.append(getString(R.string.signin_sso_okta_onelogin_text, getSsoTypeDisplayString(ssoType)));
        }

        return ssb;
    }

    /**
     * Joins the domains with commas and puts " or " before the last one. For example, [x] gives
     * "x", [x, y] gives "x or y", and [x, y, z] gives "x, y or z". Null or an empty list gives an
     * empty string.
     */
    public static String emailDomainsAsString(List<String> list) {
        String s = "";
        if ((list != null) && (!list.isEmpty())) {
            // The size is only an initial capacity; the builder grows if the domains are longer.
            StringBuilder sb = new StringBuilder(7 * list.size());
            sb.append(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                // Only the final element is preceded by " or ". With size 3, i=1 appends ", " and
                // i=2 appends " or ".
                if (i == (list.size() - 1)) {
                    sb.append(" or ");
                } else {
                    sb.append(", ");
                }
                sb.append(list.get(i));
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Formats the header with the domain, then bolds just the domain characters found by indexOf,
     * leaving the rest of the sentence in the normal weight.
     */
    private SpannableStringBuilder prepareTeamDomainText(String domain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.signin_domain_action_bar, domain));
        int domainStartIdx = ssb.toString().indexOf(domain);
        int domainEndIdx = domainStartIdx + domain.length();

        // Only the default bold typeface is given; the family argument is left as an empty string.
        ssb.setSpan(new CustomTypefaceSpan("", Typeface.defaultFromStyle(Typeface.BOLD)),
                domainStartIdx,
                domainEndIdx,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A cast failure is rethrown with a message naming the activity, so a host that lacks the
        // listener fails as soon as it attaches.
        try {
            listener = (SsoSigninFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SsoSigninFragmentListener");
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title uses the same format string as the domain header, but as plain text without
        // the bold span.
        getActivity().setTitle(getString(R.string.signin_domain_action_bar, domain));
    }

    @Override public void onDetach() {
        super.onDetach();
        // Clearing the reference stops late API results from calling into an activity the fragment
        // has left.
        listener = null;
    }

    /**
     * Builds the redirect URI from three string resources, shows the loading indicator, and
     * requests the SSO URL for this team's id with the work subscribed on the io scheduler.
     */
    private void startSSOSignin() {

        String ssoRedirUri = getString(
                R.string.slack_login_uri,
                getString(R.string.slack_login_scheme),
                getString(R.string.slack_login_host));

        Timber.d("SSO_REDIR: %s", ssoRedirUri);

        displayLoadingIndicator();
        bind(slackApi.authSSO(findTeamData.getTeamId(), ssoRedirUri))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<AuthSSO>() {
                    // Left empty because onNext already handles the single result.
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        // The indicator is hidden first so that it is cleared on every failure
                        // branch.
                        hideLoadingIndicator();
                        if (e instanceof ApiResponseError) {
                            final String error = ((ApiResponseError) e).getErrorCode();
                            // An API error with the code non_sso_team sends the user to ordinary
                            // sign-in; every other failure only shows the generic error toast.
                            if ("non_sso_team".equals(error)) {
                                // Fall back to letting the user sign in with email + password
                                onRegularSignin();
                            } else {
                                Toast.makeText(getActivity(), R.string.login_generic_error_toast, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Timber.e(e, "SSO Signin failed");
                            Toast.makeText(getActivity(), R.string.login_generic_error_toast, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On success, the indicator is hidden and the returned URL is handed to the
                    // activity.
                    @Override public void onNext(AuthSSO authSSO) {
                        hideLoadingIndicator();
                        onSuccessfulSSOAuth(authSSO.getUrl());
                    }
                });
    }

    private void onRegularSignin() {
        // Both callback helpers drop the call silently when the fragment is detached or no longer
        // added.
        if ((listener != null) && (isAdded())) {
            listener.onRegularSigninFromSSO(findTeamData, domain);
        }
    }

    private void onSuccessfulSSOAuth(String url) {
        if ((listener != null) && (isAdded())) {
            listener.onSuccessfulSSOAuth(url);
        }
    }

    /* Container Activity must implement this interface */
    public interface SsoSigninFragmentListener {
        /**
         * Called for the password path; it passes back the same lookup response and domain so the
         * activity can carry on with them.
         */
        public void onRegularSigninFromSSO(AuthFindTeam findTeamResponse, String domain);

        /**
         * Receives the URL returned by the SSO request.
         */
        public void onSuccessfulSSOAuth(String url);
    }
}
