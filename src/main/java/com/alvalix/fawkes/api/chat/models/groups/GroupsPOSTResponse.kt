package com.alvalix.fawkes.api.chat.models.groups

/**
 * class representing the group object received inside a response from the API
 */
class GroupsPOSTResponse {
    /**
     * Null until filled from a response body, so callers must check before use.
     */
    var group: GroupFromResponse? = null
}
