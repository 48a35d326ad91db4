/*
 * Wraps the list of contacts to upload; the list itself may be null.
 */
package com.alvalix.fawkes.api.contacts.models

data class UploadContactsInput(
    val contacts: List<Contact>?
)
