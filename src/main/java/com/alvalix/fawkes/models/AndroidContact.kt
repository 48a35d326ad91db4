package com.alvalix.fawkes.models

/**
 * A contact of the phone's address book, gathered from its ContactsContract data rows. id is the
 * contact's lookup key; phone numbers and e-mail addresses are as the rows hold them.
 */
class AndroidContact(val id: String) {
    var firstName: String? = null
    var lastName: String? = null
    var address: String? = null
    var city: String? = null
    var region: String? = null
    var country: String? = null
    var postalCode: String? = null
    var photoUrl: String? = null
    val phoneNumbers: MutableList<String> = mutableListOf()
    val emailAddresses: MutableList<String> = mutableListOf()

    override fun toString(): String {
        return "AndroidContact(id=$id, firstName=$firstName, lastName=$lastName, phoneNumbers=$phoneNumbers, " +
            "emailAddresses=$emailAddresses)"
    }
}
