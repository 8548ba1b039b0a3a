/*
 * Declares a completion callback that reports a success flag and a message.
 */
package com.Slack.api;

public interface ApiActionsCallback {

    public abstract void onCompleted(boolean success, String message);

}
