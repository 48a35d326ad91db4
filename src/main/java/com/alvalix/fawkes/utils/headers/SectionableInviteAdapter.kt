/*
 * Groups invites by RSVP status for the invitee list. The status rank is the section key, and a
 * missing status counts as no response. A header is built only where that rank changes between
 * neighbours, and it carries the status of the later invite. Every header is inflated from the
 * same invitee layout, with only its title text set.
 */
package com.alvalix.fawkes.utils.headers

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvalix.fawkes.R
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmInvite
import timber.log.Timber

class SectionableInviteAdapter(val invite: RealmInvite) : Sectionable {

    override val sectionIndex: Int
        get() {
            return invite.rsvpStatusType?.rank ?: RSVPStatusType.NO_RESPONSE.rank
        }

    override fun getSectionGapView(layoutInflater: LayoutInflater, nextSectionable: Sectionable): View? {
        return if (sectionIndex == nextSectionable.sectionIndex) {
            null
        } else {
            // Converts the neighbour's rank back to a status, so the header names the section that
            // begins rather than the one that ends.
            val nextText = RSVPStatusType.fromRank(nextSectionable.sectionIndex)
            buildView(layoutInflater, nextText)
        }
    }

    override fun getFirstSectionGapView(layoutInflater: LayoutInflater): View? {
        // Never returns null, so a non-empty invite list always starts with a header.
        val firstText = invite.rsvpStatusType ?: RSVPStatusType.NO_RESPONSE
        return buildView(layoutInflater, firstText)
    }

    private fun buildView(layoutInflater: LayoutInflater, rsvpStatusType: RSVPStatusType): View {
        // This when has no else, so it must cover every RSVPStatusType constant; adding a constant
        // needs a new branch here.
        return when (rsvpStatusType) {
            RSVPStatusType.IN -> {
                val title = "IN"
                // Inflating with a null parent means the layout params on the layout's root are
                // not applied. If header_title is missing or is not a TextView, the safe cast
                // leaves the title blank without failing.
                val view = layoutInflater.inflate(R.layout.header_invitees_list, null)
                (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                view
            }
            RSVPStatusType.MAYBE -> {
                val title = "MAYBE"
                val view = layoutInflater.inflate(R.layout.header_invitees_list, null)
                (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                view
            }
            RSVPStatusType.OUT -> {
                val title = "OUT"
                val view = layoutInflater.inflate(R.layout.header_invitees_list, null)
                (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                view
            }
            RSVPStatusType.NO_RESPONSE -> {
                val title = "NOT YET REPLIED"
                val view = layoutInflater.inflate(R.layout.header_invitees_list, null)
                (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                view
            }
            RSVPStatusType.LEFT -> {
                // Invitees who left still get a labelled header; the log only flags that such an
                // invite reached the list.
                Timber.e("[INVITEES] You shouldn't be displaying invitees who left the event")

                val title = "LEFT"
                val view = layoutInflater.inflate(R.layout.header_invitees_list, null)
                (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                view
            }
        }
    }
}
