/*
 * auth.findUser reply: whether the email has an account on the team, or may join it.
 */
package com.Slack.api.response;

public class AuthFindUser extends ApiResponse {

    boolean found;
    boolean can_join;
    String user_id;
    String email;

    public boolean isFound() {
        return found;
    }

    public boolean canJoin() {
        return can_join;
    }

    public String getUserId() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }
}
