package com.Slack.persistence.bus;

public class UsersDataChangedBusEvent {

    // user id that stands for all users
    public static final String ALL_USERS = "all_users";
    private String userId;

    public UsersDataChangedBusEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }
}
