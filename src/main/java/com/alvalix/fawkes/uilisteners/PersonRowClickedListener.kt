/*
 * Callback a person row uses to report a click on its more button, passing that row's invite.
 */
package com.alvalix.fawkes.uilisteners

import com.alvalix.fawkes.models.RealmInvite

interface PersonRowClickedListener {

    fun onMoreButtonClicked(invite: RealmInvite)
}
