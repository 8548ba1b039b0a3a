/*
 * Immutable bus payload for a comment removed from a file, carrying the file and only the removed
 * comment's id rather than a Comment object.
 */
package com.Slack.ms.bus;

import com.Slack.model.File;

public class FileCommentDeletedBusEvent {

    private final File file;
    private final String commentId;

    public FileCommentDeletedBusEvent(File file, String commentId) {
        this.file = file;
        this.commentId = commentId;
    }

    public File getFile() {
        return file;
    }

    public String getCommentId() {
        return commentId;
    }
}
