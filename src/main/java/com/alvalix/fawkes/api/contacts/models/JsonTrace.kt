/*
 * Pairs an input key with an execution id; both may be null.
 */
package com.alvalix.fawkes.api.contacts.models

data class JsonTrace(
    val inputKey: String?,
    val executionId: String?
)
