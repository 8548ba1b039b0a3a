/*
 * auth.sso reply: the provider's sign-in page to open in a browser.
 */
package com.Slack.api.response;

public class AuthSSO extends ApiResponse {

    String url;

    public String getUrl() {
        return url;
    }
}
