/*
 * Creates and versions the per-user SQLite schema: messages, members with an index on member_type,
 * messaging_channels and metadata. There is no migration; a raised DB_VERSION makes onUpgrade drop
 * and recreate every table, discarding cached data. Both onCreate and onUpgrade clear the shared
 * MetadataStore's event ts, so an empty cache never sits beside an event ts from older data. A
 * downgrade throws.
 */
package com.Slack.persistence;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.os.Build;

import com.google.common.base.Preconditions;

import timber.log.Timber;

class SqlPersistentStoreOpenHelper extends SQLiteOpenHelper {

    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String BLOB_TYPE = " BLOB";

    private static final String COMMA_SEP = ",";
    private static final String DELETE_MEMBERS_TABLE =
            "DROP TABLE IF EXISTS members";
    /**
     * member_id is UNIQUE ON CONFLICT REPLACE, so storing a row whose member_id already exists
     * deletes the old row and inserts the new one instead of failing.
     */
    private static final String CREATE_MEMBERS_TABLE =
            "CREATE TABLE members (" +
                    "_id INTEGER PRIMARY KEY," +
                    "member_id TEXT UNIQUE ON CONFLICT REPLACE," +
                    "member_type INTEGER," +
                    "member_visible INTEGER," +
                    "member_name TEXT," +
                    "member_blob BLOB" +
                    " )";

    private static final String DELETE_MESSAGES_TABLE =
            "DROP TABLE IF EXISTS messages";
    /**
     * AUTOINCREMENT keeps _id values from being reused after deletes; the (ts, channel_id) pair is
     * unique with REPLACE, so storing a message again for the same channel and ts overwrites it.
     */
    private static final String CREATE_MESSAGES_TABLE =
            "CREATE TABLE messages (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ts TEXT," +
                    "channel_id TEXT," +
                    "is_failed INTEGER," +
                    "is_pending INTEGER," +
                    "is_ephemeral INTEGER," +
                    "message_blob BLOB," +
                    " UNIQUE(ts,channel_id) ON CONFLICT REPLACE" +
                    " )";

    private static final String DELETE_MSG_CHANNEL_TABLE =
            "DROP TABLE IF EXISTS messaging_channels";
    /**
     * msg_channel_id is unique with REPLACE, so writing a channel, group or DM with an existing id
     * replaces its row.
     */
    private static final String CREATE_MSG_CHANNEL_TABLE =
            "CREATE TABLE messaging_channels (" +
                    "_id INTEGER PRIMARY KEY," +
                    "msg_channel_id TEXT UNIQUE ON CONFLICT REPLACE," +
                    "name_or_user TEXT," +
                    "type INTEGER," +
                    "is_starred INTEGER," +
                    "is_open INTEGER," +
                    "needs_msg_sync INTEGER," +
                    "msg_channel_blob BLOB" +
                    " )";

    private static final String MEMBER_TYPE_INDEX = "member_type_index";

    private static final String CREATE_MEMBER_TYPE_INDEX =
            "CREATE INDEX member_type_index ON members(member_type)";

    private static final String DELETE_MEMBER_TYPE_INDEX =
            "DROP INDEX IF EXISTS member_type_index";

    private static final String DELETE_METADATA_TABLE =
            "DROP TABLE IF EXISTS metadata";
    private static final String CREATE_METADATA_TABLE =
            "CREATE TABLE metadata (" +
                    "_id INTEGER PRIMARY KEY," +
                    "key TEXT UNIQUE ON CONFLICT REPLACE," +
                    "value TEXT" +
                    " )";

    /**
     * Raising this makes onUpgrade rebuild every table on existing files at next open; dropping
     * below an installed file's version reaches onDowngrade.
     */
    public static final int DB_VERSION = 9;
    private static final boolean LOG_SQL = false;
    private final String dbName;
    private final MetadataStore metadataStore;

    public SqlPersistentStoreOpenHelper(Context context, String name, MetadataStore metadataStore) {
        // With LOG_SQL false the factory argument is null, giving the default cursors; if it were
        // true the logging factory would be passed, but the check below would then throw.
        super(context, name, !LOG_SQL ? null : new SQLiteLoggingCursorFactory(), DB_VERSION);
        dbName = name;
        this.metadataStore = metadataStore;
        Preconditions.checkState(!LOG_SQL, "SQL Logging not allowed in release builds");
    }

    /**
     * The member_type index is created after the members table it refers to.
     */
    private void createAllTables(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGES_TABLE);
        db.execSQL(CREATE_MEMBERS_TABLE);
        db.execSQL(CREATE_MEMBER_TYPE_INDEX);
        db.execSQL(CREATE_MSG_CHANNEL_TABLE);
        db.execSQL(CREATE_METADATA_TABLE);
    }

    /**
     * Every statement uses IF EXISTS, so this runs even on a file missing some tables.
     */
    private void deleteAllTables(SQLiteDatabase db) {
        db.execSQL(DELETE_MESSAGES_TABLE);
        db.execSQL(DELETE_MEMBERS_TABLE);
        db.execSQL(DELETE_MEMBER_TYPE_INDEX);
        db.execSQL(DELETE_MSG_CHANNEL_TABLE);
        db.execSQL(DELETE_METADATA_TABLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Setup write-ahead logging
        if (Build.VERSION.SDK_INT >= 16) {
            // setWriteAheadLoggingEnabled exists only from API 16; older devices take the
            // per-database call below.
            setWriteAheadLoggingEnabled(true);
        } else {
            db.enableWriteAheadLogging();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Timber.d("DBHelper onCreate()");
        createAllTables(db);
        // A newly created file has no cached events, so any event ts left from an earlier file is
        // dropped with it.
        metadataStore.clearEventTs();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.d("New DB version, re-creating all tables");
        deleteAllTables(db);
        createAllTables(db);
        metadataStore.clearEventTs();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // checkState(false) throws IllegalStateException, so opening a file whose version is newer
        // than DB_VERSION fails here.
        Preconditions.checkState(false, "DB downgrades only allowed in development");
        Timber.d("New DB version, re-creating all tables");
        deleteAllTables(db);
        createAllTables(db);
        metadataStore.clearEventTs();
    }

    public void deleteDatabaseFile(Context context) {
        // Uses the name given to the constructor, which is the user id SqlPersistentStore passes,
        // so only that user's file is removed.
        context.deleteDatabase(dbName);
    }

    /**
     * Logs each query's text at verbose level before building a plain SQLiteCursor; only installed
     * when LOG_SQL is true.
     */
    private static class SQLiteLoggingCursorFactory implements SQLiteDatabase.CursorFactory {
        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
            Timber.v(query.toString());
            return new SQLiteCursor(db, masterQuery, editTable, query);
        }
    }
}
