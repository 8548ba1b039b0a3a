/*
 * files.list reply: a page of files and the paging block.
 */
package com.Slack.api.response;

import com.Slack.model.File;

import java.util.List;

public class FilesList extends ApiResponse {

    List<File> files;
    Paging paging;

    public List<File> getFiles() {
        return files;
    }

    public Paging getPaging() {
        return paging;
    }
}
