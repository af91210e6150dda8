/*
 * ViewModel that passes each chat message operation through to one ChatRepository. Because it
 * extends AndroidViewModel, it survives configuration changes, so the repository and its LiveData
 * outlive activity recreation. Read results are cached in fields before being returned, but
 * nothing here reads those fields back.
 */
package com.Syranex.Unseen.HiddenChat.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.Syranex.Unseen.HiddenChat.model.ChatMessage;

import java.util.List;

public class ChatViewModel extends AndroidViewModel {

    private ChatRepository repository;
    private LiveData<List<ChatMessage>> allItems;
    private LiveData<List<ChatMessage>> searchResults;
    private boolean lastE;
    private int lastC;

    public ChatViewModel(Application application) {
        super(application);
        this.repository = new ChatRepository(application);
        // Captured once at construction, so screens observing getAllItems after a rotation receive
        // the same LiveData and its last value.
        this.allItems = this.repository.getAllItems();
    }

    public void removeByKey(String key) {
        repository.removeByKey(key);
    }

    public void insert(ChatMessage item) {
        repository.insert(item);
    }

    public List<ChatMessage> fetchAll() {
        return repository.fetchAll();
    }

    public boolean exists(String search) {
        lastE = repository.exists(search);
        return lastE;
    }

    public int countMatches(String search) {
        lastC = repository.countMatches(search);
        return lastC;
    }

    public LiveData<List<ChatMessage>> getAllItems() {
        return allItems;
    }

    /**
     * Replaces searchResults on each call. Callers must observe the returned LiveData, not a
     * previously returned one.
     */
    public LiveData<List<ChatMessage>> search(String searchTerm) {
        searchResults = repository.search(searchTerm);
        return searchResults;
    }

    public void delete(ChatMessage item) {
        repository.delete(item);
    }
    /**
     * Only the identifier is forwarded, with a fixed status of 0.
     */
    public void setStatus(String _id) {
        repository.setStatus(_id,0);
    }
    public void update(ChatMessage item) {
        repository.update(item);
    }
}
