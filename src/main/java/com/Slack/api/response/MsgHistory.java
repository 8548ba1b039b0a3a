/*
 * Base of the channels/groups/im.history replies: a page of messages, newest first, whether older
 * ones remain, and whether the team's plan hides older history.
 */
package com.Slack.api.response;

import com.Slack.model.Message;

import java.util.List;

public abstract class MsgHistory extends ApiResponse {

    List<Message> messages;
    boolean has_more;
    boolean is_limited;

    public List<Message> getMessages() {
        return messages;
    }

    public boolean hasMore() {
        return has_more;
    }

    public boolean isLimited() {
        return is_limited;
    }
}
