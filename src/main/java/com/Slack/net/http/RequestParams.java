/*
 * Collects the URL and string parameters for one API request. The URL's last path segment names
 * the method, so later code can find the API call from the URL alone.
 */
package com.Slack.net.http;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    private String url;
    private HashMap<String, String> params;

    public RequestParams(String url) {
        this.url = url;
        params = new HashMap<>();
    }

    /**
     * A null key or value is dropped silently rather than stored. The builder returns itself, so
     * calls can chain.
     */
    public RequestParams put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }

        return this;
    }

    /**
     * Returns the live backing map, not a copy, so changes made through it show up in later calls.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getParamForKey(String key) {
        return params.get(key);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Takes everything after the last '/'. For example, "api/files.upload" gives "files.upload". A
     * URL with no slash is returned whole, since lastIndexOf gives -1. A null URL, a URL shorter
     * than two characters, or a URL ending in '/' gives "".
     */
    public String getApiMethod() {
        String apiMethod = "";
        if (url != null && url.length() >= 2) {
            int indexOfLastSlash = url.lastIndexOf("/");
            apiMethod = url.substring(indexOfLastSlash + 1);
        }
        return apiMethod;
    }
}
