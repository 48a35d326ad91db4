/*
 * Sorts invites by ascending RSVP status rank, with compareValues placing null ranks before all
 * non-null ranks.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.models.RealmInvite

import java.util.Comparator

class NestedInviteRsvpRankComparator : Comparator<RealmInvite> {
    override fun compare(a: RealmInvite, b: RealmInvite): Int {
        return compareValues(a.rsvpStatusType?.rank, b.rsvpStatusType?.rank)
    }
}
