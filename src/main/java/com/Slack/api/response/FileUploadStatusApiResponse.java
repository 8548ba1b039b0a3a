/*
 * files.uploadStatus reply: status is processing, complete or failed.
 */
package com.Slack.api.response;

public class FileUploadStatusApiResponse extends ApiResponse {

    String status;

    public boolean isProcessing() {
        return "processing".equals(status);
    }

    public boolean isComplete() {
        return "complete".equals(status);
    }
}
