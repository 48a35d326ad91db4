/*
 * Pairs two nullable unread counts, one for messages and one for posts.
 */
package com.alvalix.fawkes.api.chat.models.groups

class GroupUnread {
    var messages: Int? = null
    var posts: Int? = null
}
