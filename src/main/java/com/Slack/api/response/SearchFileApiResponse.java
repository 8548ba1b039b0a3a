/*
 * search.files reply: the total number of matching files, paging, and this page's files.
 */
package com.Slack.api.response;

import com.Slack.model.File;

import java.util.List;

public class SearchFileApiResponse extends ApiResponse {

    SearchFiles files;

    public SearchFiles getFiles() {
        return files;
    }

    public static class SearchFiles {

        int total;
        Paging paging;
        List<File> matches;

        public int getTotal() {
            return total;
        }

        public Paging getPaging() {
            return paging;
        }

        public List<File> getMatches() {
            return matches;
        }
    }
}
