/*
 * Reads whether an invite syncs to the calendar, giving false for a missing invite or null flag.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.models.RealmInvite

import rx.functions.Func1

internal object InviteSyncCalendarFlag : Func1<RealmInvite?, Boolean> {
    override fun call(invite: RealmInvite?): Boolean {
        return invite?.syncCalendar ?: false
    }
}
