package com.alvalix.fawkes.api.chat.models.invite

import com.alvalix.fawkes.api.chat.models.groups.GroupInvite

/**
 * this class holds all the invites for the current user
 */
class InvitesGETResponse {

    /**
     * list of invites for current user
     */
    var invites: List<GroupInvite>? = null
        /**
         * Null, not empty, when the response omits the field, so check before iterating.
         */
        private set
}
