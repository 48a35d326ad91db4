/*
 * Sorts invites in ascending order of RSVP status rank. compareValues puts invites with a null
 * rank first.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.models.RealmInvite

import java.util.Comparator

class InviteRsvpRankComparator : Comparator<RealmInvite> {
    override fun compare(a: RealmInvite, b: RealmInvite): Int {
        return compareValues(a.rsvpStatusType?.rank, b.rsvpStatusType?.rank)
    }
}
