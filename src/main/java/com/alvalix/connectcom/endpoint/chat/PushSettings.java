/*
 * Holds two booleans that Gson maps to the JSON keys messages and posts; a key missing from parsed
 * JSON leaves its flag false.
 */
package com.alvalix.connectcom.endpoint.chat;

import com.google.gson.annotations.SerializedName;

public class PushSettings {
    @SerializedName("messages")
    boolean messages;
    @SerializedName("posts")
    boolean posts;

    public PushSettings(boolean messages, boolean posts) {
        this.messages = messages;
        this.posts = posts;
    }

    public boolean isMessages() {
        return messages;
    }

    public void setMessages(boolean messages) {
        this.messages = messages;
    }

    public boolean isPosts() {
        return posts;
    }

    public void setPosts(boolean posts) {
        this.posts = posts;
    }
}
