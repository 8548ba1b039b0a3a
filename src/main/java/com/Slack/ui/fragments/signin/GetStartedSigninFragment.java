/*
 * The sign-in flow's first screen: one button starts signing in to an existing team, the other
 * starts creating a new team. Both choices go to the host activity's listener.
 */
package com.Slack.ui.fragments.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Slack.R;

public class GetStartedSigninFragment extends SigninBaseFragment {

  public interface GetStartedSigninFragmentListener {
    void onSignInFlowSelected();

    void onCreateNewTeamFlowSelected();
  }

  private GetStartedSigninFragmentListener listener;

  public static GetStartedSigninFragment newInstance() {
    return new GetStartedSigninFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_get_started, container, false);
    rootView.findViewById(R.id.signin_button).setOnClickListener(v -> listener.onSignInFlowSelected());
    rootView.findViewById(R.id.create_team_button).setOnClickListener(v -> listener.onCreateNewTeamFlowSelected());
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (GetStartedSigninFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement GetStartedSigninFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
}
