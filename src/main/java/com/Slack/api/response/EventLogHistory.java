/*
 * eventlog.history reply: how many events happened since the given time, and those events (at most
 * the requested count) as raw socket event objects, oldest first.
 */
package com.Slack.api.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class EventLogHistory extends ApiResponse {

    int total;
    JsonArray events;

    public int getTotal() {
        return total;
    }

    public Iterable<JsonElement> getEventsData() {
        return events;
    }
}
