/*
 * stars.list reply: a page of the user's starred items. StarredItem is also the item of the
 * star_added/star_removed socket events.
 */
package com.Slack.api.response;

import com.Slack.model.Comment;
import com.Slack.model.File;
import com.Slack.model.Message;
import com.google.common.base.Objects;

import java.util.List;

public class StarsList extends ApiResponse {

    List<StarredItem> items;
    Paging paging;

    public List<StarredItem> getItems() {
        return items;
    }

    public Paging getPaging() {
        return paging;
    }

    /**
     * A starred message (channel + message), file, file comment (file + comment) or channel, group
     * or DM (channel). Two items are equal when they name the same thing (see key()), whatever else
     * the copies carry: the socket's star events are compared with the listed items.
     */
    public static class StarredItem {

        public enum Type { message, file, file_comment, channel, group, im }

        Type type;
        String channel;
        Message message;
        File file;
        Comment comment;

        public Type getType() {
            return type;
        }

        public String getChannel() {
            return channel;
        }

        public Message getMessage() {
            return message;
        }

        public File getFile() {
            return file;
        }

        public Comment getComment() {
            return comment;
        }

        /**
         * What the item names: the file id, the comment id, channel + ts for a message, else the
         * channel id.
         */
        private Object key() {
            if (type == Type.file) {
                return file == null ? null : file.getId();
            } else if (type == Type.file_comment) {
                return comment == null ? null : comment.getId();
            } else if (type == Type.message) {
                return message == null ? null : channel + " " + message.getTs();
            }
            return channel;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StarredItem && type == ((StarredItem) o).type
                    && Objects.equal(key(), ((StarredItem) o).key());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(type, key());
        }
    }
}
