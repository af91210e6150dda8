/*
 * Declares the message-table operations the app calls: insert one ChatMessage, read or observe all
 * rows or one sender's rows, delete by name, by text or all rows, and read or set read status.
 */
package com.Syranex.Unseen.HiddenChat.db.dao;

import androidx.lifecycle.LiveData;

import com.Syranex.Unseen.HiddenChat.model.ChatMessage;

import java.util.List;

public interface MessageDao {

    void insert(ChatMessage message);

    List<ChatMessage> getAll();

    LiveData<List<com.Syranex.Unseen.HiddenChat.model.ChatMessage>> observeAll();

    LiveData<List<ChatMessage>> observeByName(String senderName);

    void deleteAll();

    int deleteByName(String name);

    int deleteByText(String name);

    int getReadStatus(String name);

    void updateReadStatusByName(String name, int status);

    String getNumberByName(String name);

    void updateReadByName(String name, int status);
}
