/*
 * Holds the relationship attributes between two people as a Realm record, with Gson filling the
 * fields from the keys named in the annotations. Equality, hashing and the text form all cover the
 * same five relationship fields and leave out id, so two records with different ids but matching
 * flags and score compare equal and hash alike.
 */
package com.alvalix.fawkes.api.graph.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Relates : RealmObject() {
    /**
     * Unique key of the stored record. It takes no part in equals, hashCode or toString.
     */
    @PrimaryKey
    var id: Int? = null

    @SerializedName("score")
    var score: Double? = null

    @SerializedName("phoneContact")
    var phoneContact: Boolean? = null

    @SerializedName("facebookFriend")
    var facebookFriend: Boolean? = null

    @SerializedName("planInviter")
    var planInviter: Boolean? = null

    @SerializedName("planInvitee")
    var planInvitee: Boolean? = null

    override
    fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is Relates) {
            return false
        }
        return score == o.score &&
                phoneContact == o.phoneContact &&
                facebookFriend == o.facebookFriend &&
                planInviter == o.planInviter &&
                planInvitee == o.planInvitee
    }

    override
    fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, with a null
        // field adding 0. For example, with every field null the result stays 0.
        var result = score?.hashCode() ?: 0

        result = 31 * result + (phoneContact?.hashCode() ?: 0)
        result = 31 * result + (facebookFriend?.hashCode() ?: 0)
        result = 31 * result + (planInviter?.hashCode() ?: 0)
        result = 31 * result + (planInvitee?.hashCode() ?: 0)
        return result
    }

    override
    fun toString(): String {
        val sb = StringBuilder()
        sb.append("class Relates {\n")

        sb.append("    score: ").append(toIndentedString(score)).append("\n")
        sb.append("    phoneContact: ").append(toIndentedString(phoneContact)).append("\n")
        sb.append("    facebookFriend: ").append(toIndentedString(facebookFriend)).append("\n")
        sb.append("    planInviter: ").append(toIndentedString(planInviter)).append("\n")
        sb.append("    planInvitee: ").append(toIndentedString(planInvitee)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Pushes each line break in a nested value's text four spaces right so that it lines up under
     * its label, and prints a null value as null. For example, "a\nb" becomes "a\n    b".
     */
    private fun toIndentedString(o: Any?): String {
        return o?.toString()?.replace("\n", "\n    ") ?: "null"
    }
}
