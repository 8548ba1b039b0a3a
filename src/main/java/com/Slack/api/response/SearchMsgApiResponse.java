/*
 * search.messages reply: the total number of matching messages, paging, and this page's matches.
 */
package com.Slack.api.response;

import com.Slack.model.Bot;
import com.Slack.model.EventSubType;
import com.Slack.model.Message;
import com.Slack.ms.msevents.ChannelInfo;

import java.util.List;

public class SearchMsgApiResponse extends ApiResponse {

    SearchMessages messages;

    public SearchMessages getMessages() {
        return messages;
    }

    public static class SearchMessages {

        int total;
        Paging paging;
        List<SearchMsgMatch> matches;

        public int getTotal() {
            return total;
        }

        public Paging getPaging() {
            return paging;
        }

        public List<SearchMsgMatch> getMatches() {
            return matches;
        }
    }

    /**
     * A matching message with its channel ({id, name}), the highlighted extracts of its text, and
     * up to two messages before (previous_2, previous) and after (next, next_2) it for context.
     * Not a Message: here channel is an object, not an id.
     */
    public static class SearchMsgMatch {

        String ts;
        String text;
        String user;
        String username;
        String bot_id;
        EventSubType subtype;
        Bot.Icons icons;
        List<Message.Attachment> attachments;
        ChannelInfo channel;
        List<Extract> extracts;
        SearchMsgMatch previous_2;
        SearchMsgMatch previous;
        SearchMsgMatch next;
        SearchMsgMatch next_2;

        public String getTs() {
            return ts;
        }

        public String getText() {
            return text;
        }

        public String getUser() {
            return user;
        }

        public String getUsername() {
            return username;
        }

        public String getBotId() {
            return bot_id;
        }

        public EventSubType getSubtype() {
            return subtype;
        }

        public Bot.Icons getIcons() {
            return icons;
        }

        public List<Message.Attachment> getAttachments() {
            return attachments;
        }

        public ChannelInfo getChannel() {
            return channel;
        }

        public List<Extract> getExtracts() {
            return extracts;
        }

        public SearchMsgMatch getPrevious2() {
            return previous_2;
        }

        public SearchMsgMatch getPrevious() {
            return previous;
        }

        public SearchMsgMatch getNext() {
            return next;
        }

        public SearchMsgMatch getNext2() {
            return next_2;
        }

        /**
         * A piece of matching text, and whether text was cut before or after it.
         */
        public static class Extract {

            String text;
            boolean truncated_head;
            boolean truncated_tail;

            public String getText() {
                return text;
            }

            public boolean isTruncatedHead() {
                return truncated_head;
            }

            public boolean isTruncatedTail() {
                return truncated_tail;
            }
        }
    }
}
