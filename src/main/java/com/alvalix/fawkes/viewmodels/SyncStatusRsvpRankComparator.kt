/*
 * Sorts invites by ascending RSVP status rank, and compareValues treats a null rank as smaller
 * than any value.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.models.RealmInvite

import java.util.Comparator

class SyncStatusRsvpRankComparator : Comparator<RealmInvite> {
    override fun compare(a: RealmInvite, b: RealmInvite): Int {
        return compareValues(a.rsvpStatusType?.rank, b.rsvpStatusType?.rank)
    }
}
