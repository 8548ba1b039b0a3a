package com.Slack.ms.handlers;

/**
 * Checked exception that EventHandler.handle may throw when an event cannot be handled.
 */
public class EventHandlerException extends Exception {
    /**
     * Constructs a new {@code Exception} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public EventHandlerException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public EventHandlerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace
     * and the specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public EventHandlerException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public EventHandlerException() {
        super();
    }
}
