/*
 * Immutable bus payload for a star toggle on a file comment, carrying the file, the comment and a
 * boolean isStarred flag. All three values are fixed at construction and only read afterwards.
 */
package com.Slack.ms.bus;

import com.Slack.model.Comment;
import com.Slack.model.File;

public class FileCommentStarredBusEvent {

    private final File file;
    private final Comment comment;
    private final boolean isStarred;

    public FileCommentStarredBusEvent(File file, Comment comment, boolean isStarred) {
        this.file = file;
        this.comment = comment;
        this.isStarred = isStarred;
    }

    public File getFile() {
        return file;
    }

    public Comment getComment() {
        return comment;
    }

    public boolean isStarred() {
        return isStarred;
    }
}
