/*
 * channels.setPurpose / groups.setPurpose reply: the purpose as the server stored it.
 */
package com.Slack.api.response;

public class PurposeApiResponse extends ApiResponse {

    String purpose;

    public String getPurpose() {
        return purpose;
    }
}
