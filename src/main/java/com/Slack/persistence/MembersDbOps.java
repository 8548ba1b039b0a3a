/*
 * Reads and writes users and bots as rows of the "members" table, each holding the id, a type
 * taken from the id's first letter, the name, a visibility flag and the member serialized to JSON
 * by GsonInflater. Bulk writes (setUsers, setBots, updateUsersVisibility) and read-modify-write
 * mutations wrap their steps in one non-exclusive transaction, so an exception rolls back every
 * change in the batch. Single-row reads and updates demand exactly one matching row and throw
 * IllegalStateException otherwise. Reads inflate the JSON blob back into the requested model class
 * and pair it with the row's _id in a PersistedModelObj.
 */
package com.Slack.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.Slack.model.Bot;
import com.Slack.model.Member;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.User;
import com.Slack.persistence.SlackTables.MembersTable;
import com.Slack.utils.GsonInflater;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

import static com.Slack.persistence.SlackTables.BOOL_FALSE;
import static com.Slack.persistence.SlackTables.BOOL_TRUE;

/**
 * Static helpers for reading and writing users and bots in the members table.
 */
class MembersDbOps {

    /**
     * Every read uses this column set; pmoFromCursor looks up _id, member_blob and member_visible
     * by name, so dropping one makes getColumnIndexOrThrow throw.
     */
    private static final String[] MEMBERS_TABLE_PROJECTION_FULL = {
            "_id",
            "member_id",
            "member_type",
            "member_visible",
            "member_blob",
    };

    /**
     * These literal type values have to match what getMemberType writes from MembersTable, or
     * clears and map reads select the wrong rows.
     */
    private static final String SEL_USERS = "member_type = 0";
    private static final String SEL_BOTS = "member_type = 1";
    private static final String SEL_ID_EQUALS = "member_id = ?";
    private static final String SEL_USERNAME_EQUALS = "member_name = ?";

    private static final String SEL_VISIBLE_USERS =
            "member_visible = 1";

    private static ContentValues getMemberContentVals(GsonInflater gsonInflater, Member member) {
        ContentValues cv = new ContentValues();
        cv.put("member_id", member.getId());
        cv.put("member_type", getMemberType(member.getId()));
        cv.put("member_name", member.getName());
        cv.put("member_blob", gsonInflater.deflate(member));
        // Only non-deleted members that are not Bot instances are written visible; a deleted user
        // or any bot starts with BOOL_FALSE.
        cv.put("member_visible", !member.isDeleted() && !(member instanceof Bot) ? BOOL_TRUE : BOOL_FALSE);
        return cv;
    }

    private static int getMemberType(String id) {
        int memberType = MembersTable.TYPE_USER;
        // The id's first character decides the type: "U12" gives TYPE_USER, "B34" gives TYPE_BOT,
        // and "X1" throws IllegalStateException; an empty id throws
        // StringIndexOutOfBoundsException from charAt.
        switch (id.charAt(0)) {
            case 'U':   memberType = MembersTable.TYPE_USER; break;
            case 'B':   memberType = MembersTable.TYPE_BOT; break;

            default: throw new IllegalStateException("Invalid member ID: " + id);
        }
        return memberType;
    }

    /**
     * Replacement touches only blob and name, so member_type and member_visible keep their stored
     * values.
     */
    private static ContentValues getReplaceMemberVals(GsonInflater gsonInflater, Member member) {
        ContentValues cv = new ContentValues();
        cv.put("member_blob", gsonInflater.deflate(member));
        cv.put("member_name", member.getName());
        return cv;
    }

    private static ContentValues getMemberVisibilityVal(boolean isVisible) {
        ContentValues cv = new ContentValues();
        cv.put("member_visible", isVisible ? BOOL_TRUE : BOOL_FALSE);
        return cv;
    }

    static void setMember(SQLiteDatabase db, GsonInflater gsonInflater, Member member) {
        Preconditions.checkNotNull(member);
        if (member instanceof User) {
            Preconditions.checkNotNull(((User)member).getPresence(),
                    "setMember requires presence to be non-null");
        }
        // insertOrThrow raises SQLException on failure instead of returning -1, which lets
        // setUsers and setBots roll back their whole batch.
        db.insertOrThrow("members", null, getMemberContentVals(gsonInflater, member));
    }

    static void replaceMember(SQLiteDatabase db, GsonInflater gsonInflater, Member member) {
        Preconditions.checkNotNull(member);
        if (member instanceof User) {
            User newUser = (User)member;
            // Callers are expected to pass a user without presence; a non-null one is logged, not
            // rejected, and execution continues.
            if (newUser.getPresence() != null) {
                Exception e = new IllegalStateException("replaceMember passed member with non-null presence");
                Timber.e(e, e.getMessage());
            }
            // Keep the presence already stored for this user
            PersistedModelObj<User> currentUser = doGetUserOrBot(db, gsonInflater, member.getId(), User.class);
            // If no row exists, presence stays as passed and the update below matches zero rows,
            // so the method throws.
            if (currentUser != null) newUser.setPresence(currentUser.getModelObj().getPresence());
        }

        int updateCount = db.update(
                "members",
                getReplaceMemberVals(gsonInflater, member),
                SEL_ID_EQUALS,
                new String[]{member.getId()});

        // 0 means the id is not stored and more than 1 means duplicated ids; both throw
        // IllegalStateException.
        if (updateCount != 1) {
            throw new IllegalStateException("Invalid row update count. Should be 1, was: " + updateCount);
        }
    }

    private static void clearUsers(SQLiteDatabase db) {
        db.delete("members", SEL_USERS, null);
    }

    private static void clearBots(SQLiteDatabase db) {
        db.delete("members", SEL_BOTS, null);
    }

    static void setUsers(SQLiteDatabase db, GsonInflater gsonInflater, Collection<User> users) {
        // Clearing and reinserting share one transaction: any exception, such as a User with null
        // presence, skips setTransactionSuccessful, so endTransaction rolls back and the old users
        // stay. An empty collection commits with no users left.
        db.beginTransactionNonExclusive();
        try {
            clearUsers(db);
            for (User u : users) {
                setMember(db, gsonInflater, u);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void setBots(SQLiteDatabase db, GsonInflater gsonInflater, Collection<Bot> bots) {
        // Same replace-all pattern as setUsers, applied to rows of the bot type.
        db.beginTransactionNonExclusive();
        try {
            clearBots(db);
            for (Bot b : bots) {
                setMember(db, gsonInflater, b);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Call from non main thread
     */
    static void mutateUser(SQLiteDatabase db, GsonInflater gsonInflater, String userId, ModelMutateFunction<User> modelMutate) {
        Preconditions.checkNotNull(userId);

        boolean mutationPerformed = false;
        // Mutation rw lock start
        db.beginTransactionNonExclusive();
        // The read, the requiresMutation test, the mutate and the blob write share one transaction
        // and commit together or not at all.
        try {
            PersistedModelObj<User> persistedModelObj = getUser(db, gsonInflater, userId);

            if (persistedModelObj == null) {
                Timber.w("Mutate failed: User (%s) does not exist in DB!", userId);
                // Returning here still runs the finally block; endTransaction without
                // setTransactionSuccessful rolls back, which changes nothing since nothing was
                // written, and postMutation is skipped.
                return;
            }

            User user = persistedModelObj.getModelObj();
            // When requiresMutation is false the row is left untouched, the empty transaction
            // commits and postMutation does not run.
            if (modelMutate.requiresMutation(user)) {
                modelMutate.mutate(user);
                updateMemberBlob(db, gsonInflater, user, userId);
                mutationPerformed = true;
            }
            db.setTransactionSuccessful();
        } finally {
            // postMutation runs only after this point, outside the transaction, and only if the
            // blob was rewritten; an exception from mutate or the update propagates and skips it.
            db.endTransaction();
        }

        // Mutation rw lock end

        if (mutationPerformed) modelMutate.postMutation();      
    }

    /**
     * Call from non main thread
     */
    static void mutateBot(SQLiteDatabase db, GsonInflater gsonInflater, String botId, ModelMutateFunction<Bot> modelMutate) {
        Preconditions.checkNotNull(botId);

        boolean mutationPerformed = false;
        // Mutation rw lock start
        db.beginTransactionNonExclusive();
        // Mirrors mutateUser for bots, with the same transaction, missing-row and postMutation
        // rules.
        try {
            PersistedModelObj<Bot> persistedModelObj = getBot(db, gsonInflater, botId);

            if (persistedModelObj == null) {
                Timber.w("Mutate failed: Bot (%s) does not exist in DB!", botId);
                return;
            }

            Bot bot = persistedModelObj.getModelObj();
            if (modelMutate.requiresMutation(bot)) {
                modelMutate.mutate(bot);
                updateMemberBlob(db, gsonInflater, bot, botId);
                mutationPerformed = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Mutation rw lock end
        if (mutationPerformed) modelMutate.postMutation();      
    }

    /**
     * Shared by both mutate methods; it rewrites blob and name for the row whose member_id equals
     * id and throws unless exactly one row changed, which rolls back the enclosing transaction.
     */
    private static void updateMemberBlob(SQLiteDatabase db, GsonInflater gsonInflater,
                                         Member member,
                                         String id) {
        int updateCount = db.update(
                "members",
                getReplaceMemberVals(gsonInflater, member),
                SEL_ID_EQUALS,
                new String[]{id});
        if (updateCount != 1) {
            throw new IllegalStateException("Invalid row update count. Should be 1, was: " + updateCount);
        }
    }

    /**
     * Call from non main thread
     */
    static void updateUsersVisibility (SQLiteDatabase db, Map<String, Boolean> userIdVisibilityMap) {
        Preconditions.checkNotNull(userIdVisibilityMap);

        // One transaction covers the whole map: if any id is missing, updateUserVisibility throws
        // and every visibility change in the map is rolled back; an empty map commits nothing.
        db.beginTransactionNonExclusive();

        try {
            for (Map.Entry<String, Boolean> memberEntry : userIdVisibilityMap.entrySet()) {
                updateUserVisibility(db, memberEntry.getKey(), memberEntry.getValue());
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Call from non main thread
     */
    static void updateUserVisibility(SQLiteDatabase db, String userId, boolean isVisible) {
        Preconditions.checkNotNull(userId);

        // Only member_visible changes; called on its own outside a transaction, a missing id
        // throws after a zero-row update.
        int updateCount = db.update(
                "members",
                getMemberVisibilityVal(isVisible),
                SEL_ID_EQUALS,
                new String[]{userId});

        if (updateCount != 1) {
            throw new IllegalStateException("Invalid row update count. Should be 1, was: " + updateCount);
        }
    }

    @Nullable
    static PersistedModelObj<User> getUser(SQLiteDatabase db, GsonInflater gsonInflater, String userId) {
        Preconditions.checkNotNull(userId);
        return doGetUserOrBot(db, gsonInflater, userId, User.class);
    }

    @Nullable
    public static PersistedModelObj<User> getUserByName(SQLiteDatabase db, GsonInflater gsonInflater, String username) {
        Preconditions.checkNotNull(username);
        return doGetUserOrBotByName(db, gsonInflater, username, User.class);
    }

    @Nullable
    static PersistedModelObj getBot(SQLiteDatabase db, GsonInflater gsonInflater, String botId) {
        Preconditions.checkNotNull(botId);
        return doGetUserOrBot(db, gsonInflater, botId, Bot.class);
    }

    @Nullable
    private static <U extends Member> PersistedModelObj<U> doGetUserOrBot(SQLiteDatabase db, GsonInflater gsonInflater, String id, Class<U> type) {
        PersistedModelObj<U> ret = null;
        Cursor cursor = db.query("members",
                MEMBERS_TABLE_PROJECTION_FULL,
                SEL_ID_EQUALS,
                new String[]{id},
                null,
                null,
                null);
        try {
            // moveToFirst is false when nothing matches, giving null; with a match the count check
            // throws IllegalStateException if two rows share this id, and the cursor is closed
            // either way.
            if (cursor.moveToFirst()) {
                DbUtils.checkCursorCountOne(cursor, 1);
                ret = pmoFromCursor(gsonInflater, cursor, type);
            }
        } finally {
            cursor.close();
        }
        return ret;
    }

    @Nullable
    private static <U extends Member> PersistedModelObj<U> doGetUserOrBotByName(SQLiteDatabase db, GsonInflater gsonInflater, String username, Class<U> type) {
        PersistedModelObj<U> ret = null;
        Cursor cursor = db.query("members",
                MEMBERS_TABLE_PROJECTION_FULL,
                SEL_USERNAME_EQUALS,
                new String[]{username},
                null,
                null,
                null);
        try {
            // Same lookup keyed on member_name, so two members with the same name make this throw
            // rather than pick one.
            if (cursor.moveToFirst()) {
                DbUtils.checkCursorCountOne(cursor, 1);
                ret = pmoFromCursor(gsonInflater, cursor, type);
            }
        } finally {
            cursor.close();
        }
        return ret;
    }

    private static <U extends Member> PersistedModelObj<U> pmoFromCursor(GsonInflater gsonInflater, Cursor cursor, Class<U> type) {
        // The cursor must already sit on a row; the model comes from inflating member_blob into
        // type, and the row id comes from _id.
        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String jsonBlob = cursor.getString(cursor.getColumnIndexOrThrow("member_blob"));
        boolean isVisible = BOOL_TRUE == cursor.getInt(cursor.getColumnIndexOrThrow("member_visible"));

        U user = gsonInflater.inflate(jsonBlob, type);
        return PersistedModelObj.from(user, rowId);
    }

    static Map<String, PersistedModelObj<User>> getUsersMap(SQLiteDatabase db, GsonInflater gsonInflater) {
        return doGetBotOrUsersMap(db, gsonInflater, SEL_USERS, User.class);
    }

    static Map<String, PersistedModelObj<User>> getUsersMap(SQLiteDatabase db,
                                                            GsonInflater gsonInflater,
                                                            Collection<String> userIds) {
        // A null or empty id collection returns an immutable empty map without querying.
        if (userIds == null || userIds.size() == 0) {
            return Collections.emptyMap();
        }
        // Ids are escaped as SQL string literals
        StringBuilder escapedIds = new StringBuilder();
        // Each id is quoted by sqlEscapeString, so ids U1 and U2 build member_id IN ('U1','U2'),
        // and a quote inside an id is doubled rather than ending the literal.
        for (String userId : userIds) {
            if (escapedIds.length() > 0) escapedIds.append(',');
            escapedIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(userId)));
        }
        String selectUsersWithIds = "member_id IN (" +
                escapedIds +
                ")";
        return doGetBotOrUsersMap(db, gsonInflater, selectUsersWithIds, User.class);
    }

    static Map<String, PersistedModelObj<Bot>> getBotsMap(SQLiteDatabase db, GsonInflater gsonInflater) {
        return doGetBotOrUsersMap(db, gsonInflater, SEL_BOTS, Bot.class);
    }

    private static <U extends Member> Map<String, PersistedModelObj<U>> doGetBotOrUsersMap(
            SQLiteDatabase db,
            GsonInflater gsonInflater,
            String selBotsOrUser,
            Class<U> clazz) {
        Cursor cursor = db.query("members",
                MEMBERS_TABLE_PROJECTION_FULL,
                selBotsOrUser,
                null,
                null,
                null,
                null);

        // The map is sized from the row count; keys come from each inflated model's getId, not the
        // member_id column, and a repeated key keeps the last row read.
        Map<String, PersistedModelObj<U>> userMap = new HashMap<>(cursor.getCount());
        try {
            while(cursor.moveToNext()) {
                PersistedModelObj<U> persistedModelObj = pmoFromCursor(gsonInflater, cursor, clazz);
                userMap.put(persistedModelObj.getModelObj().getId(), persistedModelObj);
            }
        } finally {
            cursor.close();
        }
        return userMap;
    }

    static Map<String, PersistedModelObj<User>> getVisibleUsersMap(SQLiteDatabase db, GsonInflater gsonInflater) {
        // Filters only on member_visible, so the flag set by getMemberContentVals or
        // updateUserVisibility decides which rows come back, each inflated as User.
        Cursor cursor = db.query("members",
                MEMBERS_TABLE_PROJECTION_FULL,
                SEL_VISIBLE_USERS,
                null,
                null,
                null,
                null);

        Map<String, PersistedModelObj<User>> userMap = new HashMap<>(cursor.getCount());
        try {
            while(cursor.moveToNext()) {
                PersistedModelObj<User> persistedModelObj = pmoFromCursor(gsonInflater, cursor, User.class);
                userMap.put(persistedModelObj.getModelObj().getId(), persistedModelObj);
            }
        } finally {
            cursor.close();
        }
        return userMap;
    }
}
