/*
 * auth.test reply: the user the tested token belongs to.
 */
package com.Slack.api.response;

public class AuthInfo extends ApiResponse {

    String user_id;

    public String getUserId() {
        return user_id;
    }
}
