/*
 * Pairs two nullable status strings, one for messages and one for posts.
 */
package com.alvalix.fawkes.api.chat.models.groups

class GroupStatus {
    var messages: String? = null
    var posts: String? = null
}
