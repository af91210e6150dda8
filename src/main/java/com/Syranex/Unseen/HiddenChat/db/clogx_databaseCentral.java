package com.Syranex.Unseen.HiddenChat.db;

import android.content.Context;

import androidx.room.i;
import androidx.room.j;

import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;

public abstract class clogx_databaseCentral extends j {
    private volatile static clogx_databaseCentral instance = null;

    /**
     * The instance is created on the first call and cached in a volatile field. Later calls return
     * it and ignore their context argument.
     */
    public static clogx_databaseCentral getDatabase(final Context context) {
        if (instance == null) {
            j.a builder = i.a(context, clogx_databaseCentral.class, "all_messages_model");
            builder.e();
            builder.c();
            instance = (clogx_databaseCentral) builder.d();
        }
        return instance;
    }

    public abstract MessageDao messageDao();
}
