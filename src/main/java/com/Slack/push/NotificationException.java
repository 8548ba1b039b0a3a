package com.Slack.push;

/**
 * Checked exception for push parsing and notification building failures, carrying only a message.
 */
public class NotificationException extends Exception {
    public NotificationException(String detailMessage) {
        super(detailMessage);
    }
}
