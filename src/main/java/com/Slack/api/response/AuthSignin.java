/*
 * auth.signin reply: the signed-in user id and the token for later calls.
 */
package com.Slack.api.response;

public class AuthSignin extends ApiResponse {

    String user;
    String token;

    public String getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
