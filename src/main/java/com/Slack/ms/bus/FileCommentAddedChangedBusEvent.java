/*
 * Immutable bus payload that pairs a file with a comment added to it or changed on it, so
 * subscribers receive both objects together.
 */
package com.Slack.ms.bus;

import com.Slack.model.Comment;
import com.Slack.model.File;

public class FileCommentAddedChangedBusEvent {

    private final File file;
    private final Comment fileComment;

    public FileCommentAddedChangedBusEvent(File file, Comment fileComment) {
        this.file = file;
        this.fileComment = fileComment;
    }

    public File getFile() {
        return file;
    }

    public Comment getFileComment() {
        return fileComment;
    }
}
