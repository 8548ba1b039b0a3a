/*
 * A Throwable whose message is the server error code, which getErrorCode returns.
 */
package com.Slack.api;

public class ApiResponseError extends Throwable {

    public ApiResponseError(String errorCode) {
        super(errorCode);
    }

    public String getErrorCode() {
        return getMessage();
    }
}
