package com.alvalix.fawkes.api.chat.models.groups

/**
 * class which holds all the settings which can be set while updating the group
 */
class GroupsPUTRequest {

    /**
     * Settings is an inner class, so each instance needs an enclosing GroupsPUTRequest.
     */
    var settings: Settings? = null

    /*
    this class contains all the fields which can be changed while updating a group's properties
     */
    inner class Settings(var name: String?, var isOpen: Boolean, var admin: String?, var isChat: Boolean, var isWall: Boolean)

    companion object {
        val OPEN = 1
        val CHAT = 2
    }
}
