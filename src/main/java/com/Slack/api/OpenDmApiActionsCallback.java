/*
 * A completion callback that reports a channel string along with success and message.
 */
package com.Slack.api;

public interface OpenDmApiActionsCallback {

    public abstract void onCompleted(boolean success, String channel, String message);

}
