/*
 * Holds a nullable pitch text and a list of Person entries read from the JSON key people.
 */
package com.alvalix.fawkes.api.contacts.models

import com.google.gson.annotations.SerializedName

import io.swagger.client.model.Person

data class PitchMessage(
    val pitchMessage: String?,
    @SerializedName("people")
    val people: List<Person>
){
    /**
     * Replaces the data-class toString and labels the text message rather than pitchMessage.
     */
    override fun toString(): String {
        return "PitchMessage(message=$pitchMessage, people=$people)"
    }
}
