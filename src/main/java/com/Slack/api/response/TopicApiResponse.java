/*
 * channels.setTopic / groups.setTopic reply: the topic as the server stored it.
 */
package com.Slack.api.response;

public class TopicApiResponse extends ApiResponse {

    String topic;

    public String getTopic() {
        return topic;
    }
}
