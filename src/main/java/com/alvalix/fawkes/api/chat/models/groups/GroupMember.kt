/*
 * Describes one group member and how it maps to JSON: Gson's SerializedName ties profile_url and
 * base_city to pictureUrl and baseCity. The public no-argument constructor lets a deserializer
 * create an empty instance. The private full constructor is reached only through
 * GroupMemberBuilder, via startBuilding(), the setters and build().
 */
package com.alvalix.fawkes.api.chat.models.groups

import com.google.gson.annotations.SerializedName

import io.realm.annotations.PrimaryKey

class GroupMember {
    /**
     * Realm's PrimaryKey marks id as the unique key field.
     */
    @PrimaryKey
    var id: String? = null
    var name: String? = null
    @SerializedName("profile_url")
    var pictureUrl: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("base_city")
    var baseCity: String? = null

    constructor() {}

    private constructor(id: String?, name: String?, pictureUrl: String?,
                        phone: String?, email: String?, baseCity: String?) {
        this.id = id
        this.name = name
        this.pictureUrl = pictureUrl
        this.phone = phone
        this.email = email
        this.baseCity = baseCity
    }

    /**
     * Builder that initializes a new Group Member to be created.
     */
    class GroupMemberBuilder private constructor() {

        private var id: String? = null
        private var name: String? = null
        private var pictureUrl: String? = null
        private var phone: String? = null
        private var email: String? = null
        private var baseCity: String? = null

        /**
         * Unlike the other setters, this one takes a non-null String, so id cannot be set to null
         * through the builder; it stays null only if setId is never called.
         */
        fun setId(id: String): GroupMemberBuilder {
            this.id = id
            return this
        }

        fun setName(name: String?): GroupMemberBuilder {
            this.name = name
            return this
        }

        fun setPictureUrl(pictureUrl: String?): GroupMemberBuilder {
            this.pictureUrl = pictureUrl
            return this
        }

        fun setPhone(phone: String?): GroupMemberBuilder {
            this.phone = phone
            return this
        }

        fun setEmail(email: String?): GroupMemberBuilder {
            this.email = email
            return this
        }

        fun setBaseCity(baseCity: String?): GroupMemberBuilder {
            this.baseCity = baseCity
            return this
        }

        /**
         * Copies the builder's current values into a new GroupMember; any field not set is null.
         */
        fun build(): GroupMember {
            return GroupMember(id, name, pictureUrl,
                    phone, email, baseCity)
        }

        companion object {
            fun startBuilding(): GroupMemberBuilder {
                return GroupMemberBuilder()
            }
        }
    }

    companion object {
        /**
         * Readable everywhere but assignable only within GroupMember; holds the property name of
         * id.
         */
        var FIELD_ID_NAME = "id"
            private set
    }
}
