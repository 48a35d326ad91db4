/*
 * Holds two lists of status notifications, one for messages and one for posts, which Gson fills
 * from JSON or writes out to it. The constructor and setters store the given lists as they are,
 * and the getters return those same list objects.
 */
package com.alvalix.connectcom.chat;

import com.alvalix.connectcom.endpoint.chat.notifications.StatusNotification;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationsResponse {

    /**
     * Gson maps the JSON key "messages" to this field and "posts" to the one below, so the wire
     * names differ from the Java names. A key that is missing from the JSON leaves its field null.
     */
    @SerializedName("messages")
    private ArrayList<StatusNotification> messagesNotifications;
    @SerializedName("posts")
    private ArrayList<StatusNotification> postsNotifications;


    public NotificationsResponse(ArrayList<StatusNotification> messagesNotifications, ArrayList<StatusNotification> postsNotifications) {
        this.messagesNotifications = messagesNotifications;
        this.postsNotifications = postsNotifications;
    }

    public ArrayList<StatusNotification> getMessagesNotifications() {
        return messagesNotifications;
    }

    public void setMessagesNotifications(ArrayList<StatusNotification> messagesNotifications) {
        this.messagesNotifications = messagesNotifications;
    }

    public ArrayList<StatusNotification> getPostsNotifications() {
        return postsNotifications;
    }

    public void setPostsNotifications(ArrayList<StatusNotification> postsNotifications) {
        this.postsNotifications = postsNotifications;
    }
}
