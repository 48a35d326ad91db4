/*
 * Pairs a messages status string with a posts status string, each bound by Gson to the key of the
 * same name.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.google.gson.annotations.SerializedName;

public class GroupStatus {

    @SerializedName("messages")
    String messages;
    @SerializedName("posts")
    String posts;

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }
}
