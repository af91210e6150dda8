/*
 * The caller of a background message load implements this, so the loaded list or an error text
 * comes back through one object.
 */
package com.Syranex.Unseen.HiddenChat.utils;

import com.Syranex.Unseen.HiddenChat.model.ChatMessage;

import java.util.ArrayList;

/**
 * Receives the sorted message list from a background load, or an error text when it is cancelled.
 */
public interface MessageLoadCallback {

    void onMessagesLoaded(ArrayList<ChatMessage> messages);

    void onError(String errorMessage);
}
