/*
 * Turns an already ordered list of people or invites into header entries by wrapping each item in
 * a Sectionable adapter and comparing neighbours. Each public entry point maps its items and then
 * hands them to one shared generic routine, so both lists follow the same header rules. The input
 * order decides the grouping: items of one kind that are not adjacent get separate headers.
 */
package com.alvalix.fawkes.utils.headers

import android.view.LayoutInflater
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmPerson

object SectionUtils {

    fun generateSectionsBasedOnPeopleSource(layoutInflater: LayoutInflater, people: List<RealmPerson>): List<Section> {
        val sectionables: List<Sectionable> = people.map { it.toSectionable() }
        return generateSections(layoutInflater, sectionables)
    }

    private fun RealmPerson.toSectionable() = SectionablePersonBySourceTypeAdapter(this)

    fun generateSectionsBasedOnInviteRSVPStatus(layoutInflater: LayoutInflater, invites: List<RealmInvite>): List<Section> {
        val sectionables: List<Sectionable> = invites.map { it.toSectionable() }
        return generateSections(layoutInflater, sectionables)
    }

    private fun RealmInvite.toSectionable() = SectionableInviteAdapter(this)

    // Builds a header for the first item and one before every item whose section differs from the previous one.
    private fun <T : Sectionable> generateSections(layoutInflater: LayoutInflater, sectionables: List<T>): List<Section> {
        if (sectionables.isNotEmpty()) {
            val sections = sectionables.toMutableList()
            val result = mutableListOf<Section>()
            val firstPosition = 0

            // The first header is stored at index 0 only when the first item returns a view; both
            // adapters here always return one.
            val sectionTextForFirstPosition = sectionables.first().getFirstSectionGapView(layoutInflater)
            if (sectionTextForFirstPosition != null) {
                // Positions are indices in the item list and do not count earlier headers;
                // transformedPosition keeps its default of 0 here.
                val section = Section(firstPosition, sectionTextForFirstPosition)
                result.add(section)
            }

            val originalListSize = sections.size
            sections.forEachIndexed { index, sectionable ->
                if (index != originalListSize - 1) {
                    val nextIndex = index + 1
                    val sectionableNext = sectionables[nextIndex]
                    // Asks the current item about its successor and records any returned view at
                    // nextIndex, so the header sits before that item. For example, ranks [1, 1, 2]
                    // give headers at 0 and 2.
                    val sectionText = sectionable.getSectionGapView(layoutInflater, sectionableNext)
                    if (sectionText != null) {
                        val section = Section(nextIndex, sectionText)
                        result.add(section)
                    }
                }
            }

            return result
        } else {
            return emptyList()
        }
    }
}
