/*
 * Shows one of four sign-in outcome screens (check email, contact admin, contact admin with
 * allowed addresses, or authentication error), chosen by a Type stored in the fragment arguments.
 * A static factory packs email, domain, whitelist and type into a Bundle, and onCreate reads them
 * back into fields. onCreateView then inflates and injects the views, styles them and calls
 * displayInterfaceOfType to fill them for that type. Button and link clicks go to the hosting
 * Activity, which onAttach casts to UserNotificationFragmentListener and onDetach releases.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class UserNotificationFragment extends SigninBaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String ARG_EMAIL_PARAM = "com.slack.ui.usernotificationfragment.email_arg";
    private static final String ARG_DOMAIN_PARAM = "com.slack.ui.usernotificationfragment.domain_arg";
    private static final String ARG_WHITELIST_DOMAINS =
            "com.slack.ui.usernotificationfragment.domain_whitelist_arg";
    private static final String ARG_FRAGMENT_TYPE = "com.slack.ui.usernotificationfragment.fragment_type_arg";

    @InjectView(R.id.signin_image_icon) ImageView topImageView;
    @InjectView(R.id.signin_header) TextView headerTextView;
    @InjectView(R.id.signin_subheader) TextView subheaderTextView;
    @InjectView(R.id.signin_body) TextView mainTextView;
    @InjectView(R.id.signin_action_button) Button tryAnotherEmailButton;
    @InjectView(R.id.signin_text_bottom) TextView signInToDifferentTeamText;

    private String email;
    private String domain;
    /**
     * Not null after onCreate for fragments built by newInstance, which stores a list in every
     * case, empty when no whitelist was given.
     */
    private ArrayList<String> whiteListDomains;
    private Type fragmentType;
    private UserNotificationFragmentListener listener;

    /**
     * Enum values are Serializable, which lets the type travel in the argument Bundle through
     * putSerializable.
     */
    private static enum Type {
        CHECK_EMAIL, CONTACT_ADMIN, CONTACT_ADMIN_WHITELIST, AUTH_ERROR
    }

    /**
     * Implemented by the hosting Activity; onAttach throws ClassCastException when it is not.
     */
    public interface UserNotificationFragmentListener {
        void onSigninToDifferentTeam();
        void onTryAnotherEmailAddress();
    }

    public static UserNotificationFragment newInstanceCheckEmail(String email) {
        return newInstance(Type.CHECK_EMAIL, email, null, null);
    }

    public static UserNotificationFragment newInstanceCantAuthenticate() {
        return newInstance(Type.AUTH_ERROR, null, null, null);
    }

    /**
     * A null or empty whitelist selects CONTACT_ADMIN and any other list selects
     * CONTACT_ADMIN_WHITELIST; for example, a list with two addresses gives the whitelist screen.
     */
    public static UserNotificationFragment newInstanceContactAdmin(String domain, List<String> emailWhitelist) {
        return newInstance(emailWhitelist != null && !emailWhitelist.isEmpty()
                        ? Type.CONTACT_ADMIN_WHITELIST
                        : Type.CONTACT_ADMIN,
                null, domain, emailWhitelist);
    }

    /**
     * A null email or domain is left out of the Bundle, so onCreate reads null for it. A non-empty
     * whitelist is stored as a new ArrayList, and a null or empty one becomes an empty list.
     * Asking for CONTACT_ADMIN_WHITELIST without addresses throws IllegalArgumentException from
     * checkArgument.
     */
    @SuppressWarnings("unchecked")
    private static UserNotificationFragment newInstance(Type type,
                                                        String email,
                                                        String domain,
                                                        List<String> emailWhiteList) {
        UserNotificationFragment fragment = new UserNotificationFragment();
        Bundle args = new Bundle();
        if (email != null) {
            args.putString(ARG_EMAIL_PARAM, email);
        }
        if (domain != null) {
            args.putString(ARG_DOMAIN_PARAM, domain);
        }

        if (emailWhiteList != null && !emailWhiteList.isEmpty()) {
            args.putStringArrayList(ARG_WHITELIST_DOMAINS, Lists.newArrayList(emailWhiteList));
        } else {
            Preconditions.checkArgument(type != Type.CONTACT_ADMIN_WHITELIST);
            args.putStringArrayList(ARG_WHITELIST_DOMAINS, new ArrayList<String>());
        }

        args.putSerializable(ARG_FRAGMENT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so all state must come
     * from the arguments Bundle and not from constructor parameters.
     */
    public UserNotificationFragment() {
        // Required empty public constructor
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException with this message when the fragment was constructed directly
        // instead of through one of the factories.
        Bundle args = Preconditions.checkNotNull(this.getArguments(),
                "Arguments required! Please call newInstance()");
        email = args.getString(ARG_EMAIL_PARAM);
        domain = args.getString(ARG_DOMAIN_PARAM);
        whiteListDomains = args.getStringArrayList(ARG_WHITELIST_DOMAINS);
        fragmentType = (Type)args.getSerializable(ARG_FRAGMENT_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_signin_user_notification, container, false);
        // Injection must happen before the typeface and listener calls below, because they
        // dereference the injected fields.
        ButterKnife.inject(this, rootView);

        setTypefaceBlack(headerTextView);
        setTypefaceBold(subheaderTextView, tryAnotherEmailButton, signInToDifferentTeamText);
        setTypeface(mainTextView);

        tryAnotherEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the Activity stored by onAttach.
                listener.onTryAnotherEmailAddress();
            }
        });

        // LinkMovementMethod lets the ClickableSpan inside the text receive taps; without it the
        // span would draw but not respond.
        signInToDifferentTeamText.setMovementMethod(LinkMovementMethod.getInstance());
        signInToDifferentTeamText.setText(getClickableDifferentTeamText());

        // Runs after the default button listener is set, so the AUTH_ERROR case can replace that
        // click handler.
        displayInterfaceOfType(fragmentType);
        return rootView;
    }

    /**
     * Fills the image, header, subheader, body and button for the given type. Only the views each
     * case touches change; others keep their layout defaults.
     */
    private void displayInterfaceOfType(Type fragmentType) {
        switch (fragmentType) {
            case CHECK_EMAIL:
                topImageView.setImageResource(R.drawable.icn_checkmail);
                headerTextView.setText(getString(R.string.signin_check_email_text));
                subheaderTextView.setText(email);
                subheaderTextView.setVisibility(View.VISIBLE);
                mainTextView.setText(getString(R.string.signin_email_sent_confirmation_text));
                break;
            // The button is made visible here; CHECK_EMAIL leaves its visibility as the layout
            // declares it.
            case CONTACT_ADMIN:
                topImageView.setImageResource(R.drawable.icn_frown);
                headerTextView.setText(getString(R.string.signin_contact_admin));
                subheaderTextView.setVisibility(View.GONE);
                mainTextView.setText(getString(R.string.signin_contact_admin_text, domain));
                tryAnotherEmailButton.setVisibility(View.VISIBLE);
                break;
            case CONTACT_ADMIN_WHITELIST:
                topImageView.setImageResource(R.drawable.icn_frown);
                headerTextView.setText(getString(R.string.signin_contact_admin));
                subheaderTextView.setVisibility(View.GONE);
                mainTextView.setText(getString(R.string.signin_contact_admin_whitelist_text,
                        domain, getWhitelistText(whiteListDomains)));
                tryAnotherEmailButton.setVisibility(View.VISIBLE);
                break;
            // The action button is relabelled as a retry and rewired to onSigninToDifferentTeam,
            // and the bottom link is hidden.
            case AUTH_ERROR:
                topImageView.setImageResource(R.drawable.icn_frown);
                headerTextView.setText(getString(R.string.signin_contact_admin));
                subheaderTextView.setVisibility(View.GONE);
                mainTextView.setText(getString(R.string.signin_sso_auth_error_text));
                signInToDifferentTeamText.setVisibility(View.GONE);
                tryAnotherEmailButton.setVisibility(View.VISIBLE);
                tryAnotherEmailButton.setText(getString(R.string.login_generic_alert_try_again));
                tryAnotherEmailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSigninToDifferentTeam();
                    }
                });
                break;
            // Reached only for a non-null value outside the four cases; a null fragmentType throws
            // NullPointerException at the switch itself.
            default:
                throw new IllegalStateException("Invalid fragment type!");
        }
    }

    /**
     * Joins the addresses into an English list and requires at least one address, which the
     * whitelist type guarantees through newInstance.
     */
    private String getWhitelistText(ArrayList<String> whitelistDomains) {
        Preconditions.checkArgument(!whitelistDomains.isEmpty());

        String text;

        // on 1 items example@foo.com
        // on 2 items example@foo.com or example@bar.com
        // on 3 items example@foo.com, example@bar.com, or example@baz.com

        int domainCount = whitelistDomains.size();
        if (domainCount == 1) {
            text = whitelistDomains.get(0);
        } else if (domainCount == 2) {
            text = whitelistDomains.get(0) + " or " + whitelistDomains.get(1);
        } else {
            final StringBuilder domainList = new StringBuilder();
            // For three addresses a, b, c, the loop appends "a, " and "b, ", then the line after
            // adds "or c", giving "a, b, or c".
            for (int i = 0; i < domainCount - 1; i++) {
                domainList.append(whitelistDomains.get(i)).append(", ");
            }

            domainList.append("or ").append(whitelistDomains.get(domainCount - 1));
            text = domainList.toString();
        }

        return text;
    }

    /**
     * One ClickableSpan covers the text from 0 to its length, so a tap anywhere in it calls
     * onSigninToDifferentTeam.
     */
    private SpannableStringBuilder getClickableDifferentTeamText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.signin_signin_to_diff_team_text));

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onSigninToDifferentTeam();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // getResources throws when the fragment is not added, so the color is set only
                // while it is attached; otherwise the default link color remains.
                if (UserNotificationFragment.this.isAdded()) {
                    ds.setColor(getResources().getColor(R.color.signin_screen_blue));
                }
            }
        }, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only CHECK_EMAIL and CONTACT_ADMIN set the Activity title; the whitelist and auth-error
        // screens leave it unchanged.
        if (fragmentType == Type.CHECK_EMAIL) {
            getActivity().setTitle(getString(R.string.signin_check_email_text));
        } else if (fragmentType == Type.CONTACT_ADMIN) {
            getActivity().setTitle(getString(R.string.signin_contact_admin));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the cast fails, the rethrown ClassCastException carries the Activity's toString
            // in its message.
            listener = (UserNotificationFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SigninToDifferentTeamFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the Activity reference taken in onAttach.
        listener = null;
    }
}
