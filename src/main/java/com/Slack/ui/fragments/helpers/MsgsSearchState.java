/*
 * Holds paged message-search matches on top of SearchState's paging fields. onSuccessfulSearch
 * updates those fields from each response and appends its matches, and reset clears both.
 */
package com.Slack.ui.fragments.helpers;

import com.Slack.api.response.SearchMsgApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MsgsSearchState extends SearchState{

    private List<SearchMsgApiResponse.SearchMsgMatch> items = new ArrayList<>();

    public void addItems(List<SearchMsgApiResponse.SearchMsgMatch> items) {
        this.items.addAll(items);
    }

    public List<SearchMsgApiResponse.SearchMsgMatch> getItems() {
        return items;
    }

    @Override
    public void reset() {
        items.clear();
        super.reset();
    }

    public void onSuccessfulSearch(SearchMsgApiResponse.SearchMessages searchMessages) {
        incrementCurrentPageNum();
        setIsLoading(false);
        setTotalItems(searchMessages.getTotal());
        setTotalPagesNum(searchMessages.getPaging().getPages());
        List<SearchMsgApiResponse.SearchMsgMatch> newMessages = searchMessages.getMatches();
        if (newMessages != null && newMessages.size() > 0 ) {
            // Matches are appended in response order across pages; a null or empty page adds
            // nothing but still updates the paging fields above.
            addItems(newMessages);
        }
    }
}
