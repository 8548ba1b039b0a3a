/*
 * Sign-in step that checks an auth token with the server: the token arrives in the argument
 * bundle, is read in onCreate, and once the activity exists an auth test call runs while a loading
 * indicator shows. The hosting activity must implement AuthInfoFragmentListener; it is captured in
 * onAttach, receives either the user id with the token or an error callback, and is cleared in
 * onDetach.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.AuthInfo;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AuthInfoFragment extends SigninBaseFragment {
    @Inject SlackApi slackApi;

    private static final String ARG_AUTH_TOKEN = "com.slack.authtestfragment.auth_token_arg";
    private String authToken;

    public interface AuthInfoFragmentListener {
        public void onAuthInfoSuccess(String userId, String token);
        public void onAuthInfoError();
    }
    private AuthInfoFragmentListener mListener;

    /**
     * Use this rather than the constructor so the token is kept in the arguments bundle and
     * survives fragment re-creation.
     */
    public static AuthInfoFragment newInstance(String token) {
        AuthInfoFragment fragment = new AuthInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AUTH_TOKEN, token);
        fragment.setArguments(args);
        return fragment;
    }

    public AuthInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast with a NullPointerException when the fragment was built without newInstance,
        // since it then has no arguments.
        Preconditions.checkNotNull(getArguments());
        authToken = getArguments().getString(ARG_AUTH_TOKEN);
    }

    private void doAuth(String token) {
        displayLoadingIndicator();
        // The request is subscribed on the io scheduler; both callbacks hide the indicator before
        // notifying the listener, and errors are logged first.
        bind(slackApi.authTest(authToken))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<AuthInfo>() {
                    @Override
                    public void call(AuthInfo authInfo) {
                        hideLoadingIndicator();
                        mListener.onAuthInfoSuccess(authInfo.getUserId(), authToken);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingIndicator();
                        Timber.e(throwable, "auth.test API error.");
                        mListener.onAuthInfoError();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_auth_info, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the activity title while this step shows.
        getActivity().setTitle(null);

        // Starts the check each time the activity is created, so a re-created fragment repeats the
        // request.
        doAuth(authToken);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the activity lacks the listener interface, and is rethrown with
            // the activity named in the message.
            mListener = (AuthInfoFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AuthTestFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
