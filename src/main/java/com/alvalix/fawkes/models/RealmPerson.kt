/*
 * Stores a person in Realm with names, picture, phone numbers, location, platform and an optional
 * relationship, and defines the person's identity and default sort order. The constructor's
 * sourceType and selectedPhoneNumber land in @Ignore fields through init, so they live only on the
 * in-memory object and Realm does not store them. Equality uses id when both sides have one, and
 * otherwise phone number lists compared through RealmPhoneNumber.equals. COMPARATOR_DEFAULT ranks
 * by source type, then relationship score, then lowercase name and surname.
 */
package com.alvalix.fawkes.models

import android.annotation.SuppressLint
import com.alvalix.fawkes.api.graph.models.Relates

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

@SuppressLint("ParcelCreator")
open class RealmPerson(var name: String? = null,
                       var surname: String? = null,
                       var pictureUrl: String? = null,
                       var registered: Boolean = false,
                       var phoneNumbers: RealmList<RealmPhoneNumber> = RealmList(),
                       var id: Int? = null,
                       @PrimaryKey @Required
                       var localId: String? = null,
                       var cid: String? = null,
                       var addressName: String? = null,
                       var cityName: String? = null,
                       var geoPoint: RealmGeoPoint = RealmGeoPoint(),
                       sourceType: PeopleSourceType? = null,
                       selectedPhoneNumber: RealmPhoneNumber? = null,
                       var platform: String? = null,
                       var relationship: Relates? = null): RealmObject() {

    @Ignore
    var sourceType: PeopleSourceType? = null

    @Ignore
    var selectedPhoneNumber: RealmPhoneNumber? = null

    // A non-empty picture URL always counts as having a profile picture
    @Ignore
    var hasProfilePicture: Boolean? = null
    get() = if (pictureUrl.isNullOrEmpty()) field else true

    /**
     * Plain constructor parameters reach the ignored fields only here, so these values never reach
     * Realm.
     */
    init {
        this.sourceType = sourceType
        this.selectedPhoneNumber = selectedPhoneNumber
    }

    /**
     * Equal persons may differ in every field, as equals matches by id or else by one shared
     * phone number, so all persons hash alike.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealmPerson) return false

        // Without ids on both sides, persons match when they share a phone number
        return if (id != null && other.id != null) {
            // With both ids set, only ids count. Without them, two persons with empty number lists
            // are equal, as is any pair sharing even one number.
            id == other.id
        } else {
            (phoneNumbers.isEmpty() && other.phoneNumbers.isEmpty())
                    || phoneNumbers.intersect(other.phoneNumbers).isNotEmpty()
        }
    }

    companion object {
        val FIELD_ID = "id"
        /**
         * A null person sorts first, and e1 null gives -1 even when e2 is also null.
         */
        val COMPARATOR_DEFAULT = object: Comparator<RealmPerson> {
            override fun compare(e1: RealmPerson?, e2: RealmPerson?) : Int {
                if (e1 == null) return -1
                if (e2 == null) return 1

                // Source type rank decides first, and only a tie falls through to the later
                // criteria.
                var firstCriterion = PeopleSourceType.COMPARATOR_BY_RANK.compare(
                        e1?.sourceType,
                        e2?.sourceType)

                if (firstCriterion != 0) return firstCriterion

                // Higher relationship score comes first
                if (e1.sourceType == PeopleSourceType.LOCAL_CONNECT_USER
                        && e2.sourceType == PeopleSourceType.LOCAL_CONNECT_USER) {
                    // A missing relationship or score counts as 0.0, so a scored person outranks
                    // an unscored one.
                    val e1weight: Double = e1?.relationship?.score?.toDouble() ?: 0.0
                    val e2weight: Double = e2?.relationship?.score?.toDouble() ?: 0.0

                    // Negating reverses the ascending order. For weights 2.0 and 5.0, compareTo
                    // gives -1, times -1 gives 1, so the 5.0 person comes first.
                    val secondCriterion = e1weight.compareTo(e2weight) * -1
                    if (secondCriterion != 0) return secondCriterion
                }

                // A person without a name sorts before a named one, and two unnamed persons tie.
                val name1 = e1.name?.lowercase() ?: return if (e2.name == null) 0 else -1
                val name2 = e2.name?.lowercase() ?: return 1

                // Lowercasing makes "Anna" and "anna" tie, which leaves the decision to the
                // surnames.
                val thirdCriterion = name1.compareTo(name2)
                if (thirdCriterion != 0) return thirdCriterion

                // Surnames follow the same null rule as names, and two missing surnames end the
                // comparison as equal.
                val lastname1 = e1.surname?.lowercase() ?: return if (e2.surname == null) 0 else -1
                val lastname2 = e2.surname?.lowercase() ?: return 1

                return lastname1.compareTo(lastname2)
            }
        }
    }

    override fun toString(): String {
        return "RealmPerson(name=$name, surname=$surname, pictureUrl=$pictureUrl, registered=$registered, phoneNumbers=$phoneNumbers, id=$id, localId=$localId, cid=$cid, addressName=$addressName, cityName=$cityName, geoPoint=$geoPoint, sourceType=$sourceType, selectedPhoneNumber=$selectedPhoneNumber, platform=$platform, relationship=$relationship)"
    }

}
