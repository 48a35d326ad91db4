/*
 * Converts between the app's models: backend API models (generated swagger classes plus
 * hand-written api packages), local Realm models, Android contacts, Google Places results and
 * stream documents. Simple shapes go through the injected ModelMapper via the generic map, while
 * types that need reshaping are copied field by field, often recursing into other overloads (an
 * Event maps its people and invites through the Person and Invite overloads). Backend ids arrive
 * as Doubles and are stored locally as Ints, then converted back to Doubles on the way out. Most
 * overloads log and rethrow failures; the StreamDocument overload returns null instead. Phone
 * number normalization depends on the injected Context and CountryGuesser.
 */
package com.alvalix.fawkes.core

import android.content.Context
import android.location.Location
import android.telephony.PhoneNumberUtils

import com.alvalix.fawkes.api.auth.models.User
import com.alvalix.fawkes.api.chat.models.IdContainer
import com.alvalix.fawkes.api.chat.models.UserLocation
import com.alvalix.fawkes.api.chat.models.groups.Group
import com.alvalix.fawkes.api.chat.models.groups.GroupMember
import com.alvalix.fawkes.api.chat.models.groups.GroupsPOSTRequest
import com.alvalix.fawkes.api.chat.models.messages.Message
import com.alvalix.fawkes.api.chat.models.messages.MessagesPOSTRequest
import com.alvalix.fawkes.api.contacts.models.Contact
import com.alvalix.fawkes.api.graph.models.Blockee
import com.alvalix.fawkes.api.graph.models.SearchResults
import com.alvalix.fawkes.api.stream.models.ConnectItem
import com.alvalix.fawkes.api.stream.models.DiditItem
import com.alvalix.fawkes.api.stream.models.DisplayWhenModel
import com.alvalix.fawkes.api.stream.models.LocationProviderId
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.models.AndroidContact
import com.alvalix.fawkes.models.ContactsSearchResults
import com.alvalix.fawkes.models.PeopleSourceType
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmBlockee
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmGeoPoint
import com.alvalix.fawkes.models.RealmGroup
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmMutedNotification
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmPhoneNumber
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.models.RealmWhereItem
import com.alvalix.fawkes.utils.CountryGuesser
import com.alvalix.fawkes.utils.ImageWidth
import com.alvalix.fawkes.utils.extensions.getCoordinates
import com.alvalix.fawkes.utils.extensions.toRealmList
import com.alvalix.fawkes.utils.fillOutUrlTemplate
import com.alvalix.fawkes.utils.toCloudinaryUrl
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLng

import io.realm.RealmList
import io.swagger.client.model.Event
import io.swagger.client.model.GeoPoint
import io.swagger.client.model.Invite
import io.swagger.client.model.MutedNotification
import io.swagger.client.model.Notification
import io.swagger.client.model.Person
import io.swagger.client.model.PhoneNumber
import io.swagger.client.model.UpdateInboxMarkReadRequest
import io.swagger.client.model.WhatItem
import io.swagger.client.model.WhenItem
import io.swagger.client.model.WhereItem

import java.math.BigDecimal

import org.modelmapper.ModelMapper

import timber.log.Timber

/**
 * The ModelMapper handles the reflective copies; the CountryGuesser and Context are only read by
 * normalize, which picks the region used for E.164 formatting.
 */
class ConnectModelMapper(private val modelMapper: ModelMapper, private val countryGuesser: CountryGuesser, private val context: Context) {

    /**
     * Generic fallback used by the message, phone number and when/where/what item conversions. Any
     * failure is logged with the source object's toString before being rethrown, so callers still
     * see the original exception.
     */
    fun <T> map(source: Any, clazz: Class<T>): T {
        return try {
            return modelMapper.map(source, clazz)
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this: $source")
            throw t
        }
    }

    /**
     * Builds a new when item from the display model's dates and time flags. The type is always
     * SPECIFIC here, and no rough time range is set.
     */
    fun map(displayWhenModel: DisplayWhenModel): RealmWhenItem {
        return RealmWhenItem().apply {
            this.startDate = displayWhenModel.startDate
            this.endDate = displayWhenModel.endDate
            this.hasStartTime = displayWhenModel.hasStartTime
            this.hasEndTime = displayWhenModel.hasEndTime
            this.type = RealmWhenItemType.SPECIFIC.type
        }
    }

    /**
     * Both message directions rely only on ModelMapper's property matching, so a field renamed on
     * one side silently stops being copied.
     */
    fun map(message: Message): RealmMessage = map(message, RealmMessage::class.java)

    fun map(realmMessage: RealmMessage): Message = map(realmMessage, Message::class.java)

    fun map(sourceModel: Event): RealmEvent {
        return try {
            RealmEvent().apply {
                // A missing createdAt or updatedAt is only logged; the event is still built with
                // the null dates.
                if (sourceModel.createdAt == null) {
                    Timber.e("[MAPPER] This event had no createdAt date: $sourceModel")
                }

                if (sourceModel.updatedAt == null) {
                    Timber.e("[MAPPER] This event had no updatedAt date: $sourceModel")
                }

                // The generated backend models use Doubles for ids; they are stored as Ints.
                id = sourceModel.id?.toInt()
                cid = sourceModel.cid
                creatorId = sourceModel.creatorId?.toInt()
                createdAt = sourceModel.createdAt
                updatedAt = sourceModel.updatedAt
                // Called with no width argument, unlike notification pictures, which pass
                // ImageWidth.MEDIUM; the thumbnail URL is copied unchanged.
                pictureUrl = sourceModel.pictureUrl.toCloudinaryUrl()
                thumbnailPictureUrl = sourceModel.thumbnailPictureUrl
                isEvent = sourceModel.isEvent
                streamId = sourceModel.streamId
                pitchMessage = sourceModel.pitchMessage
                whenItem = sourceModel.whenItem?.let { map(it, RealmWhenItem::class.java) }
                whereItem = sourceModel.whereItem?.let { map(it, RealmWhereItem::class.java) }
                // Unlike when and where, which stay null when absent, the what item falls back to
                // a new empty RealmWhatItem, so every mapped event has one.
                whatItem = sourceModel.whatItem?.let { map(it, RealmWhatItem::class.java) } ?: RealmWhatItem()

                // A missing end date is only logged, using the what item's name so the event can
                // be found; the mapping itself carries on.
                whenItem?.let { whenItem ->
                    if (whenItem.endDate == null) Timber.e("[MAPPER] This Event had no end date, clients should have set it... this is either a bug on iOS and/or Android, or this is a legacy event... Name: ${whatItem?.name} Event: $this")
                }

                people = sourceModel.people?.map { map(it) }?.toRealmList() ?: RealmList()
                // A null entry in the invites list becomes an empty RealmInvite rather than being
                // dropped, so the list keeps the source's size before the next step.
                invites = sourceModel.invites?.map { it?.let { map(it) } ?: RealmInvite() }?.toRealmList() ?: RealmList()
                // Invites whose status equals RSVPStatusType.LEFT are removed, so people who left
                // the event are not kept in the local invite list.
                invites = invites.filter { it.status != RSVPStatusType.LEFT.type }.toRealmList()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this event: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: Notification): RealmNotification {
        return try {
            RealmNotification().apply {
                title = sourceModel.title
                iconUrl = sourceModel.iconUrl
                message = sourceModel.message
                timestamp = sourceModel.timestamp
                path = sourceModel.path
                read = sourceModel.read
                topic = sourceModel.topic
                sourceUserId = sourceModel.sourceUserId
                // Notification pictures are requested at ImageWidth.MEDIUM; the icon URL is copied
                // as is.
                pictureUrl = sourceModel.pictureUrl.toCloudinaryUrl(ImageWidth.MEDIUM)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this Notification: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: Invite): RealmInvite {
        return try {
            RealmInvite().apply {
                // The generated backend models use Doubles for ids; they are stored as Ints.
                id = sourceModel.id?.toInt()
                creatorId = sourceModel.creatorId?.toInt()
                createdAt = sourceModel.createdAt
                updatedAt = sourceModel.updatedAt
                seenAt = sourceModel.seenAt
                status = sourceModel.status
                eventId = sourceModel.eventId?.toInt()
                inviteeId = sourceModel.inviteeId?.toInt()
                invitee = sourceModel.invitee?.let { map(it) }
                creator = sourceModel.creator?.let { map(it) }
                syncCalendar = sourceModel.syncCalendar
                // Null entries are dropped before mapping; if the source list itself is null the
                // field stays null rather than becoming an empty list.
                mutedNotifications = sourceModel.mutedNotifications
                    ?.filterNotNull()
                    ?.map { map(it) }
                    ?.toRealmList()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this Invite: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: MutedNotification): RealmMutedNotification {
        return try {
            RealmMutedNotification().apply {
                type = sourceModel.type
                setting = sourceModel.setting
                expires = sourceModel.expires
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this MutedNotification: $sourceModel")
            throw t
        }
    }

    /**
     * Mirror of the overload above, copying the same three fields back onto a backend
     * MutedNotification.
     */
    fun map(sourceModel: RealmMutedNotification): MutedNotification {
        return try {
            MutedNotification().apply {
                type = sourceModel.type
                setting = sourceModel.setting
                expires = sourceModel.expires
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this MutedNotification: $sourceModel")
            throw t
        }
    }

    /**
     * Inverse of map(Invite): the Int ids are widened back to Doubles. Only the invitee is mapped
     * back as a nested person.
     */
    fun map(sourceModel: RealmInvite): Invite {
        return try {
            Invite().apply {
                id = sourceModel.id?.toDouble()
                creatorId = sourceModel.creatorId?.toDouble()
                createdAt = sourceModel.createdAt
                updatedAt = sourceModel.updatedAt
                status = sourceModel.status
                seenAt = sourceModel.seenAt
                inviteeId = sourceModel.inviteeId?.toDouble()
                eventId = sourceModel.eventId?.toDouble()
                syncCalendar = sourceModel.syncCalendar
                invitee = sourceModel.invitee?.let { map(it) }
                mutedNotifications = sourceModel.mutedNotifications
                    ?.map { map(it) }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this RealmInvite: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: Person): RealmPerson {
        return try {
            RealmPerson().apply {
                // The generated backend models use Doubles for ids; they are stored as Ints.
                val id = sourceModel.id
                // A null id is logged at debug level, and the !! that follows then throws a
                // NullPointerException, which the catch block logs and rethrows.
                if (id == null) Timber.d("[PERF] This person had a null id: $sourceModel")
                this.id = id!!.toInt()
                // localId is the Double's string form, so a backend id of 42.0 gives id 42 and
                // localId "42.0".
                localId = id.toString()
                name = sourceModel.name
                surname = sourceModel.surname
                pictureUrl = sourceModel.pictureUrl
                registered = sourceModel.registered
                phoneNumbers = sourceModel.phoneNumbers
                    ?.map { phoneNumberModel -> map(phoneNumberModel, RealmPhoneNumber::class.java).apply { if (normalizedPhoneNumber.isNullOrEmpty()) normalizedPhoneNumber = phoneNumber } }
                    ?.toRealmList()
                    ?: RealmList()
                addressName = sourceModel.location.address
                cityName = sourceModel.location.name
                platform = sourceModel.platform
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this person: $sourceModel")
            throw t
        }
    }

    /**
     * Blockees carry only an id, copied in either direction.
     */
    fun map(sourceModel: Blockee): RealmBlockee {
        return try {
            RealmBlockee().apply {
                id = sourceModel.id
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this blockee: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: RealmBlockee): Blockee {
        return try {
            Blockee().apply {
                id = sourceModel.id
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception while mapping this blockee: $sourceModel")
            throw t
        }
    }

    /**
     * The id is widened to Double; name, picture and registered flag are copied directly.
     */
    fun map(sourceModel: RealmPerson): Person {
        // Only the selected phone number is sent, so the resulting person always has a single phone number.
        val id = sourceModel.id?.toDouble()
        val name = sourceModel.name
        val surname = sourceModel.surname
        val pictureUrl = sourceModel.pictureUrl
        val registered = sourceModel.registered
        val phoneNumber =
            PhoneNumber().apply { number = sourceModel.selectedPhoneNumber?.normalizedPhoneNumber }
        val phoneNumbers = listOf(phoneNumber)
        // Only a person with neither a local id nor a selected number triggers the warning; a
        // person with an id but no number passes silently.
        if (sourceModel.id == null && phoneNumber.number.isNullOrEmpty()) Timber.w("[MAPPER] A backend model didn't have a phone number... this is likely wrong")

        return Person().also {
            it.id = id
            it.name = name
            it.surname = surname
            it.phoneNumbers = phoneNumbers
            it.pictureUrl = pictureUrl
            it.registered = registered
        }
    }

    /**
     * Only the notification's topic is carried into the mark-read request, as a one-element list.
     */
    fun map(sourceModel: RealmNotification): UpdateInboxMarkReadRequest {
        return try {
            UpdateInboxMarkReadRequest()
                    .apply {
                        topics = listOf(sourceModel.topic)
                    }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping this notification: $sourceModel")
            throw t
        }
    }

    /**
     * Inverse of map(Event). The what and where items use their explicit overloads, while the when
     * item goes through ModelMapper. People and invites are mapped element by element; the LEFT
     * invites removed on the way in are not restored.
     */
    fun map(sourceModel: RealmEvent): Event {
        return try {
            Event().apply {
                id = sourceModel.id?.toDouble()
                creatorId = sourceModel.creatorId?.toDouble()
                createdAt = sourceModel.createdAt
                updatedAt = sourceModel.updatedAt
                pitchMessage = sourceModel.pitchMessage
                whatItem = sourceModel.whatItem?.let { map(it) }
                whenItem = sourceModel.whenItem?.let { map(it, WhenItem::class.java) }
                whereItem = sourceModel.whereItem?.let { map(it) }
                people = sourceModel.people.map { map(it) }
                invites = sourceModel.invites.map { map(it) }
                isEvent = sourceModel.isEvent
                pictureUrl = sourceModel.pictureUrl
                thumbnailPictureUrl = sourceModel.thumbnailPictureUrl
                streamId = sourceModel.streamId
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping this RealmEvent: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: RealmWhereItem): WhereItem {
        return try {
            WhereItem().apply {
                id = sourceModel.id?.toDouble()
                createdAt = sourceModel.createdAt
                updatedAt = sourceModel.updatedAt
                name = sourceModel.name
                googleMetadata = sourceModel.googleMetaData
                geoPoint = sourceModel.geoPoint?.let { map(it) }
                // Polygon points whose isEmpty is true are skipped before conversion; a null
                // polygon leaves geoPoly null.
                geoPoly = sourceModel.geoPoly?.geoPolyPoints
                        ?.filter { !it.isEmpty }
                        ?.map { map(it) }
                providerType = sourceModel.providerName
                providerId = sourceModel.providerId
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping this RealmWhereItem: $sourceModel")
            throw t
        }
    }

    fun map(sourceModel: RealmGeoPoint): GeoPoint {
        return try {
            GeoPoint().apply {
                // BigDecimal(Double) keeps the Double's exact binary value, so a lat of 0.1
                // becomes 0.1000000000000000055511151231257827021181583404541015625 rather than
                // 0.1.
                lat = sourceModel.lat?.let { BigDecimal(it) }
                lng = sourceModel.lng?.let { BigDecimal(it) }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping this RealmGeoPoint: $sourceModel")
            throw t
        }
    }

    /**
     * Ids, creator id and event id are widened from Int to Double; name and timestamps are copied.
     */
    fun map(sourceModel: RealmWhatItem): WhatItem {
        return try {
            WhatItem().apply {
                id = sourceModel.id?.toDouble()
                creatorId = sourceModel.creatorId?.toDouble()
                createdAt = sourceModel.createdAt
                updatedAt = sourceModel.updatedAt
                eventId = sourceModel.eventId?.toDouble()
                name = sourceModel.name
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping this whatItem: $sourceModel")
            throw t
        }
    }

    /**
     * Builds an unregistered local person from a device contact. Names are trimmed, with null
     * becoming an empty string, and each phone number keeps its raw form next to its E.164 form,
     * which is null when normalize fails.
     */
    fun map(androidContact: AndroidContact): RealmPerson {
        val name = androidContact.firstName.orEmpty().trim()
        val surname = androidContact.lastName.orEmpty().trim()
        val pictureUrl = null
        val registered = false
        val phoneNumbers: RealmList<RealmPhoneNumber> = RealmList<RealmPhoneNumber>()
                .apply {
                    addAll(androidContact.phoneNumbers.map {
                        RealmPhoneNumber(
                            it,
                            normalize(it)
                        )
                    })
                }
        val id = androidContact.id

        return RealmPerson(
            name,
            surname,
            pictureUrl,
            registered,
            phoneNumbers,
            null,
            id
        )
    }

    /**
     * The geo point is created only when the place has coordinates, so a place without latLng
     * yields a where item with a null geoPoint. The provider is always Google Places.
     */
    fun mapPlaceToRealmWhereItem(place: Place): RealmWhereItem {
        return RealmWhereItem().apply {
            place.latLng?.let { latLng ->
                geoPoint = RealmGeoPoint()
                geoPoint?.lat = latLng.latitude
                geoPoint?.lng = latLng.longitude
            }
            name = place.name?.toString()
            providerName = Constants.PROVIDER_TYPE_GOOGLE_PLACES
            providerId = place.id
        }
    }

    fun map(place: Place): PlaceResult {
        val location = Location("")
        location.latitude = place.latLng.latitude
        location.longitude = place.latLng.longitude
        Timber.d("[PLACES] location:$location")
        Timber.d("[PLACES] address:" + place.address)
        // The address is split on commas and read by position without trimming, so "1 Main St,
        // Springfield, IL, USA" gives address "1 Main St", city " Springfield", state " IL" and
        // country " USA". A shorter address such as "Paris, France" gives city " France" and null
        // state and country via getOrNull.
        val addressTokens = place.address.split(",")
        Timber.d("[PLACES]addressTokens:$addressTokens")
        var address = addressTokens.getOrNull(0)
        var city = addressTokens.getOrNull(1)
        var state = addressTokens.getOrNull(2)
        var country = addressTokens.getOrNull(3)
        // The category is the first place type, or null if the place has none.
        var category = place.placeTypes.getOrNull(0)
        return PlaceResult(
            coordinates = location.getCoordinates(),
            name = place.name.toString(),
            address = address,
            city = city,
            state = state,
            country = country,
            placeId = place.id,
            category = category
        )
    }

    // MODEL: RealmMessage -> MessagesPOSTRequest
    fun mapToBackendRequest(realmMessage: RealmMessage): MessagesPOSTRequest {
        val groupId = realmMessage.groupId
        // A message must have a cid; a null cid throws here.
        val cid = realmMessage.cid!!
        val message = realmMessage.text
        val imageUrl = realmMessage.image
        val locationName = realmMessage.userLocation?.name
        val latitude = realmMessage.userLocation?.latitude
        val longitude = realmMessage.userLocation?.longitude

        return MessagesPOSTRequest.MessageBuilder.startBuilding()
                .setGroup(IdContainer(groupId))
                .setCid(cid)
                .setText(message)
                .setImage(imageUrl)
                .setLocation(UserLocation(latitude, longitude, locationName))
                .build()
    }

    // MODEL: RealmGroup -> GroupsPOSTRequest
    fun map(realmGroup: RealmGroup): GroupsPOSTRequest {
        // The group must have a name and members, and every member must have an id; any missing
        // value throws a NullPointerException.
        val groupName = realmGroup.name!!
        val members = realmGroup.members!!
        val groupMemberIds: List<String> = members.map { it.id!! }

        val groupMembers: List<GroupMember> = groupMemberIds.map {
            // Ids may be stored as Double strings (e.g. "12.0"); only the integer part is sent.
            val integerPartOfId = (if (it.contains(".")) it.split(".")[0] else it)
            GroupMember.GroupMemberBuilder
                .startBuilding()
                .setId(integerPartOfId)
                .build()
        }

        val group = Group.GroupBuilder.startBuilding()
                .setName(groupName)
                .setMembers(groupMembers)
                .build()

        return GroupsPOSTRequest.GroupsPOSTRequestBuilder
                .startBuilding()
                .setGroup(group)
                .build()
    }

    /**
     * Builds the backend contact for upload. Each phone number is paired with its normalized form
     * first and raw form second.
     */
    fun mapToBackendModel(androidContact: AndroidContact): Contact {
        val name = androidContact.firstName.orEmpty().trim()
        val surname = androidContact.lastName.orEmpty().trim()
        val emailAddresses = androidContact.emailAddresses
        val phoneNumbers: List<com.alvalix.fawkes.api.contacts.models.PhoneNumber> = androidContact.phoneNumbers
                .map { com.alvalix.fawkes.api.contacts.models.PhoneNumber(normalize(it), it) }
                .filter { it.normalized?.isNotEmpty() ?: false }

        return Contact(name, surname, emailAddresses, phoneNumbers)
    }

    fun map(connectUser: User): RealmPerson {
        val name = connectUser.name
        val surname = connectUser.surname

        val phoneNumbers: RealmList<RealmPhoneNumber> = RealmList<RealmPhoneNumber>()
            .apply { addAll(connectUser.phoneNumbers.map { RealmPhoneNumber(it.number, it.number, true) }) }

        // intValueExact throws an ArithmeticException when the user id can't be represented
        // exactly as an Int, rather than truncating it.
        val id = connectUser.userId.intValueExact()
        val pictureUrl = connectUser.pictureUrl
        val registered = connectUser.registered
        val addressName = connectUser.location.address
        val cityName = connectUser.location.name

        return RealmPerson(
            name = name,
            surname = surname,
            pictureUrl = pictureUrl,
            registered = registered,
            phoneNumbers = phoneNumbers,
            id = id,
            addressName = addressName,
            cityName = cityName
        )
    }

    fun mapToPlaceResult(sourceModel: RealmWhereItem): PlaceResult {
        return try {
            PlaceResult(
                    coordinates = sourceModel.geoPoint?.let {
                        val lat = it.lat
                        val lng = it.lng
                        if (lat == null || lng == null) null else {
                            LatLng(lat, lng)
                        }
                    },
                    name = sourceModel.name,
                    eventId = sourceModel.eventId?.toLong(),
                    placeId = sourceModel.providerId
            )
        } catch (t: Throwable) {
            // Unlike the other catch blocks, the throwable is not passed to the logger, only the
            // source model; the exception is still rethrown.
            Timber.e("[MAPPER] Exception while mapping this RealmWhereItem: $sourceModel")
            throw t
        }
    }

    /**
     * The region for formatting comes from countryGuesser using the context. Any exception during
     * the guess or the formatting is logged and turns into null, as does a number the formatter
     * can't handle, so callers must accept a null normalized value.
     */
    private fun normalize(number: String): String? {
        return try {
            PhoneNumberUtils.formatNumberToE164(number, countryGuesser.tryGuessCountry(context))
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Exception formatting this phone number: $number")
            null
        }
    }

    /**
     * Turns a stream document into an event. Items are checked in a fixed order: diditItem, then
     * whereItem, then connectItem; the first non-null one decides the shape and the rest are
     * ignored. A document with none of them returns null.
     */
    fun map(sourceModel: StreamDocument): RealmEvent? {
        return try {
            val realmEvent = when {
                // The !! after the null check reads the property a second time; the check alone
                // does not let the compiler treat it as non-null.
                sourceModel.diditItem != null -> map(sourceModel.diditItem!!).apply {
                    setWhatItemFromStreamDocument(sourceModel, this)
                    setWhenItemFromStreamDocument(sourceModel, this)
                }
                // A where-item document gets no what or when item from the display model, only its
                // location.
                sourceModel.whereItem != null -> map(sourceModel.whereItem!!)
                sourceModel.connectItem != null -> map(sourceModel.connectItem!!).apply {
                    setWhatItemFromStreamDocument(sourceModel, this)
                    setWhenItemFromStreamDocument(sourceModel, this)
                }
                else -> {
                    // This return leaves the whole function, so the isEvent and picture steps
                    // below are skipped.
                    return null
                }
            }
            // Every mapped document is marked as an event, and its picture comes from the first
            // photo's URL template, if any.
            realmEvent.apply {
                isEvent = true
                pictureUrl = sourceModel.displayModel?.photos?.firstOrNull()?.urlTemplate.fillOutUrlTemplate()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error while mapping an stream item to a realm event")
            // Unlike most overloads here, failures are logged and swallowed, returning null, so
            // one bad stream item does not stop callers that map many.
            null
        }
    }

    private fun setWhatItemFromStreamDocument(streamDocument: StreamDocument, realmEvent: RealmEvent) {
        // A null or empty title leaves any existing what item untouched.
        if (!streamDocument.displayModel?.title.isNullOrEmpty()) {
            realmEvent.whatItem = RealmWhatItem(streamDocument.displayModel?.title)
        }
    }

    private fun setWhenItemFromStreamDocument(streamDocument: StreamDocument, realmEvent: RealmEvent) {
        val whenItem = streamDocument.displayModel?.when_
        if (whenItem != null) {

            val hasStartTime = whenItem.hasStartTime ?: false
            val hasEndTime = whenItem.hasEndTime ?: false
            val startDate = whenItem.startDate
            val endDate = whenItem.endDate
            // userSelectedType falls back to SPECIFIC when the display model gives none; missing
            // time flags become false.
            val type = streamDocument.displayModel?.when_?.userSelectedType ?: RealmWhenItemType.SPECIFIC.type
            val roughTimeRange = streamDocument.displayModel?.when_?.roughTimeRange
            // A when item is created if at least one date is present; a start date alone is
            // enough, leaving endDate null.
            if (startDate != null || endDate != null) {
                realmEvent.whenItem = RealmWhenItem().apply {
                    this.hasStartTime = hasStartTime
                    this.hasEndTime = hasEndTime
                    this.startDate = startDate
                    this.endDate = endDate
                    this.type = type
                    this.roughTimeRange = roughTimeRange
                }
            } else {
                Timber.w("[MAPPER] Not mapping a when item with neither start nor end date...")
            }
        }
    }

    private fun map(connectItem: ConnectItem): RealmEvent {
        val realmEvent = RealmEvent()
        val locationProviderId = connectItem.locationProviderId
        maybeSetLocationProviderInformation(realmEvent, locationProviderId)
        return realmEvent
    }

    private fun map(diditItem: DiditItem): RealmEvent {
        val realmEvent = RealmEvent()
        val locationProviderId = diditItem.locationProviderId
        maybeSetLocationProviderInformation(realmEvent, locationProviderId)
        return realmEvent
    }

    /**
     * A where item is attached only when both providerId and providerType are non-empty; otherwise
     * the event keeps a null whereItem.
     */
    private fun maybeSetLocationProviderInformation(realmEvent: RealmEvent, locationProviderId: LocationProviderId?) {
        if (locationProviderId != null) {
            val providerId = locationProviderId.providerId
            val providerType = locationProviderId.providerType
            if (!providerId.isNullOrEmpty() && !providerType.isNullOrEmpty()) {
                val realmWhereItem = RealmWhereItem().apply {
                    this.providerId = providerId
                    this.providerName = providerType
                }
                realmEvent.whereItem = realmWhereItem
            }
        }
    }

    /**
     * Builds an event that holds only a location: name, provider id and type, and a geo point when
     * the stream item has one.
     */
    private fun map(streamWhereItem: com.alvalix.fawkes.api.stream.models.WhereItem): RealmEvent {
        val realmEvent = RealmEvent()

        val whereItem = RealmWhereItem()
        realmEvent.whereItem = whereItem

        whereItem.name = streamWhereItem.name

        whereItem.providerId = streamWhereItem.providerId
        whereItem.providerName = streamWhereItem.providerType

        streamWhereItem.geoPoint?.let {
            whereItem.geoPoint = RealmGeoPoint(it.lat, it.lng)
        }

        return realmEvent
    }

    /**
     * Converts a search-graph person into a local person. Only hashed phone numbers are available,
     * so each becomes a RealmPhoneNumber holding just the hash; a missing registered flag becomes
     * false.
     */
    private fun mapGraphPerson(person: com.alvalix.fawkes.api.graph.models.Person): RealmPerson {
        return try {
            RealmPerson().apply {
                id = person.id
                name = person.name
                surname = person.surname
                pictureUrl = person.pictureUrl
                registered = person.registered ?: false
                platform = person.platform

                phoneNumbers = person.hashedPhoneNumbers
                    ?.map { RealmPhoneNumber(hashedPhoneNumber = it) }
                    ?.toRealmList()
                    ?: RealmList()

                // A relationship without an id takes the person's id.
                person.relationship?.apply {
                    // For example, a person with id 7 whose relationship has a null id ends up
                    // with a relationship id of 7; a relationship that already has an id keeps it.
                    if (id == null) id = person.id
                }
                relationship = person.relationship
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping a graph person")
            throw t
        }
    }

    /**
     * A null input yields a ContactsSearchResults with its default field values. Missing friends
     * or others lists become empty lists.
     */
    fun map(searchResults: SearchResults?): ContactsSearchResults {
        return try {
            ContactsSearchResults().apply {
                if (searchResults != null) {
                    friends = searchResults.friends?.map { mapGraphPerson(it) } ?: listOf()
                    others = searchResults.others?.map {
                        // Only the others list is tagged with the SEARCH_INDEX source type;
                        // friends keep whatever source type RealmPerson sets by default.
                        mapGraphPerson(it).also { it.sourceType = PeopleSourceType.SEARCH_INDEX }
                    } ?: listOf()
                    // Phone contacts are passed through as received, with no per-item conversion.
                    phoneContacts = searchResults.phoneContacts ?: listOf()
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[MAPPER] Error mapping a SearchResults model")
            throw t
        }
    }

}
