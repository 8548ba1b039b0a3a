/*
 * Names the SQLite tables and columns used by the persistence code, as string constants grouped
 * per table. It also holds the integer codes stored in type columns and the integers used for
 * boolean columns. Each table class implements BaseColumns, so each inherits the standard _ID
 * column name, which reads such as the messaging channel queries project and read back.
 */
package com.Slack.persistence;

import android.provider.BaseColumns;

class SlackTables {


    public static abstract class MetadataTable implements BaseColumns {
        public static final String TABLE_NAME = "metadata";
        public static final String COL_KEY = "key";
        public static final String COL_VALUE = "value";
    }

    public static abstract  class MembersTable implements BaseColumns {
        public static final String TABLE_NAME = "members";
        public static final String COL_DATA_ID = "member_id";
        public static final String COL_TYPE = "member_type";
        /**
         * Codes stored in the type column of the members table to tell a user row from a bot row.
         */
        public static final int TYPE_USER = 0;
        public static final int TYPE_BOT = 1;
        public static final String COL_DATA_BLOB = "member_blob";
        public static final String COL_MEMBER_NAME = "member_name";
        public static final String COL_VISIBLE = "member_visible";
    }

    public static abstract class MessageTable implements BaseColumns {
        public static final String TABLE_NAME = "messages";
        public static final String COL_MESSAGE_BLOB = "message_blob";
        public static final String COL_TS = "ts";
        public static final String COL_CHANNEL_ID = "channel_id";
        public static final String COL_IS_PENDING = "is_pending";
        public static final String COL_IS_FAILED = "is_failed";
        public static final String COL_IS_EPHEMERAL = "is_ephemeral";
    }

    public static abstract class MessagingChannelTable implements BaseColumns {
        public static final String TABLE_NAME = "messaging_channels";
        public static final String COL_DATA_ID = "msg_channel_id";
        public static final String COL_NAME_OR_USER = "name_or_user";
        public static final String COL_TYPE = "type";
        /**
         * These codes are persisted in the type column and embedded literally in selections, so
         * changing a value stops existing rows from being found or inflated as the right class.
         */
        public static final int TYPE_CHANNEL = 0;
        public static final int TYPE_PRIVATE_GROUP = 1;
        public static final int TYPE_DM = 2;
        public static final String COL_IS_STARRED = "is_starred";
        public static final String COL_IS_OPEN = "is_open";
        public static final String COL_NEEDS_MSG_SYNC = "needs_msg_sync";
        public static final String COL_DATA_BLOB = "msg_channel_blob";

    }

    /**
     * Boolean columns store these integers. Readers compare against BOOL_TRUE, so only 1 reads as
     * true.
     */
    public static final int BOOL_TRUE = 1;
    public static final int BOOL_FALSE = 0;

}
