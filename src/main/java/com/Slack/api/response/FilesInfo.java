/*
 * files.info reply: the file, a page of its comments, and its text content (plain, as html, and as
 * highlighted html with its css) for posts and snippets.
 */
package com.Slack.api.response;

import com.Slack.model.Comment;
import com.Slack.model.File;

import java.util.ArrayList;
import java.util.List;

public class FilesInfo extends ApiResponse {

    File file;
    List<Comment> comments;
    String content;
    String content_html;
    String content_highlight_html;
    String content_highlight_css;

    public File getFile() {
        return file;
    }

    /**
     * Never null; callers add and remove comments in place as they change.
     */
    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getContentHtml() {
        return content_html;
    }

    public String getContentHighlightHtml() {
        return content_highlight_html;
    }

    public String getContentHighlightCss() {
        return content_highlight_css;
    }
}
