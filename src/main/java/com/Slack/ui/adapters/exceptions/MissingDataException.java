/*
 * Unchecked exception offering the four usual RuntimeException constructors, so no throws clause
 * is needed where it is raised.
 */
package com.Slack.ui.adapters.exceptions;

public class MissingDataException extends RuntimeException {
    public MissingDataException() {}

    public MissingDataException(String s) {
        super(s);
    }

    public MissingDataException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public MissingDataException(Throwable throwable) {
        super(throwable);
    }
}
