/*
 * activity.mentions reply: recent messages that mention the user, newest first, each with its
 * channel id, and whether older ones remain.
 */
package com.Slack.api.response;

import com.Slack.model.Message;

import java.util.List;

public class RecentMentions extends ApiResponse {

    List<Mention> mentions;
    boolean has_more;

    public List<Mention> getMentions() {
        return mentions;
    }

    public boolean hasMore() {
        return has_more;
    }

    public static class Mention {

        String channel;
        Message message;

        public String getChannel() {
            return channel;
        }

        public Message getMessage() {
            return message;
        }
    }
}
