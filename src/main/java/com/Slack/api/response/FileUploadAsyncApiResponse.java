/*
 * files.uploadAsync reply: the ticket to poll files.uploadStatus with.
 */
package com.Slack.api.response;

public class FileUploadAsyncApiResponse extends ApiResponse {

    String ticket;

    public String getTicket() {
        return ticket;
    }
}
