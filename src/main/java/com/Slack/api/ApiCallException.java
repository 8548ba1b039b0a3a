/*
 * Checked exception for the blocking SlackApi calls. Its constructors mirror Exception's: message,
 * cause, both, or neither.
 */
package com.Slack.api;

public class ApiCallException extends Exception {

    public ApiCallException() {
    }

    public ApiCallException(String detailMessage) {
        super(detailMessage);
    }

    public ApiCallException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiCallException(Throwable throwable) {
        super(throwable);
    }
}
