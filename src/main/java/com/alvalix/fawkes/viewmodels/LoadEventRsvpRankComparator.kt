/*
 * Sorts invites by ascending RSVP status rank, and compareValues puts a null status or rank ahead
 * of any value.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.models.RealmInvite

import java.util.Comparator

class LoadEventRsvpRankComparator : Comparator<RealmInvite> {
    override fun compare(a: RealmInvite, b: RealmInvite): Int {
        return compareValues(a.rsvpStatusType?.rank, b.rsvpStatusType?.rank)
    }

}
