/*
 * Static helpers that turn persisted messages into rows for a message list. getMessageObjRow picks
 * a row class from the message's subtype, its file and file mode, its attachments and whether it
 * is pending or failed. It passes the previous message along so rows can set their shadow and
 * quote-image flags through MessageUtils. Each row's view type is the ordinal of a RowType
 * constant. isMetadataRowType and getModelObject map that int back to a constant to decide whether
 * a row carries a message and to pull the message out.
 */
package com.Slack.ui.adapters.helpers;

import android.content.Context;
import android.support.annotation.Nullable;

import com.Slack.model.EventSubType;
import com.Slack.model.File;
import com.Slack.model.FileMode;
import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.ui.adapters.rows.AttachmentFieldsRow;
import com.Slack.ui.adapters.rows.AttachmentStandardRow;
import com.Slack.ui.adapters.rows.CommentRow;
import com.Slack.ui.adapters.rows.DateRow;
import com.Slack.ui.adapters.rows.FileRow;
import com.Slack.ui.adapters.rows.MessageRow;
import com.Slack.ui.adapters.rows.MsgChannelHeaderRow;
import com.Slack.ui.adapters.rows.NewMessagesRow;
import com.Slack.ui.adapters.rows.PendingOrFailedRow;
import com.Slack.ui.adapters.rows.PostRow;
import com.Slack.ui.adapters.rows.Row;
import com.Slack.ui.adapters.rows.SnippetRow;
import com.Slack.utils.MessageUtils;
import com.Slack.utils.TimeUtils;
import com.google.common.base.Preconditions;

import java.util.List;

public class MessageRowsHelper {

    @Nullable
    public static Row getDateRow(PersistedMessageObj newMessage, PersistedMessageObj lastMessage) {
        // A date row is returned only when neither message is pending or failed, a previous
        // message exists, and the two timestamps fall on different days. The first message
        // (lastMessage null) never gets one.
        return (!isPendingOrFailed(newMessage) && !isPendingOrFailed(lastMessage) && (lastMessage != null && !TimeUtils.areSameDay(newMessage.getModelObj().getTs(), lastMessage.getModelObj().getTs()))) ? createNewDateRow(newMessage.getModelObj().getTs()) : null;
    }

    public static Row getMessageObjRow(PersistedMessageObj newMessage, PersistedMessageObj lastMessage, Context context, String msgChannelId, String messagePerspectiveTitle) {
        File file = newMessage.getModelObj().getFile();
        List<Message.Attachment> attachments = newMessage.getModelObj().getAttachments();
        Row newRow;
        // The order of these checks decides the row type. A file comment wins over any file. A
        // message with both a file and attachments becomes a file, post or snippet row. An empty,
        // non-null attachments list still gives a standard attachment row. The pending-or-failed
        // row is used only when there is no file and no attachments.
        if (newMessage.getModelObj().getSubtype() == EventSubType.file_comment) {
            newRow = createCommentRow(context, newMessage, lastMessage, msgChannelId);
        } else if (file != null && file.getMode() == FileMode.post) {
            newRow = MessageRowsHelper.createPostRow(context, newMessage, msgChannelId);
        } else if (file != null && file.getMode() == FileMode.snippet) {
            newRow = MessageRowsHelper.createSnippetRow(context, newMessage, msgChannelId);
        } else if (file != null) {
            newRow = MessageRowsHelper.createFileRow(context, newMessage, msgChannelId);
        } else if (attachments != null && !attachments.isEmpty() && attachments.get(0).getFields() != null) {
            newRow = MessageRowsHelper.createFieldsAttachmentRow(context, newMessage, lastMessage, msgChannelId);
        } else if (attachments != null) {
            newRow = MessageRowsHelper.createAttachmentRow(context, newMessage, lastMessage, msgChannelId);
        } else if (isPendingOrFailed(newMessage)) {
            newRow = MessageRowsHelper.createPendingOrFailedRow(context, newMessage, lastMessage, msgChannelId);
        } else {
            newRow = MessageRowsHelper.createMsgRow(context, newMessage, lastMessage, messagePerspectiveTitle);
        }

        return newRow;
    }

    public static boolean isPendingOrFailed(PersistedMessageObj msg) {
        return (msg != null && (msg.isFailed() || msg.isPending()));
    }

    public static boolean isMetadataRowType(int rowType) {
        // Rejects ints past the last RowType ordinal before they are used as an index into
        // values().
        if (rowType >= RowType.values().length) {
            throw new IllegalStateException("Unknown rowtype! " + rowType);
        }

        RowType row = RowType.values()[rowType];
        switch (row) {
            // These types mark rows that carry no message; they match the constants for which
            // getModelObject has no case.
            case NEW_MESSAGES:
            case DATE:
            case MSG_CHANNEL_HDR:
            case STARRED_MSG_CHANNEL:
            case STARRED_COMMENT:
            case FILE_INFO_ROW:
                return true;

            default:
                return false;
        }
    }

    public static PersistedMessageObj getModelObject(Row row) {
        // The view type is read back as a RowType ordinal. Each cast holds because the matching
        // create helper builds that class with that ordinal.
        switch (RowType.values()[row.getViewType()]) {
            case MESSAGE:
                return ((MessageRow) row).getModelObject();
            case POST:
                return ((PostRow) row).getModelObject();
            case SNIPPET:
                return ((SnippetRow) row).getModelObject();
            case FILE:
                return ((FileRow) row).getModelObject();
            case COMMENT:
                return ((CommentRow) row).getModelObject();
            case ATTACHMENT_STANDARD:
                return ((AttachmentStandardRow) row).getModelObject();
            case ATTACHMENT_FIELDS:
                return ((AttachmentFieldsRow) row).getModelObject();
            case PENDING_OR_FAILED:
                return ((PendingOrFailedRow) row).getModelObject();
            default:
                throw new IllegalStateException("Rowtype does not represent a model object! " + RowType.values()[row.getViewType()]);
        }
    }

    //region Row creation helpers

    public static CommentRow createCommentRow(Context context, PersistedMessageObj msg, PersistedMessageObj last, String msgChannelId) {
        // With no previous message, the shadow and quote-image flags are left at whatever
        // CommentRow starts with.
        CommentRow commentRow = new CommentRow(context, RowType.COMMENT.ordinal(), msg, msgChannelId);
        if (last != null) {
            commentRow.setIsShadowComment(MessageUtils.isShadowComment(msg.getModelObj(), last.getModelObj()));
            commentRow.setShowQuoteImage(MessageUtils.showQuoteImage(msg.getModelObj(), last.getModelObj()));
        }
        return commentRow;
    }

    public static PostRow createPostRow(Context context, PersistedMessageObj msg, String msgChannelId) {
        return new PostRow(context, RowType.POST.ordinal(), msg, msgChannelId);
    }

    public static SnippetRow createSnippetRow(Context context, PersistedMessageObj msg, String msgChannelId) {
        return new SnippetRow(context, RowType.SNIPPET.ordinal(), msg, msgChannelId);
    }

    public static FileRow createFileRow(Context context, PersistedMessageObj msg, String msgChannelId) {
        return new FileRow(context, RowType.FILE.ordinal(), msg, msgChannelId);
    }

    public static AttachmentFieldsRow createFieldsAttachmentRow(Context context, PersistedMessageObj msg,
                                                                PersistedMessageObj last, String msgChannelId) {
        AttachmentFieldsRow fieldsRow = new AttachmentFieldsRow(context,
                RowType.ATTACHMENT_FIELDS.ordinal(), msg, msgChannelId);
        if (last != null) {
            fieldsRow.setIsShadowMessage(MessageUtils.isShadowMessage(msg.getModelObj(), last.getModelObj()));
        }
        return fieldsRow;
    }

    public static AttachmentStandardRow createAttachmentRow(Context context, PersistedMessageObj msg,
                                                            PersistedMessageObj last, String msgChannelId) {
        AttachmentStandardRow attachmentRow = new AttachmentStandardRow(context,
                RowType.ATTACHMENT_STANDARD.ordinal(), msg, msgChannelId);
        if (last != null) {
            attachmentRow.setIsShadowMessage(MessageUtils.isShadowMessage(msg.getModelObj(), last.getModelObj()));
        }
        return attachmentRow;
    }

    public static PendingOrFailedRow createPendingOrFailedRow(Context context, PersistedMessageObj msg,
                                                              PersistedMessageObj last, String msgChannelId) {
        PendingOrFailedRow row = new PendingOrFailedRow(context,
                RowType.PENDING_OR_FAILED.ordinal(), msg, msgChannelId);
        if (last != null) {
            row.setIsShadowMessage(MessageUtils.isShadowMessage(msg.getModelObj(), last.getModelObj()));
        }
        return row;
    }

    public static MessageRow createMsgRow(Context context, PersistedMessageObj msg, PersistedMessageObj last, String messagePerspectiveTitle) {
        // Unlike the other rows, MessageRow takes the title before the message and has no channel
        // id.
        MessageRow row = new MessageRow(context, RowType.MESSAGE.ordinal(), messagePerspectiveTitle, msg);
        if (last != null) {
            row.setIsShadowMessage(MessageUtils.isShadowMessage(msg.getModelObj(), last.getModelObj()));
        }
        return row;
    }

    public static NewMessagesRow createNewMessagesRow() {
        return new NewMessagesRow(RowType.NEW_MESSAGES.ordinal());
    }

    public static DateRow createNewDateRow(String ts) {
        // DateRow needs a timestamp; a null ts throws NullPointerException here.
        Preconditions.checkNotNull(ts);
        return new DateRow(ts, RowType.DATE.ordinal());
    }

    public static MsgChannelHeaderRow createMsgChannelHdrRow(String msgChannelDisplayName) {
        Preconditions.checkNotNull(msgChannelDisplayName);
        return new MsgChannelHeaderRow(RowType.MSG_CHANNEL_HDR.ordinal(), msgChannelDisplayName);
    }

    //endregion

    public static enum RowType {
        // *** DO NOT CHANGE THE ORDER OF THESE ELEMENTS ***
        MESSAGE,
        /**
         * Each constant's ordinal is the int view type stored in rows and decoded with
         * values()[...], so inserting a constant before others shifts the meaning of every later
         * int.
         */
        POST,
        SNIPPET,
        FILE,
        COMMENT,
        ATTACHMENT_STANDARD,
        ATTACHMENT_FIELDS,
        PENDING_OR_FAILED,
        /**
         * This constant and the five after it are exactly the ones isMetadataRowType reports as
         * true; getModelObject throws for them.
         */
        NEW_MESSAGES,
        DATE,
        MSG_CHANNEL_HDR,
        STARRED_MSG_CHANNEL,
        STARRED_COMMENT,
        FILE_INFO_ROW,
    }
}
