/*
 * Describes a user to be added to a group, built field by field through the nested Builder. Each
 * setter takes a non-null string, so a null field only means its setter was never called. build
 * passes all six values to the private constructor, whose init block copies them onto the public
 * properties, which stay mutable afterwards.
 */
package com.alvalix.fawkes.api.chat.models.members

import com.google.gson.annotations.SerializedName

/**
 * class representing the user who has to be added to a group
 */
class MemberToAdd private constructor(id: String?, name: String?, pictureUrl: String?, phone: String?, email: String?, baseCity: String?) {
    var name: String? = null

    var id: String? = null

    /**
     * Serialized under the key profile_url rather than the property name.
     */
    @SerializedName("profile_url")
    var pictureUrl: String? = null

    var phone: String? = null

    /**
     * Serialized under the key base_city.
     */
    @SerializedName("base_city")
    var baseCity: String? = null

    var email: String? = null

    override fun toString(): String {
        return "MemberToAdd{" +
            "id='" + id + '\''.toString() +
            ", name='" + name + '\''.toString() +
            ", pictureUrl='" + pictureUrl + '\''.toString() +
            ", phone='" + phone + '\''.toString() +
            ", email='" + email + '\''.toString() +
            ", baseCity='" + baseCity + '\''.toString() +
            '}'.toString()
    }

    class Builder {
        private var baseCity: String? = null
        private var email: String? = null
        private var id: String? = null
        private var name: String? = null
        private var phone: String? = null
        private var pictureUrl: String? = null

        fun setId(id: String): Builder {
            this.id = id
            return this
        }

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setPictureUrl(pictureUrl: String): Builder {
            this.pictureUrl = pictureUrl
            return this
        }

        fun setPhone(phone: String): Builder {
            this.phone = phone
            return this
        }

        fun setEmail(email: String): Builder {
            this.email = email
            return this
        }

        fun setBaseCity(baseCity: String): Builder {
            this.baseCity = baseCity
            return this
        }

        fun build(): MemberToAdd {
            // Arguments go by position and all six are String?, so this order must match the
            // constructor's id, name, pictureUrl, phone, email, baseCity. A swap would still
            // compile but would put values in the wrong fields.
            return MemberToAdd(id, name, pictureUrl, phone, email, baseCity)
        }

        companion object {
            fun startBuilding(): Builder {
                return Builder()
            }
        }
    }

    init {
        this.id = id
        this.name = name
        this.pictureUrl = pictureUrl
        this.phone = phone
        this.email = email
        this.baseCity = baseCity
    }
}
