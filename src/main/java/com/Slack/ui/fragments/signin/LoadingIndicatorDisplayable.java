/*
 * Implemented by an activity that can show or hide a loading indicator for its fragments.
 */
package com.Slack.ui.fragments.signin;

public interface LoadingIndicatorDisplayable {

  public void startShowingLoadingIndicator();

  public void stopShowingLoadingIndicator();

}
