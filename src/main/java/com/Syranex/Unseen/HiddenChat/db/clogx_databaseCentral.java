package com.Syranex.Unseen.HiddenChat.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;

public abstract class clogx_databaseCentral extends RoomDatabase {
    private volatile static clogx_databaseCentral instance = null;

    /**
     * The instance is created on the first call and cached in a volatile field. Later calls return
     * it and ignore their context argument. Calls take turns, so only one instance is ever built.
     */
    public static synchronized clogx_databaseCentral getDatabase(final Context context) {
        if (instance == null) {
            RoomDatabase.Builder<clogx_databaseCentral> builder = Room.databaseBuilder(context, clogx_databaseCentral.class, "all_messages_model");
            builder.fallbackToDestructiveMigration();
            builder.allowMainThreadQueries();
            instance = (clogx_databaseCentral) builder.build();
        }
        return instance;
    }

    public abstract MessageDao messageDao();
}
