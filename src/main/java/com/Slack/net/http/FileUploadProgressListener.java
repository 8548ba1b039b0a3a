package com.Slack.net.http;

/**
 * An interface defining a callback that notifies a listener of upload progress.
 *
 */
public interface FileUploadProgressListener {
    /**
     * Updates progress of upload
     *
     * @param numBytes  number of bytes transferred
     */
    void transferred(long numBytes);
}
