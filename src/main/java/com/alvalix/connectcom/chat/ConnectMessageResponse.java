/*
 * Wraps one chat message in a public field, with an empty constructor and one that sets the
 * message directly.
 */
package com.alvalix.connectcom.chat;

public class ConnectMessageResponse {
    public ConnectChatMessage message;

    public ConnectMessageResponse() {
    }

    public ConnectMessageResponse(ConnectChatMessage connectMessage) {
        message = connectMessage;
    }

    public ConnectChatMessage getMessage() {
        return message;
    }
}
