/*
 * Holds unread counts for messages and for posts, read by Gson from keys of the same names. The
 * counts are boxed Integers, so an absent key gives null, not zero.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.google.gson.annotations.SerializedName;

public class GroupUnread {

    @SerializedName("messages")
    Integer messages;
    @SerializedName("posts")
    Integer posts;

    public Integer getMessages() {
        return messages;
    }

    public void setMessages(Integer messages) {
        this.messages = messages;
    }

    public Integer getPosts() {
        return posts;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }
}
