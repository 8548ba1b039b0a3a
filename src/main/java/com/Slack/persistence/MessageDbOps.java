/*
 * Stores, reads, updates and deletes chat messages in the SQLite "messages" table, where each row
 * is found by channel_id plus server timestamp ts, or by its local row id _id. Each row keeps
 * is_pending, is_failed and is_ephemeral flags beside message_blob, the whole Message serialized
 * by GsonInflater; reads rebuild it in pmoFromCursor, which wraps the inflated Message with its
 * row id and two flags. Multi-step operations (batch insert, mutate, remove, replace by local id,
 * newest ts per channel) run inside one non-exclusive transaction, so the helpers they call read
 * and write within it and commit or roll back together. List queries sort by ts descending with a
 * row limit, then read the cursor backwards so callers get oldest-first lists.
 */
package com.Slack.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.Slack.model.Message;
import com.Slack.model.PersistedMessageObj;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

import static com.Slack.persistence.SlackTables.BOOL_FALSE;
import static com.Slack.persistence.SlackTables.BOOL_TRUE;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

class MessageDbOps {

    /**
     * Sort strings are passed as the orderBy argument of SQLiteDatabase.query; in the selections
     * below each ? is bound, in order, to one element of the matching args array.
     */
    private static final String SORT_TS_DESCENDING = "ts DESC";
    private static final String SORT_TS_ASCENDING = "ts ASC";
    private static final String SORT_ID_ASCENDING = "_id ASC";
    private static final String SORT_ID_DESC_TS_ASC = "_id DESC, ts ASC";

    private static final String SEL_TS_AND_CHANNEL_EQUALS =
            "ts = ? AND channel_id = ?";

    /**
     * Used by getMessagesAfterTs: only rows strictly newer than the bound ts that are neither
     * pending, failed nor ephemeral.
     */
    private static final String SEL_TS_GT_CHANNEL_EQUALS_AND_NO_PENDING_FAILED_EPHEMERAL =
            "ts > ? AND "
                    + "channel_id = ? AND "
                    + "is_pending = 0 AND "
                    + "is_failed = 0 AND "
                    + "is_ephemeral = 0";

    private static final String SEL_CHANNEL_EQUALS =
            "channel_id = ?";

    /**
     * Rows that are neither pending nor failed; clearMessages and clearMessagesAfterTs delete only
     * these, so unsent local messages survive a clear.
     */
    private static final String SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED =
            "channel_id = ? AND "
                    + "is_pending = 0 AND "
                    + "is_failed = 0";

    private static final String SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED_TS_GT =
            "channel_id = ? AND "
                    + "is_pending = 0 AND "
                    + "is_failed = 0 AND "
                    + "ts > ?";

    private static final String SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED_EPHEMERAL =
            SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED + " AND "
                    + "is_ephemeral = 0";

    /**
     * Within one channel, the rows that the selection above leaves out; getMessages appends these
     * after the delivered ones.
     */
    private static final String SEL_CHAN_EQUALS_AND_PENDING_OR_FAILED =
            "channel_id = ? AND "
                    + "(is_pending = 1 OR "
                    + "is_failed = 1)";

    private static final String SEL_ALL_PENDING =
            "is_pending = 1";

    private static final String SEL_ROW_ID_EQUALS = "_id = ?";

    /**
     * Every query reads all seven columns, and pmoFromCursor looks each one up by name.
     */
    private static final String[] MESSAGE_PROJECTION_FULL = {
            "_id",
            "ts",
            "channel_id",
            "is_pending",
            "is_failed",
            "is_ephemeral",
            "message_blob",
    };

    /**
     * Builds a full row, with flags taken from the ts and isFailed. Example: a Message with a null
     * ts and isFailed false gives is_pending 1 and is_failed 0; the same Message with isFailed
     * true gives 0 and 1; a Message with a server ts and isFailed false gives 0 and 0.
     */
    private static ContentValues getMessageContentVals(
            @NonNull GsonInflater gsonInflater,
            @NonNull Message message,
            @NonNull String channelId,
            boolean isFailed) {

        ContentValues messageVals = new ContentValues();
        messageVals.put("ts", message.getTs());
        // channel_id comes from the parameter, not from the Message, so the caller decides which
        // channel the row belongs to.
        messageVals.put("channel_id", channelId);
        // If message is pending to be delivered to the backend (ie we have no
        // ts from server and may or may not have already attempted to send it
        messageVals.put("is_pending", message.getTs() == null && !isFailed ? BOOL_TRUE : BOOL_FALSE);
        messageVals.put("is_failed", isFailed ? BOOL_TRUE : BOOL_FALSE);
        messageVals.put("is_ephemeral", message.isEphemeral() ? BOOL_TRUE : BOOL_FALSE);
        // The blob is what reads return, while the ts and flag columns only serve selection and
        // sorting.
        messageVals.put("message_blob", gsonInflater.deflate(message));
        return messageVals;
    }

    /**
     * Only the blob is replaced, so the ts, channel and flag columns keep their old values even if
     * the mutated Message now holds a different ts.
     */
    private static ContentValues getReplaceMessageVals(
            @NonNull GsonInflater gsonInflater, @NonNull Message message) {
        ContentValues messageVals = new ContentValues();
        messageVals.put("message_blob", gsonInflater.deflate(message));
        return messageVals;
    }

    /**
     * Moves a row from pending to failed for markMessageUndelivered, leaving its blob and ts
     * untouched.
     */
    private static ContentValues getUpdateFailedMessageVals() {
        ContentValues messageVals = new ContentValues();
        messageVals.put("is_failed", Integer.valueOf(1));
        messageVals.put("is_pending", Integer.valueOf(0));
        return messageVals;
    }

    /**
     * Order is ts then channel, matching selections that begin with ts; clearMessagesAfterTs
     * builds its own array because its selection puts channel first.
     */
    private static String[] getTsChannelArgs(String ts, String channelId) {
        return new String[] {ts, channelId};
    }

    /**
     * insertOrThrow returns the new row id and throws SQLException if the row cannot be inserted.
     * Because isFailed is false here, a Message without a ts is stored as pending.
     */
    static long insertSingleMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull Message message, @NonNull String channelId) {
        checkNotNull(message);
        checkNotNull(channelId);
        return db.insertOrThrow("messages", null,
                getMessageContentVals(gsonInflater, message, channelId, false));
    }

    /**
     * All-or-nothing: if any insert throws, setTransactionSuccessful is skipped and endTransaction
     * rolls back every row inserted so far. An empty collection commits an empty transaction.
     */
    static void insertMessages(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull Collection<Message> messages, @NonNull String channelId) {

        checkNotNull(channelId);
        db.beginTransactionNonExclusive();
        try {
            for (Message message : messages) {
                insertSingleMessage(db, gsonInflater, message, channelId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the row as failed and not pending whatever its ts.
     */
    private static long insertFailedMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull Message message, @NonNull String channelId) {

        return db.insertOrThrow("messages", null,
                getMessageContentVals(gsonInflater, message, channelId, true));
    }

    /**
     * Throws unless exactly one row changed; called inside a transaction, the exception skips
     * setTransactionSuccessful, so the update is rolled back.
     */
    private static void updateMessageBlob(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull Message message, long existingRowId) {

        String selection = SEL_ROW_ID_EQUALS;
        String[] selectionArgs = { Long.toString(existingRowId) };
        int updateCount = db.update("messages",
                getReplaceMessageVals(gsonInflater, message), selection, selectionArgs);
        if (updateCount != 1) {
            throw new IllegalStateException(
                    "Invalid row update count. Should be 1, was: " + updateCount);
        }
    }

    /**
     * Read-modify-write of one message under a single transaction: load by channel and ts, ask
     * requiresMutation, let mutate change the in-memory Message, then write the blob back by local
     * id. If requiresMutation returns false, the transaction still commits with no write. A
     * missing message only logs a warning.
     */
    static void mutateMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, @NonNull String ts,
            @NonNull ModelMutateFunction<Message> mutateFunction) {

        Preconditions.checkNotNull(ts);
        Preconditions.checkNotNull(channelId);
        Preconditions.checkNotNull(mutateFunction);

        // Set inside the transaction but read only after endTransaction, so postMutation runs
        // after the write has been committed and never when no write happened or the write threw.
        boolean wasMutated = false;
        db.beginTransactionNonExclusive();
        try {
            PersistedMessageObj persistedMessageObj =
                    getMessage(db, gsonInflater, channelId, ts);
            if (persistedMessageObj == null) {
                Timber.w("Mutate failed: Message (%s/%s) does not exist in DB!", ts, channelId);
                // Nothing to mutate; the transaction ends without being marked successful
                return;
            }

            Message message = persistedMessageObj.getModelObj();
            if (mutateFunction.requiresMutation(message)) {
                mutateFunction.mutate(message);
                updateMessageBlob(db, gsonInflater, message, persistedMessageObj.getLocalId());
                wasMutated = true;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (wasMutated) {
            mutateFunction.postMutation();
        }
    }

    /**
     * Returns up to maxMessages messages oldest-first, delivered ones first, then up to 100
     * pending or failed ones. Example: maxMessages 50, with 50 delivered and 3 pending rows, gives
     * 53 items; the trim removes the first 3, the oldest delivered, leaving 47 delivered plus the
     * 3 pending. With maxMessages 0 the delivered query returns nothing and the trim then clears
     * the pending rows too.
     */
    static List<PersistedMessageObj> getMessages(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, int maxMessages) {
        checkNotNull(channelId);
        checkArgument(maxMessages >= 0);
        String[] selectionArgs = { channelId };

        // First we look up deliverable messages only and limit the result set to
        // the requested count
        List<PersistedMessageObj> results = doGetMessagesWithSelectionAndCount(
                db, gsonInflater, SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED, selectionArgs, maxMessages);

        // Then get anything pending or failed, capped at 100 items
        List<PersistedMessageObj> pending = doGetMessagesWithSelectionAndCount(
                db, gsonInflater, SEL_CHAN_EQUALS_AND_PENDING_OR_FAILED, selectionArgs, 100);
        results.addAll(pending);

        // Make sure we trim off the excess messages since transient ones (pending/failed)
        // are appended at the end
        if (results.size() > maxMessages) {
            // Clearing this sublist removes items from the front of the list, that is the oldest
            // delivered messages, so appended pending and failed items are dropped only when they
            // alone exceed maxMessages.
            results.subList(0, results.size() - maxMessages).clear();
        }
        return results;
    }

    /**
     * Pending rows from every channel, ordered by _id ascending rather than by ts, since pending
     * rows are stored without a ts when inserted through insertSingleMessage.
     */
    static List<PersistedMessageObj> getPendingMessages(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater) {
        Cursor c = db.query("messages",
                MESSAGE_PROJECTION_FULL, SEL_ALL_PENDING, null, null, null,
                SORT_ID_ASCENDING, null);

        List<PersistedMessageObj> results = new ArrayList<>(c.getCount());
        try {
            while (c.moveToNext()) {
                PersistedMessageObj pmo = pmoFromCursor(gsonInflater, c);
                results.add(pmo);
            }
        } finally {
            c.close();
        }
        return results;
    }

    /**
     * Because rows are sorted by ts descending before the limit, this returns the newest
     * numMessages rows above startTs, reordered oldest-first, not the ones just after startTs.
     * Ephemeral, pending and failed rows are excluded.
     */
    static List<PersistedMessageObj> getMessagesAfterTs(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, @NonNull String startTs, int numMessages) {
        Preconditions.checkNotNull(channelId);
        Preconditions.checkNotNull(startTs);
        Preconditions.checkArgument(numMessages >= 0);

        return doGetMessagesWithSelectionAndCount(db, gsonInflater,
                SEL_TS_GT_CHANNEL_EQUALS_AND_NO_PENDING_FAILED_EPHEMERAL,
                getTsChannelArgs(startTs, channelId), numMessages);

    }

    /**
     * limit must be non-negative, as new ArrayList throws on a negative capacity; public callers
     * check it, and getMessages passes a fixed 100.
     */
    private static List<PersistedMessageObj> doGetMessagesWithSelectionAndCount(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            String selection, String[] selectionArgs, int limit) {

        List<PersistedMessageObj> results = new ArrayList<>(limit);
        Cursor c = db.query("messages",
                MESSAGE_PROJECTION_FULL, selection, selectionArgs,
                null, null, SORT_TS_DESCENDING, Integer.toString(limit));

        try {
            // Visit rows in reverse order
            c.moveToPosition(c.getCount());
            while (c.moveToPrevious()) {
                PersistedMessageObj pmo = pmoFromCursor(gsonInflater, c);
                results.add(pmo);
            }
        } finally {
            c.close();
        }
        return results;
    }

    /**
     * Returns null when no row has this ts in this channel; the row's flags do not affect the
     * match.
     */
    @Nullable
    static PersistedMessageObj getMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, @NonNull String ts) {
        checkNotNull(channelId);
        checkNotNull(ts);

        String[] selectionArgs = getTsChannelArgs(ts, channelId);
        return doGetSingleMessageWithSelection(db, gsonInflater,
                SEL_TS_AND_CHANNEL_EQUALS, selectionArgs);
    }

    @Nullable
    static PersistedMessageObj getMessageByLocalId(@NonNull SQLiteDatabase db,
                                                   @NonNull GsonInflater gsonInflater,
                                                   long id) {
        // Local ids are row ids, so a negative id fails checkArgument with
        // IllegalArgumentException instead of querying.
        checkArgument(id >= 0);
        return doGetSingleMessageWithSelection(db, gsonInflater,
                SEL_ROW_ID_EQUALS, new String[] { Long.toString(id) });
    }

    static boolean hasMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, @NonNull String ts) {
        Preconditions.checkNotNull(channelId);
        Preconditions.checkNotNull(ts);
        // Existence test by fetching and inflating the whole row.
        return getMessage(db, gsonInflater, channelId, ts) != null;
    }

    /**
     * No sort and no limit; only the first row is read, after DbUtils.checkCursorCountOne has been
     * given the cursor, and null is returned when there is none.
     */
    @Nullable
    private static PersistedMessageObj doGetSingleMessageWithSelection(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            String selection, String[] selectionArgs) {
        PersistedMessageObj result = null;
        Cursor c = db.query("messages",
                MESSAGE_PROJECTION_FULL, selection,  selectionArgs,
                null, null, null);
        try {
            if (c.moveToFirst()) {
                DbUtils.checkCursorCountOne(c, 1);
                result = pmoFromCursor(gsonInflater, c);
            }
        } finally {
            c.close();
        }
        return result;
    }

    // Turn a cursor row into a PMO. Cursor assumed good at current position
    private static PersistedMessageObj pmoFromCursor(
            GsonInflater gsonInflater, Cursor c) {

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
        // projection. The Message, including its ts, comes from the blob, not from the ts column.
        String msgJson = c.getString(c.getColumnIndexOrThrow("message_blob"));
        Message message = gsonInflater.inflate(msgJson, Message.class);
        long rowId = c.getLong(c.getColumnIndexOrThrow("_id"));
        // A flag reads as true only when the stored int equals BOOL_TRUE; any other value reads as
        // false.
        boolean isPending = BOOL_TRUE == c.getInt(c.getColumnIndexOrThrow("is_pending"));
        boolean isFailed = BOOL_TRUE == c.getInt(c.getColumnIndexOrThrow("is_failed"));

        return PersistedMessageObj.from(message, rowId, isPending, isFailed);
    }

    /**
     * Returns the local id of the deleted row, or -1 when no row matched. The id lookup and the
     * delete share one transaction and commit together.
     */
    static long removeMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, @NonNull String messageTs) {
        checkNotNull(channelId);
        checkNotNull(messageTs);

        long deleteLocalId;
        db.beginTransactionNonExclusive();
        try {
            deleteLocalId = getLocalId(db, channelId, messageTs);
            if (deleteLocalId != -1) {
                removeMessageById(db, deleteLocalId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return deleteLocalId;
    }

    /**
     * Also used directly by updateMessageByLocalId. A count other than 1 only logs a warning and
     * does not throw, so an enclosing transaction still commits.
     */
    static void removeMessageById(@NonNull SQLiteDatabase db, long messageId) {
        int deleteCount = db.delete("messages",
                SEL_ROW_ID_EQUALS, new String[]{ Long.toString(messageId) });
        if (deleteCount != 1) {
            Timber.w("Failed to or already deleted row with id: %s", messageId);
        }
    }

    static void clearMessages(@NonNull SQLiteDatabase db, @NonNull String channelId) {
        checkNotNull(channelId);
        // Pending and failed rows of the channel are kept.
        int deleteCount = db.delete("messages",
                SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED,
                new String[]{ channelId });
        Timber.d("Cleared %d messages from channel %s", deleteCount, channelId);
    }

    static void clearMessagesAfterTs(
            @NonNull SQLiteDatabase db, @NonNull String channelId, @NonNull String ts) {
        checkNotNull(channelId);
        checkNotNull(ts);
        // Args are channel then ts to match this selection's order; only delivered rows with ts
        // strictly greater than ts are deleted.
        int deleteCount = db.delete("messages",
                SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED_TS_GT,
                new String[]{ channelId, ts });
        Timber.d("Cleared %d messages from channel %s after ts %s", deleteCount, channelId, ts);
    }

    /**
     * Pending and failed rows are never candidates; includeEphemeral false also skips ephemeral
     * ones. Returns null when the channel has no such row.
     */
    @Nullable
    static PersistedMessageObj getMostRecentMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, boolean includeEphemeral) {
        checkNotNull(channelId);
        return doGetSingleMessageWithSort(db, gsonInflater, channelId, SORT_TS_DESCENDING, includeEphemeral);
    }

    @Nullable
    static PersistedMessageObj getOldestMessage(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            @NonNull String channelId, boolean includeEphemeral) {
        checkNotNull(channelId);
        // Same as getMostRecentMessage but sorted ts ascending, so the first row is the oldest.
        return doGetSingleMessageWithSort(db, gsonInflater, channelId, SORT_TS_ASCENDING, includeEphemeral);
    }

    @Nullable
    private static PersistedMessageObj doGetSingleMessageWithSort(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            String channelId, String sortBy, boolean includeEphemeral){

        PersistedMessageObj result = null;
        String selection;
        if (includeEphemeral) {
            selection = SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED;
        } else {
            selection = SEL_CHAN_EQUALS_AND_NO_PENDING_FAILED_EPHEMERAL;
        }
        // The limit "1" keeps the cursor to a single row, the first in sortBy order.
        Cursor c = db.query("messages",
                MESSAGE_PROJECTION_FULL, selection, new String[] { channelId },
                null, null, sortBy, "1");

        try {
            if (c.moveToFirst()) {
                DbUtils.checkCursorCountOne(c, 1);
                result = pmoFromCursor(gsonInflater, c);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Returns the _id for this ts and channel, or -1 as a "not found" marker that removeMessage
     * checks before deleting.
     */
    private static long getLocalId(
            @NonNull SQLiteDatabase db, String channelId, String messageTs) {

        String[] selectionArgs = getTsChannelArgs(messageTs, channelId);
        Cursor idCursor = db.query("messages",
                MESSAGE_PROJECTION_FULL, SEL_TS_AND_CHANNEL_EQUALS, selectionArgs,
                null, null, null);

        long result = -1;
        try {
            if (idCursor.moveToFirst()) {
                DbUtils.checkCursorCountOne(idCursor, 1);
                result = idCursor.getLong(idCursor.getColumnIndexOrThrow("_id"));
            }
        } finally {
            idCursor.close();
        }
        return result;
    }

    /**
     * Replaces a row by inserting newMessage as a new row and then deleting the old one, returning
     * the new row id, which differs from targetLocalId. If the insert throws, nothing commits and
     * the old row stays; if the old row is missing, the delete only logs and the insert still
     * commits.
     */
    static long updateMessageByLocalId(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            long targetLocalId, @NonNull String channelId, @NonNull Message newMessage) {
        checkArgument(targetLocalId >= 0);
        checkNotNull(channelId);
        checkNotNull(newMessage);

        long newId;
        db.beginTransactionNonExclusive();
        try {
            newId = insertSingleMessage(db, gsonInflater, newMessage, channelId);
            removeMessageById(db, targetLocalId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return newId;
    }

    static long markMessageUndelivered(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater, long localId) {

        checkArgument(localId >= 0);
        // The update count is not checked, so localId is returned unchanged even when no row
        // matched.
        db.update("messages", getUpdateFailedMessageVals(),
                SEL_ROW_ID_EQUALS, new String[] {String.valueOf(localId)});
        return localId;
    }

    /**
     * Maps each channel id to the ts of its newest non-pending, non-failed row; channels with no
     * such row are left out, and a repeated id just writes the same entry again. A null channel id
     * or a null ts in the chosen Message throws NullPointerException and ends the transaction
     * without commit.
     */
    static Map<String, String> getNewestCachedMessageTsForChannels(
            @NonNull SQLiteDatabase db, @NonNull GsonInflater gsonInflater,
            List<String> channelIds, boolean includeEphemeralMessages) {

        Map<String, String> results = new HashMap<>();
        db.beginTransactionNonExclusive();
        try {
            for (String channelId : channelIds) {
                checkNotNull(channelId);
                PersistedMessageObj persistedMessageObj =
                        getMostRecentMessage(db, gsonInflater, channelId, includeEphemeralMessages);
                if (persistedMessageObj != null) {
                    results.put(channelId, checkNotNull(persistedMessageObj.getModelObj().getTs()));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    static long getMessageCount(
            @NonNull SQLiteDatabase db, @NonNull String channelId) {
        // Counts every row of the channel, including pending, failed and ephemeral ones.
        return DatabaseUtils.queryNumEntries(
                db, "messages", SEL_CHANNEL_EQUALS, new String[] {channelId});
    }

    static void clearAllMessages(@NonNull SQLiteDatabase db) {
        // Deletes every row in all channels, whatever its flags.
        db.delete("messages", null, null);
    }

    private MessageDbOps() {
        // no instances
    }
}
