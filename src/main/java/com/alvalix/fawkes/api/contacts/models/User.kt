/*
 * Holds an optional numeric user id plus phone and email lists, both empty by default.
 */
package com.alvalix.fawkes.api.contacts.models

data class User(
    val userId: Int? = null,
    val phoneNumbers: List<PhoneNumber> = listOf(),
    val emailAddresses: List<String> = listOf()
)
