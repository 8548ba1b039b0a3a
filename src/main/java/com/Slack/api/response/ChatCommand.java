/*
 * chat.command reply: text to show the user as an ephemeral message, if any.
 */
package com.Slack.api.response;

public class ChatCommand extends ApiResponse {

    String response;

    public String getResponse() {
        return response;
    }
}
