/*
 * Checked exception that offers the four usual Exception constructors: no details, a message, a
 * message with a cause, or a cause only.
 */
package com.Slack.mgr;

public class UserInputHandlingException extends Exception {
    public UserInputHandlingException() {

    }

    public UserInputHandlingException(String detailMessage) {
        super(detailMessage);
    }

    public UserInputHandlingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UserInputHandlingException(Throwable throwable) {
        super(throwable);
    }
}
