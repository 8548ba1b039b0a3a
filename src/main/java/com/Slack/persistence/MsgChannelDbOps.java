/*
 * Stores Channel, Group and DM models as rows of one SQLite table. Each row holds the id, a type
 * code, a name-or-user column, open, starred and sync flags, and the whole model serialized by
 * GsonInflater. Inserts write identity values (id and sync flag) together with the mutable values,
 * while updates write only the mutable part, so a row's id and sync flag survive a mutation. Reads
 * rebuild the model from the blob in pmoFromCursor and wrap it with the row id and sync flag. Bulk
 * set methods replace all rows of one type inside a transaction, and mutate methods read, change
 * and write inside one transaction before calling postMutation.
 */
package com.Slack.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import com.Slack.model.Channel;
import com.Slack.model.DM;
import com.Slack.model.Group;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.persistence.SlackTables.MessagingChannelTable;
import com.Slack.utils.GsonInflater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

import static com.Slack.persistence.SlackTables.BOOL_FALSE;
import static com.Slack.persistence.SlackTables.BOOL_TRUE;
import static com.google.common.base.Preconditions.checkNotNull;

class MsgChannelDbOps {

    /**
     * The parameterized selections take their value from selectionArgs. The three type selections
     * below embed the integer code inline, so they are queried with null args.
     */
    private static final String SEL_NAME_OR_USER_EQUALS = SlackTables.MessagingChannelTable.COL_NAME_OR_USER + " = ?";
    private static final String SEL_ID_EQUALS = SlackTables.MessagingChannelTable.COL_DATA_ID + " = ?";
    private static final String SEL_NEEDS_SYNC = SlackTables.MessagingChannelTable.COL_NEEDS_MSG_SYNC + " = ?";
    private static final String SEL_ALL_CHANNEL = SlackTables.MessagingChannelTable.COL_TYPE + " = " + MessagingChannelTable.TYPE_CHANNEL;
    private static final String SEL_ALL_PRIVATE_GROUP = SlackTables.MessagingChannelTable.COL_TYPE + " = " + MessagingChannelTable.TYPE_PRIVATE_GROUP;
    private static final String SEL_ALL_DM = SlackTables.MessagingChannelTable.COL_TYPE + " = " + MessagingChannelTable.TYPE_DM;

    /**
     * Every read uses this projection. pmoFromCursor and the sync query look up _ID, type, sync
     * flag and blob by name through getColumnIndexOrThrow, so dropping one of those columns makes
     * reads throw.
     */
    private static final String[] MSG_CHANNEL_PROJECTION_FULL = new String[]{
            BaseColumns._ID,
            MessagingChannelTable.COL_DATA_ID,
            MessagingChannelTable.COL_NAME_OR_USER,
            MessagingChannelTable.COL_TYPE,
            MessagingChannelTable.COL_IS_STARRED,
            MessagingChannelTable.COL_IS_OPEN,
            MessagingChannelTable.COL_NEEDS_MSG_SYNC,
            MessagingChannelTable.COL_DATA_BLOB,
    };

    /**
     * Builds the full row for an insert: identity columns plus mutable columns. Both Channel and
     * Group go through here.
     */
    private static ContentValues getMultipartyChannelVals(GsonInflater inflater, MultipartyChannel multipartyChannel, boolean needsSync) {
        ContentValues values = new ContentValues();
        values.putAll(getMsgChannelVals(inflater, multipartyChannel, needsSync));
        values.putAll(getMutableMultipartyChannelVals(inflater, multipartyChannel));
        return values;
    }

    private static ContentValues getDmVals(GsonInflater inflater, DM dm, boolean needsSync) {
        ContentValues values = new ContentValues();
        values.putAll(getMsgChannelVals(inflater, dm, needsSync));
        values.putAll(getMutableDmVals(inflater, dm));
        return values;
    }

    /**
     * Identity part only. It is written on insert and never by the update methods, so mutating a
     * channel leaves its id and needs-sync flag as stored.
     */
    private static ContentValues getMsgChannelVals(GsonInflater inflater, MessagingChannel channel, boolean needsSync) {
        ContentValues values = new ContentValues();
        values.put(MessagingChannelTable.COL_DATA_ID, channel.getId());
        values.put(MessagingChannelTable.COL_NEEDS_MSG_SYNC, needsSync ? BOOL_TRUE : BOOL_FALSE);
        return values;
    }

    private static ContentValues getMutableMultipartyChannelVals(GsonInflater inflater, MultipartyChannel multipartyChannel) {
        ContentValues values = new ContentValues();
        values.put(MessagingChannelTable.COL_NAME_OR_USER, multipartyChannel.getName());
        // The stored open flag is the inverse of archived: an archived channel gets 0, any other
        // gets 1.
        values.put(MessagingChannelTable.COL_IS_OPEN, (multipartyChannel.isArchived() ? 0 : 1));
        values.putAll(getMutableMsgChannelVals(inflater, multipartyChannel));
        return values;
    }

    private static ContentValues getMutableDmVals(GsonInflater inflater, DM dm) {
        ContentValues values = new ContentValues();
        // For a DM the name/user column holds the user value, which is why a lookup through
        // getMsgChannelByName can also match a DM by its user.
        values.put(MessagingChannelTable.COL_NAME_OR_USER, dm.getUser());
        values.put(MessagingChannelTable.COL_IS_OPEN, (dm.isOpen() ? BOOL_TRUE : BOOL_FALSE));
        values.putAll(getMutableMsgChannelVals(inflater, dm));
        return values;
    }

    private static ContentValues getMutableMsgChannelVals(GsonInflater inflater, MessagingChannel channel) {
        ContentValues values = new ContentValues();
        // The type code is chosen by checking channel, then group, then DM. A model that answers
        // none of the three throws, aborting whatever insert or update was building the row.
        if (channel.isChannel()) {
            values.put(MessagingChannelTable.COL_TYPE, MessagingChannelTable.TYPE_CHANNEL);
        } else if (channel.isGroup()) {
            values.put(MessagingChannelTable.COL_TYPE, MessagingChannelTable.TYPE_PRIVATE_GROUP);
        } else if (channel.isDM()) {
            values.put(MessagingChannelTable.COL_TYPE, MessagingChannelTable.TYPE_DM);
        } else {
            throw new IllegalStateException("Invalid Messaging Channel Type!");
        }
        // The blob is the only column read back when rebuilding the model; the other columns serve
        // selection and filtering.
        values.put(MessagingChannelTable.COL_DATA_BLOB, inflater.deflate(channel));
        values.put(MessagingChannelTable.COL_IS_STARRED, channel.isStarred());
        return values;
    }

    /**
     * Sets only the sync flag, leaving every other column of the row unchanged.
     */
    private static ContentValues getChannelIsSyncedVal() {
        ContentValues values = new ContentValues();
        values.put(MessagingChannelTable.COL_NEEDS_MSG_SYNC, BOOL_FALSE);
        return values;
    }

    //region DATA MODIFICATION ====================================================================

    static void insertMultipartyChannel(SQLiteDatabase db, GsonInflater inflater, MultipartyChannel multipartyChannel, boolean needsMsgSync) {
        checkNotNull(multipartyChannel);
        // insertOrThrow throws on failure instead of returning -1. Inside the set methods this
        // aborts the loop, and because setTransactionSuccessful is never reached, the whole
        // replacement rolls back.
        db.insertOrThrow(MessagingChannelTable.TABLE_NAME, null,
                getMultipartyChannelVals(inflater, multipartyChannel, needsMsgSync));
    }

    static void insertDm(SQLiteDatabase db, GsonInflater inflater, DM dm, boolean needsMsgSync) {
        checkNotNull(dm);
        db.insertOrThrow(MessagingChannelTable.TABLE_NAME, null,
                getDmVals(inflater, dm, needsMsgSync));
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    static void mutateChannel(SQLiteDatabase db,
                      GsonInflater inflater,
                      String channelId, ModelMutateFunction<Channel> mutateFunction) {
        checkNotNull(channelId);
        boolean needPostOp = false;

        // Read, mutate and write share one transaction, so the row cannot change between loading
        // the blob and saving it back.
        db.beginTransaction();
        try {
            PersistedMsgChannelObj<Channel> channelPmo = getMsgChannel(db, inflater, channelId, Channel.class);
            // Returning inside try skips setTransactionSuccessful, so endTransaction rolls back;
            // nothing has been written at this point.
            if (channelPmo == null) {
                Timber.w("Mutate failed: DM (%s) does not exist in DB!", channelId);
                return;
            }

            Channel channel = channelPmo.getModelObj();
            // When no change is required the row is not rewritten and postMutation is skipped, but
            // the transaction still commits.
            if (mutateFunction.requiresMutation(channel)) {
                mutateFunction.mutate(channel);
                updateMultipartyChannel(db, inflater, channel);
                needPostOp = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        //Perform post-op after transaction completes
        if (needPostOp) {
            // Runs only after endTransaction, and only when a mutation was written. If the update
            // threw, the exception propagates and this call never happens.
            mutateFunction.postMutation();
        }
    }

    static void mutateDM(SQLiteDatabase db,
                              GsonInflater inflater,
                              String dmId, ModelMutateFunction<DM> mutateFunction) {
        checkNotNull(dmId);
        boolean needPostOp = false;

        db.beginTransaction();
        try {
            PersistedMsgChannelObj<DM> dmPmo = getMsgChannel(db, inflater, dmId, DM.class);
            if (dmPmo == null) {
                Timber.w("Mutate failed: DM (%s) does not exist in DB!", dmId);
                return;
            }

            DM dm = dmPmo.getModelObj();
            if (mutateFunction.requiresMutation(dm)) {
                mutateFunction.mutate(dm);
                // The DM update writes the user column and the DM's own isOpen flag rather than
                // the archived-based flag used for channels and groups.
                updateDm(db, inflater, dm);
                needPostOp = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        //Perform post-op after transaction completes
        if (needPostOp) {
            mutateFunction.postMutation();
        }
    }

    static void mutateGroup(SQLiteDatabase db,
                     GsonInflater inflater,
                     String groupId, ModelMutateFunction<Group> mutateFunction) {
        checkNotNull(groupId);
        boolean needPostOp = false;

        db.beginTransaction();
        try {
            PersistedMsgChannelObj<Group> groupPmo = getMsgChannel(db, inflater, groupId, Group.class);
            if (groupPmo == null) {
                Timber.w("Mutate failed: DM (%s) does not exist in DB!", groupId);
                return;
            }

            Group group = groupPmo.getModelObj();
            if (mutateFunction.requiresMutation(group)) {
                mutateFunction.mutate(group);
                // A Group is written through the same multiparty update as a Channel.
                updateMultipartyChannel(db, inflater, group);
                needPostOp = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        //Perform post-op after transaction completes
        if (needPostOp) {
            mutateFunction.postMutation();
        }
    }

    /**
     * Writes only the mutable columns of the row whose id matches.
     */
    private static void updateMultipartyChannel(SQLiteDatabase db, GsonInflater inflater, MultipartyChannel multipartyChannel) {
        int mutateCount = db.update(MessagingChannelTable.TABLE_NAME,
                getMutableMultipartyChannelVals(inflater, multipartyChannel),
                SEL_ID_EQUALS, new String[]{multipartyChannel.getId()});
        // Exactly one row must match. Zero or several throws, and inside a mutate method that
        // exception prevents the commit.
        if (mutateCount != 1) {
            throw new IllegalStateException("Invalid row update count. Should be 1, was: " + mutateCount);
        }
    }
    private static void updateDm(SQLiteDatabase db, GsonInflater inflater, DM dm) {
        int mutateCount = db.update(MessagingChannelTable.TABLE_NAME,
                getMutableDmVals(inflater, dm),
                SEL_ID_EQUALS, new String[]{dm.getId()});
        if (mutateCount != 1) {
            throw new IllegalStateException("Invalid row update count. Should be 1, was: " + mutateCount);
        }
    }

    /**
     * An unknown id is not an error; a zero update count is only logged.
     */
    static void markMessagingChannelSynced(SQLiteDatabase db, String msgChannelId) {
        int count = db.update(MessagingChannelTable.TABLE_NAME, getChannelIsSyncedVal(),
                SEL_ID_EQUALS, new String[]{msgChannelId});
        Timber.d("Marking msgChannel with id: %s as synced: %s",
                msgChannelId, count == 1 ? "found and marked" : "not found");
    }

    static void setChannels(SQLiteDatabase db, GsonInflater inflater, Collection<Channel> channels) {
        db.beginTransactionNonExclusive();
        try {
            // Delete and reinsert happen in one transaction, so a failure partway through leaves
            // the previous channel rows in place.
            clearWithSelection(db, SEL_ALL_CHANNEL);
            for (Channel chan : channels) {
                // A channel needs message sync only when isMember is true and it is not archived,
                // so an archived channel the user belongs to is stored with the flag false.
                insertMultipartyChannel(db, inflater, chan, chan.isMember() && !chan.isArchived());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void setDMs(SQLiteDatabase db, GsonInflater inflater, Collection<DM> dms) {
        db.beginTransactionNonExclusive();
        try {
            clearWithSelection(db, SEL_ALL_DM);
            for (DM dm : dms) {
                // Open DMs are flagged for sync; closed ones are stored with the flag cleared.
                insertDm(db, inflater, dm, dm.isOpen());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void setGroups(SQLiteDatabase db, GsonInflater inflater, Collection<Group> groups) {
        db.beginTransactionNonExclusive();
        try {
            clearWithSelection(db, SEL_ALL_PRIVATE_GROUP);
            for (Group group : groups) {
                // Groups use isOpen instead of membership: the group must be open and not archived
                // to need sync.
                insertMultipartyChannel(db, inflater, group, group.isOpen() && !group.isArchived());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void clearWithSelection(SQLiteDatabase db, String selection) {
        // The selection args are null, so the selection must carry its value inline, as the
        // SEL_ALL_* constants do.
        db.delete(MessagingChannelTable.TABLE_NAME, selection, null);
    }

    static boolean removeMsgChannel(SQLiteDatabase db, GsonInflater inflater, String msgChannelId) {
        checkNotNull(msgChannelId);
        int count = db.delete(MessagingChannelTable.TABLE_NAME,
                SEL_ID_EQUALS, new String[] {msgChannelId});
        // Returns true only when exactly one row was deleted; an unknown id gives false.
        return count == 1;
    }

    //endregion ============================================================

    //region DATA QUERIES =========================================================================

    static List<PersistedMsgChannelObj<? extends MessagingChannel>> getMessagingChannelSyncNeeded(SQLiteDatabase db, GsonInflater inflater) {
        // Selects rows whose sync flag equals BOOL_TRUE, passed as the string "1".
        Cursor cursor = db.query(MessagingChannelTable.TABLE_NAME, MSG_CHANNEL_PROJECTION_FULL,
                SEL_NEEDS_SYNC, new String[] {Integer.toString(BOOL_TRUE)},
                null, null, null, null);
        List<PersistedMsgChannelObj<? extends MessagingChannel>> pmos = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Each row's type code picks the class to inflate; for example, type 2 is inflated
                // as DM. An unknown code throws, and the finally block still closes the cursor.
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(MessagingChannelTable.COL_TYPE));
                Class clazz;
                switch (type) {
                    case MessagingChannelTable.TYPE_CHANNEL:
                        clazz = Channel.class;
                        break;
                    case MessagingChannelTable.TYPE_PRIVATE_GROUP:
                        clazz = Group.class;
                        break;
                    case MessagingChannelTable.TYPE_DM:
                        clazz = DM.class;
                        break;
                    default:
                        throw new IllegalStateException("Invalid type: " + type);
                }

                PersistedMsgChannelObj<? extends MessagingChannel> pmo = pmoFromCursor(inflater, cursor, clazz);
                pmos.add(pmo);
            }
        } finally {
            cursor.close();
        }
        return pmos;
    }

    @Nullable
    static <U extends MessagingChannel> PersistedMsgChannelObj<U> getMsgChannelByName(SQLiteDatabase db, GsonInflater inflater,
                                                       String msgChannelName, Class<U> type) {
        // The selection does not filter by type, so the matching row may be of any type. Its blob
        // is still inflated as the requested class.
        Cursor cursor = db.query(MessagingChannelTable.TABLE_NAME, MSG_CHANNEL_PROJECTION_FULL,
                SEL_NAME_OR_USER_EQUALS, new String[]{msgChannelName}, null, null, null);
        return doGetMsgChannelFromCursor(cursor, inflater, type);
    }

    @Nullable
    private static <U extends MessagingChannel> PersistedMsgChannelObj<U> doGetMsgChannelFromCursor(Cursor cursor, GsonInflater inflater,
                                                                 Class<U> type) {
        PersistedMsgChannelObj<U> msgChannel = null;
        try {
            // Returns null when no row matches. Only the first row is converted, and the cursor is
            // closed in every case, including when conversion throws.
            if (cursor.moveToFirst()) {
                DbUtils.checkCursorCountOne(cursor, 1);
                msgChannel = pmoFromCursor(inflater, cursor, type);
            }
        } finally {
            cursor.close();
        }
        return msgChannel;
    }

    @Nullable
    static <U extends MessagingChannel> PersistedMsgChannelObj<U> getMsgChannel(SQLiteDatabase db, GsonInflater inflater,
                                                String msgChannelId, Class<U> type) {
        // Same lookup as by name, but matched on the id column.
        Cursor cursor = db.query(MessagingChannelTable.TABLE_NAME, MSG_CHANNEL_PROJECTION_FULL,
                SEL_ID_EQUALS, new String[]{msgChannelId}, null, null, null);
        return doGetMsgChannelFromCursor(cursor, inflater, type);
    }

    static List<PersistedMsgChannelObj<DM>> getAllDms(SQLiteDatabase db, GsonInflater inflater) {
        return getAllChannelsOfType(db, inflater, SEL_ALL_DM, DM.class);
    }

    static List<PersistedMsgChannelObj<Channel>> getAllChannels(SQLiteDatabase db, GsonInflater inflater) {
        return getAllChannelsOfType(db, inflater, SEL_ALL_CHANNEL, Channel.class);
    }

    static List<PersistedMsgChannelObj<Group>> getAllGroups(SQLiteDatabase db, GsonInflater inflater) {
        return getAllChannelsOfType(db, inflater, SEL_ALL_PRIVATE_GROUP, Group.class);
    }

    /**
     * The requested class is not checked against the stored type column. Correctness depends on
     * the selection limiting rows to the matching type code, as the three public callers do.
     */
    private static <U extends MessagingChannel> List<PersistedMsgChannelObj<U>> getAllChannelsOfType(SQLiteDatabase db, GsonInflater inflater, String select,
                                                                  Class<U> type) {
        // get all channels matching the selection from the MsgChannel table
        Cursor cursor = db.query(MessagingChannelTable.TABLE_NAME, MSG_CHANNEL_PROJECTION_FULL,
                select, null, null, null, null);

        // create a list of PersistedMsgChannelObj<U> using the cursor
        List<PersistedMsgChannelObj<U>> pmos = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                PersistedMsgChannelObj<U> pmo =
                        pmoFromCursor(inflater, cursor, type);
                pmos.add(pmo);
            }
        } finally {
            cursor.close();
        }
        return pmos;
    }
    //endregion ============================================================

    //region PMO CONVERSION ========================================================================
    private static <U extends MessagingChannel> PersistedMsgChannelObj<U> pmoFromCursor(
            GsonInflater inflater, Cursor cursor, Class<U> type) {
        // This is the SQLite row id, not the model id stored inside the blob.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        // Only a stored value equal to BOOL_TRUE counts as needing sync; any other value reads as
        // false.
        boolean needsSync = (cursor.getInt(cursor.getColumnIndexOrThrow(MessagingChannelTable.COL_NEEDS_MSG_SYNC)) == BOOL_TRUE);
        String dataJson = cursor.getString(cursor.getColumnIndexOrThrow(MessagingChannelTable.COL_DATA_BLOB));
        U messagingChannel = inflater.inflate(dataJson, type);
        return PersistedMsgChannelObj.from(messagingChannel, id, needsSync);
    }
    //endregion ====================================================================================
}
