/*
 * Contract for a holder of an editable RealmList of invitees, a read-only committedInvitees list,
 * and a selection-done stream that takes an optional selection string.
 */
package com.alvalix.fawkes.viewmodels.listeners

import com.alvalix.fawkes.models.RealmPerson

import io.realm.RealmList

import kotlin.Unit

import rx.Observable

interface SelectWhoListener {
    fun onWhoSelectionDone(selection: String?): Observable<Unit>
    var invitees: RealmList<RealmPerson>
    val committedInvitees: List<RealmPerson>
}
