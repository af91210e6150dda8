/*
 * Wraps MessageDao, which it gets from the clogx_databaseCentral database, for chat message
 * storage. Inserts, updates and deletes run on AsyncTask background threads. fetchAll, exists,
 * countMatches and setStatus call the DAO on the caller's thread. getAllItems and search return
 * LiveData queries that notify observers of later table changes. ChatViewModel is the only shown
 * user, and it forwards each call here.
 */
package com.Syranex.Unseen.HiddenChat.viewmodel;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.Syranex.Unseen.HiddenChat.db.clogx_databaseCentral;
import com.Syranex.Unseen.HiddenChat.db.dao.MessageDao;
import com.Syranex.Unseen.HiddenChat.model.ChatMessage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRepository {
    MessageDao dao;
    private LiveData<List<ChatMessage>> searchResults;
    private LiveData<List<ChatMessage>> allItems;

    public ChatRepository(Application application) {
        clogx_databaseCentral db = clogx_databaseCentral.getDatabase(application);
        this.dao = db.messageDao();
        // The all-items query is created once, so every caller of getAllItems shares one LiveData
        // instance.
        this.allItems = this.dao.observeAll();
    }


    private String lastFound;
    private int lastCount;
    final ExecutorService executor = Executors.newCachedThreadPool();


    public void removeByKey(String key) {
        // Each call creates a new task, because an AsyncTask instance can execute only once.
        new RemoveByKeyTask(dao, key).execute();
    }

    private static class RemoveByKeyTask extends AsyncTask<Void, Void, Void> {

        private MessageDao dao;
        String key;

         RemoveByKeyTask(MessageDao dao, String key) {
            this.dao = dao;
            this.key= key;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            dao.deleteByName(key);
            return null;
    }
    }


    public void insert(ChatMessage message) {
        new InsertTask(this.dao).execute(message);
    }

    private static class InsertTask extends AsyncTask<ChatMessage, Void, Void> {

        private MessageDao dao;

        InsertTask(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final ChatMessage... params) {
            dao.insert(params[0]);
            return null;
        }
    }

    public List<ChatMessage> fetchAll() {
        return dao.getAll();
    }

    /**
     * true when the DAO returns a non-null value for the name. The value is kept in lastFound,
     * which nothing else here reads.
     */
    public boolean exists(String search) {
        lastFound = dao.getNumberByName(search);
        return lastFound != null;
    }

    public int countMatches(String search) {
        lastCount = dao.getReadStatus(search);
        return lastCount;
    }

    public LiveData<List<ChatMessage>> getAllItems() {
        return allItems;
    }

    /**
     * Each call builds a new LiveData. Observers of an earlier result keep watching the earlier
     * search term.
     */
    public LiveData<List<ChatMessage>> search(String searchTerm) {
        searchResults = dao.observeByName(searchTerm);
        return searchResults;
    }

    public void delete(ChatMessage item) {
        new DeleteTask(dao).execute(item);
    }

    private static class DeleteTask extends AsyncTask<ChatMessage, Void, Void> {

        private MessageDao dao;

        DeleteTask(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final ChatMessage... params) {
            // Deletion matches on message text, not identity, so every row whose text equals this
            // message's text is removed.
            dao.deleteByText(params[0].getText());
            return null;
        }
    }
    public void setStatus(String search, int index_status) {
        dao.updateReadStatusByName(search,0);
    }

    public void update(ChatMessage message) {
        new UpdateTask(this.dao).execute(message);
    }

    private static class UpdateTask extends AsyncTask<ChatMessage, Void, Void> {

        private MessageDao dao;

        UpdateTask(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final ChatMessage... params) {
            Log.d("Ad2mAsyncTac", "doInBackground:       "+params[0].getUnreadCount()+"           "+params[0].getUnreadCount()+"1");
            // Only the name and unread count are passed, so the DAO updates by name, and every row
            // with that name receives this count.
            dao.updateReadByName(params[0].getName(), params[0].getUnreadCount());
            return null;
        }
    }

}
