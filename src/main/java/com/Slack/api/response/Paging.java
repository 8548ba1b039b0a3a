/*
 * The paging block of paged replies (stars.list, search.*): the page returned and the page count.
 */
package com.Slack.api.response;

public class Paging {

    int page;
    int pages;

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }
}
