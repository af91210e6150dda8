/*
 * Implements the abstract database for the all_messages_model table. createOpenHelper wraps a
 * RoomOpenHelper delegate in a SupportSQLiteOpenHelper: the delegate creates, drops and checks the
 * schema, and it records the open database and starts the invalidation tracker on each open.
 * clearAllTables empties the table in a transaction and then compacts the file. messageDao hands
 * out one MessageDaoImpl per database instance.
 */
package com.Syranex.Unseen.HiddenChat.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;
import com.Syranex.Unseen.HiddenChat.db.dao.MessageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The SQL in createAllTables() and the expected table in validateMigration() must describe the same all_messages_model table, or
 * the check in validateMigration() throws.
 */
public final class clogx_databaseCentral_Impl extends clogx_databaseCentral {
    /**
     * Volatile so the double-checked lock in messageDao never shows a partly constructed DAO to
     * another thread.
     */
    private volatile MessageDao cachedMessageDao;

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1. If a stored database has another version and no migration applies, the
        // destructive fallback set in getDatabase drops and recreates it through dropAllTables and
        // createAllTables.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The column name sendind_date keeps that spelling in existing databases and in
                // validateMigration(), so it must not be renamed in one place only.
                database.execSQL("CREATE TABLE IF NOT EXISTS `all_messages_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sending_text` TEXT, `user_color` TEXT, `sending_number` TEXT, `sendind_date` TEXT, `sending_time` TEXT, `sending_name` TEXT, `isRead` INTEGER NOT NULL, `setDelet` INTEGER NOT NULL, `byt_icon` BLOB, `appType` INTEGER NOT NULL)");
                // The index covers ten columns, with user_color last and appType left out. validateMigration()
                // lists them in this same order.
                database.execSQL("CREATE  INDEX `index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color` ON `all_messages_model` (`id`, `sending_text`, `sending_number`, `sendind_date`, `sending_time`, `sending_name`, `isRead`, `setDelet`, `byt_icon`, `user_color`)");
                // room_master_table keeps one row, id 42, holding the schema's identity hash.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This literal must match the first hash passed to RoomOpenHelper after the
                // delegate; on open, Room compares the stored value with it and fails if they
                // differ.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9f280ea6c25e91012f8d78f9daff8a22\")");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Drops only the messages table; room_master_table is left in place and rewritten
                // by INSERT OR REPLACE in createAllTables.
                database.execSQL("DROP TABLE IF EXISTS `all_messages_model`");
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // A null mCallbacks means no callbacks; otherwise each entry is called in list order.
                if (clogx_databaseCentral_Impl.this.mCallbacks != null) {
                    int size = clogx_databaseCentral_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) clogx_databaseCentral_Impl.this.mCallbacks.get(i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // mDatabase is set before internalInitInvalidationTracker() and the callbacks run, so they all see the open database.
                clogx_databaseCentral_Impl.this.mDatabase = database;
                clogx_databaseCentral_Impl.this.internalInitInvalidationTracker(database);
                if (clogx_databaseCentral_Impl.this.mCallbacks != null) {
                    int size = clogx_databaseCentral_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) clogx_databaseCentral_Impl.this.mCallbacks.get(i)).onOpen(database);
                    }
                }
            }

            @Override
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Eleven entries, one per column. The boolean is NOT NULL and the last number is
                // the primary-key position, so only id has 1; the nullable TEXT and BLOB columns
                // match the table created without NOT NULL.
                final HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(11);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("sending_text", new TableInfo.Column("sending_text", "TEXT", false, 0));
                columns.put("user_color", new TableInfo.Column("user_color", "TEXT", false, 0));
                columns.put("sending_number", new TableInfo.Column("sending_number", "TEXT", false, 0));
                columns.put("sendind_date", new TableInfo.Column("sendind_date", "TEXT", false, 0));
                columns.put("sending_time", new TableInfo.Column("sending_time", "TEXT", false, 0));
                columns.put("sending_name", new TableInfo.Column("sending_name", "TEXT", false, 0));
                columns.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
                columns.put("setDelet", new TableInfo.Column("setDelet", "INTEGER", true, 0));
                columns.put("byt_icon", new TableInfo.Column("byt_icon", "BLOB", false, 0));
                columns.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0));
                // Empty because the table declares no foreign keys, and an empty set still has to
                // match the database exactly.
                final HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> indices = new HashSet<TableInfo.Index>(1);
                // false marks the index as non-unique, matching the plain CREATE INDEX.
                indices.add(new TableInfo.Index("index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color", false, Arrays.asList("id", "sending_text", "sending_number", "sendind_date", "sending_time", "sending_name", "isRead", "setDelet", "byt_icon", "user_color")));
                final TableInfo expected = new TableInfo("all_messages_model", columns, foreignKeys, indices);
                // Reads the schema actually on disk; equals compares columns, foreign keys and
                // indices, so any difference throws with both versions in the message.
                final TableInfo existing = TableInfo.read(database, "all_messages_model");
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle all_messages_model(com.Syranex.Unseen.HiddenChat.model.AllMessageModel).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + existing);
                }
            }
        }, "9f280ea6c25e91012f8d78f9daff8a22", "9e4758f2a8941dd9bb04b8e61a4773b2");
        // The file name comes from the configuration, and the RoomOpenHelper is set as the
        // callback so that its create, upgrade and open hooks run when the factory's helper opens
        // the file.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration helperConfiguration = builder.build();
        final androidx.sqlite.db.SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
        return helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table name must match the one created in createAllTables().
        return new InvalidationTracker(this, "all_messages_model");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries are allowed, which getDatabase
        // enables.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE is kept only if setTransactionSuccessful runs before endTransaction; if
            // it throws, the transaction rolls back.
            super.beginTransaction();
            database.execSQL("DELETE FROM `all_messages_model`");
            super.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, then forces a full WAL checkpoint so deleted rows leave
            // the log as well.
            super.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when none is open; it
            // rebuilds the file without the freed pages.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MessageDao messageDao() {
        // Fast path without locking. The second null check inside synchronized stops two threads
        // that both saw null from building two DAOs.
        if (cachedMessageDao != null) {
            return cachedMessageDao;
        } else {
            synchronized (this) {
                if (cachedMessageDao == null) {
                    cachedMessageDao = new MessageDaoImpl(this);
                }
                return cachedMessageDao;
            }
        }
    }
}
