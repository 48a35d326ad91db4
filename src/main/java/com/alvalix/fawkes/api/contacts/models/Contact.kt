/*
 * Holds names, email addresses and phone numbers; every field is nullable, including the lists.
 */
package com.alvalix.fawkes.api.contacts.models

data class Contact(
    val name: String?,
    val surname: String?,
    val emailAddresses: List<String>?,
    val phoneNumbers: List<PhoneNumber>?
)
