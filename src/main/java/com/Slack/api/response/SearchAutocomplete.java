/*
 * search.autocomplete reply: suggested search terms.
 */
package com.Slack.api.response;

import java.util.List;

public class SearchAutocomplete extends ApiResponse {

    /**
     * Filled from the wire key suggestions; stays null when the reply omits it, and the getter
     * returns it as is.
     */
    List<String> suggestions;

    public List<String> getSuggestions() {
        return suggestions;
    }
}
