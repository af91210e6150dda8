package com.Syranex.Unseen.HiddenChat.db;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;
import androidx.room.s.f_2;

import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;
import com.Syranex.Unseen.HiddenChat.db.dao.MessageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The SQL in a() and the expected table in h() must describe the same all_messages_model table, or
 * the check in h() throws.
 */
public final class clogx_databaseCentral_Impl extends clogx_databaseCentral {
    private volatile MessageDao cachedMessageDao;

    @Override
    protected c.s.a.c_2 f(androidx.room.a configuration) {
        final l openHelper = new l(configuration, new l.a(1) {
            @Override
            public void a(c.s.a.b_2 database) {
                // The column name sendind_date keeps that spelling in existing databases and in
                // h(), so it must not be renamed in one place only.
                database.v("CREATE TABLE IF NOT EXISTS `all_messages_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sending_text` TEXT, `user_color` TEXT, `sending_number` TEXT, `sendind_date` TEXT, `sending_time` TEXT, `sending_name` TEXT, `isRead` INTEGER NOT NULL, `setDelet` INTEGER NOT NULL, `byt_icon` BLOB, `appType` INTEGER NOT NULL)");
                // The index covers ten columns, with user_color last and appType left out. h()
                // lists them in this same order.
                database.v("CREATE  INDEX `index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color` ON `all_messages_model` (`id`, `sending_text`, `sending_number`, `sendind_date`, `sending_time`, `sending_name`, `isRead`, `setDelet`, `byt_icon`, `user_color`)");
                database.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash equals the first hash string passed to the helper below. The fixed id
                // 42 keeps a single row, replaced each time this runs.
                database.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9f280ea6c25e91012f8d78f9daff8a22\")");
            }

            @Override
            public void b(c.s.a.b_2 database) {
                // This drops only the message table; room_master_table is left in place.
                database.v("DROP TABLE IF EXISTS `all_messages_model`");
            }

            @Override
            protected void c(c.s.a.b_2 database) {
                // A null g means no callbacks; otherwise each entry is called in list order.
                if (clogx_databaseCentral_Impl.this.g != null) {
                    int size = clogx_databaseCentral_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((j.b_2) clogx_databaseCentral_Impl.this.g.get(i)).a(database);
                    }
                }
            }

            @Override
            public void d(c.s.a.b_2 database) {
                // a_4 is set before n() and the callbacks run, so they all see the open database.
                clogx_databaseCentral_Impl.this.a_4 = database;
                clogx_databaseCentral_Impl.this.n(database);
                if (clogx_databaseCentral_Impl.this.g != null) {
                    int size = clogx_databaseCentral_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((j.b_2) clogx_databaseCentral_Impl.this.g.get(i)).c(database);
                    }
                }
            }

            @Override
            protected void h(c.s.a.b_2 database) {
                // The capacity of 11 matches the eleven columns.
                final HashMap<String, f_2.a> columns = new HashMap<String, f_2.a>(11);
                // The last argument is 1 only for id, matching its PRIMARY KEY. The third is true
                // exactly for the NOT NULL columns: id, isRead, setDelet and appType.
                columns.put("id", new f_2.a("id", "INTEGER", true, 1));
                columns.put("sending_text", new f_2.a("sending_text", "TEXT", false, 0));
                columns.put("user_color", new f_2.a("user_color", "TEXT", false, 0));
                columns.put("sending_number", new f_2.a("sending_number", "TEXT", false, 0));
                columns.put("sendind_date", new f_2.a("sendind_date", "TEXT", false, 0));
                columns.put("sending_time", new f_2.a("sending_time", "TEXT", false, 0));
                columns.put("sending_name", new f_2.a("sending_name", "TEXT", false, 0));
                columns.put("isRead", new f_2.a("isRead", "INTEGER", true, 0));
                columns.put("setDelet", new f_2.a("setDelet", "INTEGER", true, 0));
                columns.put("byt_icon", new f_2.a("byt_icon", "BLOB", false, 0));
                columns.put("appType", new f_2.a("appType", "INTEGER", true, 0));
                final HashSet<f_2.b_2> foreignKeys = new HashSet<f_2.b_2>(0);
                final HashSet<f_2.d_2> indices = new HashSet<f_2.d_2>(1);
                indices.add(new f_2.d_2("index_all_messages_model_id_sending_text_sending_number_sendind_date_sending_time_sending_name_isRead_setDelet_byt_icon_user_color", false, Arrays.asList("id", "sending_text", "sending_number", "sendind_date", "sending_time", "sending_name", "isRead", "setDelet", "byt_icon", "user_color")));
                final f_2 expected = new f_2("all_messages_model", columns, foreignKeys, indices);
                final f_2 existing = f_2.a(database, "all_messages_model");
                // Any difference in columns, nullability, key position or index throws
                // IllegalStateException showing both the expected and the found description.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle all_messages_model(com.Syranex.Unseen.HiddenChat.model.AllMessageModel).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + existing);
                }
            }
        }, "9f280ea6c25e91012f8d78f9daff8a22", "9e4758f2a8941dd9bb04b8e61a4773b2");
        final c.s.a.c_2.b_2.a builder = c.s.a.c_2.b_2.a(configuration.b);
        builder.c(configuration.c);
        builder.b(openHelper);
        final c.s.a.c_2.b_2 helperConfiguration = builder.a();
        final c.s.a.c_2 helper = configuration.a.a(helperConfiguration);
        return helper;
    }

    @Override
    protected g_2 e() {
        // The table name must match the one created in a().
        return new g_2(this, "all_messages_model");
    }

    @Override
    public MessageDao messageDao() {
        // The volatile field lets the unlocked read see a fully built object. The lock ensures
        // only one MessageDaoImpl is created per database instance.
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
