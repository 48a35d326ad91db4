/*
 * Realm-persisted plan record keyed by id, bundling cover picture URLs, creator, timestamps,
 * optional what/when/where items and lists of people and invites. Computed properties read these
 * fields: the when item decides the plans-list section, and the picture URL is tested for the
 * stock cover path. The companion comparator orders events for a plans list by that section's
 * rank, then by creation date or by when-item order.
 */
package com.alvalix.fawkes.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import timber.log.Timber

open class RealmEvent(

    var pictureUrl: String? = null,
    var thumbnailPictureUrl: String? = null,
    var isEvent: Boolean? = null,
    var streamId: String? = null,

    @PrimaryKey
    var id: Int? = null,

    var pitchMessage: String? = null,

    var creatorId: Int? = null,

    var createdAt: Date? = null,
    var updatedAt: Date? = null,

    var cid: String? = null,
    var whatItem: RealmWhatItem? = null,
    var whenItem: RealmWhenItem? = null,
    var whereItem: RealmWhereItem? = null,

    var people: RealmList<RealmPerson> = RealmList(),
    var invites: RealmList<RealmInvite> = RealmList(),

) : RealmObject() {

// COMPUTED PROPERTIES

    val hasStockEventPicture: Boolean
        get() = pictureUrl?.contains(URL_DISCRIMINATOR_FOR_STOCK_PROFILE_PICTURES, ignoreCase = true) ?: false

    /**
     * Events with no when item land in the no-time section, which the comparator then orders by
     * creation date.
     */
    val sectionType: PlansListSectionType
        get() = whenItem?.sectionType ?: PlansListSectionType.PlanWithNoTime()

    /**
     * Returns if this event has a [pitchMessage] label.
     */
    fun hasPitchMessage(): Boolean {

        // An empty string still counts as a pitch message; only null does not.
        return pitchMessage != null
    }

// OVERRIDES / HELPERS

    override fun toString(): String = "RealmEvent(${whatItem?.name ?: "No Name"})"

    /**
     * Holds only when nothing beyond at most one invite is set, e.g. a nameless event with one
     * invite and no when or where item counts as empty.
     */
    fun isEmpty() = whatItem?.name.isNullOrEmpty()
            && whenItem == null
            && whereItem == null
            && (invites.size < 2)

// COMPANION OBJECT

    companion object {

        val ID = "id"

        val URL_DISCRIMINATOR_FOR_STOCK_PROFILE_PICTURES = "connect-com.s3.amazonaws.com/events/covers"

        val COMPARATOR_WHEN_ITEM = Comparator<RealmEvent?> { e1, e2 ->

            try {

                // ORDERED BY VAPOR

                if (e1 === e2) {

                    0

                } else if (e1 == null) {

                    // A null event sorts after any non-null one.
                    1

                } else if (e2 == null) {

                    -1

                } else {

                    val e1SectionType = e1.sectionType
                    val e2SectionType = e2.sectionType

                        // Vapor #1: Sort by Ranking
                        e1SectionType.rank.compareTo(e2SectionType.rank).let {

                        // A differing section rank alone decides the order.
                        if (it != 0) {

                            it

                        } else {

                            // Vapor #2: Sort by Creation Date in Reverse Order (LIFO)
                            if (e1SectionType is PlansListSectionType.PlanWithNoTime &&
                                e2SectionType is PlansListSectionType.PlanWithNoTime) {

                                val e1CreationDate = e1.createdAt
                                val e2CreationDate = e2.createdAt

                                // Newest first; an event without a creation date sorts before
                                // dated ones.
                                if (e1CreationDate == e2CreationDate) {

                                    0

                                } else if (e1CreationDate == null) {

                                    -1

                                } else if (e2CreationDate == null) {

                                    1

                                } else {

                                    // Negating reverses the order: if e1 was created later,
                                    // compareTo gives 1, so the result is -1 and e1 comes first.
                                    e1CreationDate.compareTo(e2CreationDate) * -1
                                }

                                // Vapor #3: Sort by WhenItem Date Alpha
                            } else RealmWhenItem.COMPARATOR_PROD_ALPHA.compare(e1.whenItem, e2.whenItem)
                        }
                    }
                }

            } catch (t: Throwable) {

                // Any exception is logged and the pair treated as equal.
                Timber.e(t, "[COMPARATOR] Error comparing this $e1 to this $e2")

                0
            }
        }
    }
}
