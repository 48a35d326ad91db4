/*
 * Groups search results into friends, phone contacts and other people, as Gson reads them from the
 * named JSON keys. Equality requires exactly the same class and compares the three lists element
 * by element. hashCode is built from the same three lists, so equal objects hash alike.
 */
package com.alvalix.fawkes.api.graph.models

import com.google.gson.annotations.SerializedName
import java.util.Objects

class SearchResults {
    @SerializedName("friends")
    var friends: List<Person>? = null

    @SerializedName("phoneContacts")
    var phoneContacts: List<PhoneNumber>? = null

    @SerializedName("others")
    var others: List<Person>? = null


    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val searchResults = o as SearchResults
        return (friends == searchResults.friends
                && phoneContacts == searchResults.phoneContacts
                && others == searchResults.others)
    }

    override fun hashCode(): Int {
        return Objects.hash(friends, phoneContacts, others)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("class SearchResults {\n")

        sb.append("    friends: ").append(toIndentedString(friends)).append("\n")
        sb.append("    phoneContacts: ").append(toIndentedString(phoneContacts))
                .append("\n")
        sb.append("    others: ").append(toIndentedString(others)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Indents every line break in a list's text by four spaces, which keeps nested output under
     * its label, and prints null for an absent list.
     */
    private fun toIndentedString(o: Any?): String {
        return o?.toString()?.replace("\n", "\n    ") ?: "null"
    }
}
