/*
 * Keeps a phone number in normalized and original forms, either possibly null.
 */
package com.alvalix.fawkes.api.contacts.models

data class PhoneNumber(
    val normalized: String?,
    val original: String?
)
