/*
 * Carries a list of chat messages, with REFRESH_CHAT_MESSAGES as its key. The no-argument
 * constructor gives an empty list, and the other keeps the caller's list object, which getMessages
 * returns as is.
 */
package com.alvalix.connectcom.chat;

import java.util.ArrayList;

public class RefreshChatMessages {

    public final static String REFRESH_CHAT_MESSAGES = "REFRESH_CHAT_MESSAGES";
    final ArrayList<ConnectChatMessage> chatMessages;

    public RefreshChatMessages() {
        this.chatMessages = new ArrayList<>();
     }

    public RefreshChatMessages(final ArrayList<ConnectChatMessage> messages) {
        this.chatMessages = messages;
    }

    public ArrayList<ConnectChatMessage> getMessages() {
        return chatMessages;
    }
}
