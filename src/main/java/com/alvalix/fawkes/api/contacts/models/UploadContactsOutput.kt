/*
 * Pairs a JsonTrace with a list of User entries, which is empty by default.
 */
package com.alvalix.fawkes.api.contacts.models

data class UploadContactsOutput(
    val trace: JsonTrace,
    val users: List<User> = listOf()
)
