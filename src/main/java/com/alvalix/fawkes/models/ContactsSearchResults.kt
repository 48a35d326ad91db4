/*
 * Holds one contact search's results in three groups: friends, phone numbers and others. Each
 * group starts as an empty list, and toString prints all three.
 */
package com.alvalix.fawkes.models

import com.alvalix.fawkes.api.graph.models.PhoneNumber

class ContactsSearchResults() {

    var friends: List<RealmPerson> = listOf()
    var phoneContacts: List<PhoneNumber> = listOf()
    var others: List<RealmPerson> = listOf()

    override fun toString(): String {
        return "ContactsSearchResults(friends=$friends, phoneContacts=$phoneContacts, others=$others)"
    }
}
