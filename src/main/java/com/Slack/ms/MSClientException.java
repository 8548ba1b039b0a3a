package com.Slack.ms;

/**
 * Exception in MSClient.
 */
public class MSClientException extends Exception {

    /**
     * Constructs a new {@code MSClientException} that includes the current stack trace.
     */
    public MSClientException() {
    }

    /**
     * Constructs a new {@code MSClientException} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public MSClientException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code MSClientException} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public MSClientException(String detailMessage, Throwable throwable) {
        // Keeps the underlying send failure as the cause so the logged stack trace shows why the
        // ping failed.
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code MSClientException} with the current stack trace and the
     * specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public MSClientException(Throwable throwable) {
        super(throwable);
    }

}
