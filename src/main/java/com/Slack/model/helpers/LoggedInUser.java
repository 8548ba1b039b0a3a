/*
 * Immutable holder of one user id, set at construction and only read afterwards.
 */
package com.Slack.model.helpers;

public class LoggedInUser {

    private final String userId;

    public LoggedInUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
