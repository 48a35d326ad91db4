/*
 * Groups people by where they were found. The source type's rank is the section key, and a missing
 * type counts as the ideas list. A header appears only where the rank changes between neighbours,
 * and it shows the later person's source. Headers use the people layout, which pairs an icon with
 * an upper-case title.
 */
package com.alvalix.fawkes.utils.headers

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvalix.fawkes.R
import com.alvalix.fawkes.models.PeopleSourceType
import com.alvalix.fawkes.models.RealmPerson
import timber.log.Timber

class SectionablePersonBySourceTypeAdapter(val person: RealmPerson): Sectionable {

    override val sectionIndex: Int
        get() {
            return person.sourceType?.rank ?: PeopleSourceType.IDEAS_LIST.rank
        }

    override fun getSectionGapView(layoutInflater: LayoutInflater, nextSectionable: Sectionable): View? {
        return if (sectionIndex == nextSectionable.sectionIndex) {
            null
        } else {
            // If fromRank yields null for this rank, buildView logs and throws
            // IllegalArgumentException instead of returning a header.
            val nextText = PeopleSourceType.fromRank(nextSectionable.sectionIndex)
            buildView(layoutInflater, nextText)
        }
    }

    override fun getFirstSectionGapView(layoutInflater: LayoutInflater): View? {
        // A null sourceType on the first person falls back to IDEAS_LIST, as in sectionIndex.
        val firstText = person.sourceType ?: PeopleSourceType.IDEAS_LIST
        return buildView(layoutInflater, firstText)
    }

    /**
     * Takes a nullable type so that fromRank's result can be passed straight in; a null value is
     * rejected in the else branch.
     */
    private fun buildView(layoutInflater: LayoutInflater, sourceType: PeopleSourceType?): View {
        if (sourceType != null) {
            // This when has no else, so it must list every PeopleSourceType constant.
            return when (sourceType) {
                PeopleSourceType.IDEAS_LIST -> {
                    val title = "POSSIBLE"

                    // Inflated with a null parent, so the layout params on the layout's root are
                    // ignored; a missing or mistyped icon or title view is skipped by the safe
                    // casts.
                    val view = layoutInflater.inflate(R.layout.header_people_list, null)
                    (view.findViewById<View>(R.id.header_icon) as? ImageView)?.setImageResource(R.drawable.ic_bulb)
                    (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                    view
                }
                PeopleSourceType.LOCAL_CONNECT_USER -> {
                    val title = "FRIENDS ON CONNECT"

                    val view = layoutInflater.inflate(R.layout.header_people_list, null)
                    (view.findViewById<View>(R.id.header_icon) as? ImageView)?.setImageResource(R.drawable.ic_who)
                    (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                    view
                }
                PeopleSourceType.LOCAL_NON_CONNECT_USER -> {
                    val title = "FROM MY CONTACTS"

                    val view = layoutInflater.inflate(R.layout.header_people_list, null)
                    (view.findViewById<View>(R.id.header_icon) as? ImageView)?.setImageResource(R.drawable.ic_phone)
                    (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                    view
                }
                PeopleSourceType.SEARCH_INDEX -> {
                    val title = "OTHER PEOPLE ON CONNECT"

                    val view = layoutInflater.inflate(R.layout.header_people_list, null)
                    (view.findViewById<View>(R.id.header_icon) as? ImageView)?.setImageResource(R.drawable.ic_bulb)
                    (view.findViewById<View>(R.id.header_title) as? TextView)?.text = title
                    view
                }
            }
        } else {
            // Logs before throwing, so the failure is recorded even if a caller catches the
            // exception.
            Timber.e("[SECTIONS] Null sourceType")
            throw IllegalArgumentException("Null source type")
        }
    }
}
