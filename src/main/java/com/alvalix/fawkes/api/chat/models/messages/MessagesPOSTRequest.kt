/*
 * Builds chat message requests through a fluent builder, since the request's constructor is
 * private and only MessageBuilder.build calls it. Each setter stores one value and returns the
 * same builder for chaining, and build copies all stored values into a new request.
 */
package com.alvalix.fawkes.api.chat.models.messages

import com.alvalix.fawkes.api.chat.models.IdContainer
import com.alvalix.fawkes.api.chat.models.UserLocation
import com.alvalix.fawkes.api.chat.models.members.MemberToAdd
import com.google.gson.annotations.SerializedName

class MessagesPOSTRequest private constructor(val cid: String,
                                              var group: IdContainer?,
                                              var text: String?,
                                              var image: String?,
                                              var location: UserLocation?,
                                              @SerializedName("realtimelocation")
                                              var isRealtimeLocation: Boolean?,
                                              var user: MemberToAdd?) {

    class MessageBuilder private constructor() {

        /**
         * Being lateinit, this makes build throw UninitializedPropertyAccessException unless
         * setCid ran first.
         */
        private lateinit var cid: String
        private var group: IdContainer? = null
        private var text: String? = null
        private var image: String? = null
        private var location: UserLocation? = null
        /**
         * Starts as false, so a request built without setRealtimeLocation still sends false, while
         * passing null to the setter clears it.
         */
        private var realtimeLocation: Boolean? = false
        private var user: MemberToAdd? = null

        fun setGroup(group: IdContainer?): MessageBuilder {
            this.group = group

            return this
        }

        fun setText(text: String?): MessageBuilder {
            this.text = text

            return this
        }

        fun setCid(cid: String): MessageBuilder {
            this.cid = cid

            return this
        }

        fun setImage(image: String?): MessageBuilder {
            this.image = image

            return this
        }

        fun setLocation(location: UserLocation?): MessageBuilder {
            this.location = location

            return this
        }

        fun setRealtimeLocation(realtimeLocation: Boolean?): MessageBuilder {
            this.realtimeLocation = realtimeLocation

            return this
        }

        fun setUser(user: MemberToAdd): MessageBuilder {
            this.user = user

            return this
        }

        fun build(): MessagesPOSTRequest {
            return MessagesPOSTRequest(cid, group, text, image, location, realtimeLocation, user)
        }

        companion object {

            /**
             * The builder's constructor is private, so this is the only way to get one, and each
             * call returns a fresh builder with nothing shared.
             */
            fun startBuilding(): MessageBuilder {
                return MessageBuilder()
            }
        }
    }
}
