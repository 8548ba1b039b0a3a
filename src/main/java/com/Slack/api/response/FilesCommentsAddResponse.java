/*
 * files.comments.add reply: the new comment.
 */
package com.Slack.api.response;

import com.Slack.model.Comment;

public class FilesCommentsAddResponse extends ApiResponse {

    Comment comment;

    public Comment getComment() {
        return comment;
    }
}
