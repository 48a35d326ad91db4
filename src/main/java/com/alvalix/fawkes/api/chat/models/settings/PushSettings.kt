/*
 * Holds nullable messages and posts push flags; the is-getters turn null into false, and the
 * setters only take non-null values.
 */
package com.alvalix.fawkes.api.chat.models.settings

/**
 * Push settings representation for GSON parsing. A missing value reads as false.
 */
class PushSettings(private var messages: Boolean?,
                   private var posts: Boolean?) {

    /**
     * For example, messages = null yields false and messages = true yields true; isPosts works the
     * same way.
     */
    val isMessages: Boolean
        get() = messages != null && messages!!

    fun setMessages(messages: Boolean) {
        this.messages = messages
    }

    val isPosts: Boolean
        get() = posts != null && posts!!

    fun setPosts(posts: Boolean) {
        this.posts = posts
    }


    override fun toString(): String {
        return "PushSettings{" +
                "messages=" + messages +
                ", posts=" + posts +
                '}'
    }
}
