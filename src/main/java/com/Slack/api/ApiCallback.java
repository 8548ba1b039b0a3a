/*
 * Reports an asynchronous result as either a typed response object or an error string.
 */
package com.Slack.api;

/**
 * Callback used for {@link SlackApi} calls.
 *
 *
 * @param <T> The expected response class.
 */
public interface ApiCallback<T> {

    void onSuccess(T object);

    void onError(String errorMessage);
}
