/*
 * Defines the closed set of analytics events the app can report. Each event pairs a fixed event
 * name with an optional flat map of string parameters. A caller builds one subclass instance from
 * the facts of the moment, then reads eventName and toMap(). toMap() returns null for events that
 * carry no parameters, and the create and update bases also return null when no field flag is set.
 * Parameter values come from small nested enums whose string fields are the wire values, so the
 * same idea can be spelled differently in different events. The ingredient-name properties and
 * SEPARATOR on the base feed the field-list strings built by BaseEntityCreateEvent and
 * BaseEntityUpdateEvent.
 */
package com.alvalix.fawkes.analytics

import com.alvalix.fawkes.api.stream.models.StreamItemReason

/**
 * Custom analytics events.
 */
sealed class AnalyticsEvent {

    /**
     * Name under which the event is reported; each subclass overrides it with a string literal or
     * with a private EVENT_NAME declared above it.
     */
    abstract val eventName: String

    /**
     * Returns the parameters as string keys and string values, or null when there are none; ids,
     * counts and booleans are turned into text with toString() before they land here.
     */
    abstract fun toMap() : Map<String, String>?

    val SEPARATOR = "_"
    /**
     * Together with SEPARATOR above, these are instance properties of every event, not constants,
     * so each object carries its own copies. Only the serializeFields methods of the create and
     * update bases read them, joining the names that apply with an underscore, e.g. WHO then WHEN
     * gives "who_when".
     */
    val WHO = "who"
    val WHAT = "what"
    val WHEN = "when"
    val WHERE = "where"
    val IMAGE = "image"

    /**
     * Parameterless marker event: toMap() is null, so only the name is reported; the events below
     * built the same way work alike.
     */
    class AccountCreated : AnalyticsEvent() {
        override val eventName = "AccountCreated"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "AccountCreated(eventName='$eventName')"
    }

    /**
     * Reports a finished login with a single parameter taken from the nested enum's string, so
     * DIGITS yields {loginMethod=digits}.
     */
    class LoginCompleted(val loginMethod: LoginMethod) : AnalyticsEvent() {
        override val eventName = "LoginCompleted"

        override fun toMap(): Map<String, String>? {
            val loginMethodParam = Pair(PARAM_NAME_LOGIN_METHOD, loginMethod.loginMethodValue)
            return mapOf(loginMethodParam)
        }

        /**
         * Nested in LoginCompleted and a distinct type from LoginTapped.LoginMethod, even though
         * both hold the same constant and value; a caller must pick the enum nested in the event
         * it builds.
         */
        enum class LoginMethod(val loginMethodValue: String) {
            DIGITS("digits")
        }

        /**
         * Declared after toMap but still set while the constructor runs, so it already holds its
         * value whenever toMap is called on a built instance.
         */
        private val PARAM_NAME_LOGIN_METHOD = "loginMethod"
        override fun toString(): String {
            return "LoginCompleted(loginMethod=$loginMethod, PARAM_NAME_LOGIN_METHOD='$PARAM_NAME_LOGIN_METHOD', eventName='$eventName')"
        }
    }

    /**
     * Same parameter shape as LoginCompleted, under a different event name and with its own
     * LoginMethod enum.
     */
    class LoginTapped(val loginMethod: LoginMethod): AnalyticsEvent() {
        private val PARAM_NAME_LOGIN_METHOD = "loginMethod"
        override val eventName = "LoginTapped"

        override fun toMap(): Map<String, String>? {
            val loginMethodParam = Pair(PARAM_NAME_LOGIN_METHOD, loginMethod.loginMethodValue)
            return mapOf(loginMethodParam)
        }

        enum class LoginMethod(val loginMethodValue: String) {
            DIGITS("digits")
        }

        override fun toString(): String {
            return "LoginTapped(loginMethod=$loginMethod, PARAM_NAME_LOGIN_METHOD='$PARAM_NAME_LOGIN_METHOD', eventName='$eventName')"
        }
    }

    class CaptureTrayButtonTapped : AnalyticsEvent() {
        override val eventName = "CaptureTrayButtonTapped"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "CaptureTrayButtonTapped(eventName='$eventName')"
    }
    class InboxMessageTapped: AnalyticsEvent() {
        override val eventName = "InboxMessageTapped"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "InboxMessageTapped(eventName='$eventName')"
    }

    /**
     * Reports an RSVP change for a tray. trayId and newStatus are always sent. previousStatus and
     * statusCount are optional; when null they are left out of the map rather than sent as empty
     * strings.
     */
    class RSVPStatusUpdated(val trayId: Int,
                            val newStatus: RSVPStatusType,
                            val previousStatus: RSVPStatusType?,
                            val statusCount: Int? = null) : AnalyticsEvent() {
        override val eventName = "RSVPStatusUpdated"
        override fun toMap(): Map<String, String>? {
            val idMap = Pair(PARAM_NAME_TRAY_ID, trayId.toString())
            val newStatusMap = Pair(PARAM_NAME_NEW_STATUS, newStatus.type)
            // mutableMapOf keeps insertion order, so trayID comes before newStatus and any
            // optional keys. Example: trayId 42, newStatus IN, previousStatus MAYBE and
            // statusCount null give {trayID=42, newStatus=in, previousStatus=maybe}.
            val map = mutableMapOf<String, String>(idMap, newStatusMap)
            if (previousStatus != null) {
                map.put(PARAM_NAME_PREVIOUS_STATUS, previousStatus.type)
            }
            // A count of 0 is still sent as "0"; only null removes the key.
            if (statusCount != null) {
                map.put(PARAM_NAME_STATUS_COUNT, statusCount.toString())
            }
            return map
        }

        /**
         * Only newStatus and the name appear in this text; the tray id, previous status and count
         * are not printed.
         */
        override fun toString(): String = "RSVPStatusUpdated(rsvpStatusType=$newStatus, eventName='$eventName')"

        /**
         * Wire values for RSVP states; LEFT is sent as "leave", not "left".
         */
        enum class RSVPStatusType(val type: String) {
            IN("in"), MAYBE("maybe"), OUT("out"), LEFT("leave"), NO_RESPONSE("no_response");
            companion object {
                /**
                 * Converts the app's model RSVP status to this analytics enum, constant by
                 * constant with matching names. It returns null for a null input, so the result
                 * can go straight into the nullable previousStatus.
                 */
                fun fromAnotherRSVPStatusType(rsvpStatusType: com.alvalix.fawkes.models.RSVPStatusType?): RSVPStatusType? {
                    if (rsvpStatusType == null) return null
                    // The when is used as an expression and has no else branch, so it must cover
                    // every constant of the model type; a constant added there needs a line here
                    // before this compiles.
                    return when (rsvpStatusType) {
                        com.alvalix.fawkes.models.RSVPStatusType.IN -> RSVPStatusType.IN
                        com.alvalix.fawkes.models.RSVPStatusType.MAYBE -> RSVPStatusType.MAYBE
                        com.alvalix.fawkes.models.RSVPStatusType.OUT -> RSVPStatusType.OUT
                        com.alvalix.fawkes.models.RSVPStatusType.NO_RESPONSE -> RSVPStatusType.NO_RESPONSE
                        com.alvalix.fawkes.models.RSVPStatusType.LEFT -> RSVPStatusType.LEFT
                    }
                }
            }
        }
        /**
         * The tray id key is "trayID" with a capital ID, like the other tray events in this file
         * and unlike the "trayId" key of StreamTrayCreated.
         */
        private val PARAM_NAME_NEW_STATUS = "newStatus"
        private val PARAM_NAME_PREVIOUS_STATUS = "previousStatus"
        private val PARAM_NAME_TRAY_ID = "trayID"
        private val PARAM_NAME_STATUS_COUNT = "statusCount"
    }

    class ProfilePhotoAdded: AnalyticsEvent() {
        override val eventName = "ProfilePhotoAdded"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "ProfilePhotoAdded(ProfilePhotoAdded='$eventName')"
    }

    class ProfileUpdated: AnalyticsEvent() {
        override val eventName = "ProfileUpdated"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "ProfileUpdated(ProfileUpdated='$eventName')"
    }

    class ProfileLocationAdded: AnalyticsEvent() {
        override val eventName = "ProfileLocationAdded"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "ProfileLocationAdded(ProfileLocationAdded='$eventName')"
    }

    /**
     * Reports a tray moving between states with three snapshots: the previous and new social
     * states and the new timeline state, plus where the tray was created. The trayId argument is
     * not kept as an Int; only its string form in id is stored.
     */
    class TrayStateUpdated(trayId: Int,
                           val previousState: State,
                           val newState: State,
                           val newTimelineState: State,
                           val createdSource: ParamCreatedSource
                             ) : AnalyticsEvent() {
        override val eventName = "TrayStateUpdated"
        private val CURRENT_STATE = "newSocialState"
        private val PREVIOUS_STATE = "previousSocialState"
        private val CURRENT_STATE_TIMELINE = "newTimelineState"
        private val PARAM_CREATED_SOURCE = "createdSource"
        val id = trayId.toString()

        /**
         * Key order follows the put calls. Example: tray 7 going from PRIVATE to SOCIAL with
         * timeline TIMELINED, created from STREAM, gives {trayID=7, previousSocialState=private,
         * newSocialState=social, newTimelineState=timelined, createdSource=stream}.
         */
        override fun toMap(): Map<String, String>? {
            val map = mutableMapOf<String, String>()
            map.put("trayID", id)
            map.put(PREVIOUS_STATE, previousState.stateType)
            map.put(CURRENT_STATE, newState.stateType)
            map.put(CURRENT_STATE_TIMELINE, newTimelineState.stateType)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        override fun toString() = "TrayStateUpdated(TrayStateUpdated='$eventName')"
        /**
         * One enum serves all three state fields, so social and timeline states share these
         * constants. NOTIME's wire value here is "noTime", which differs in case from the "notime"
         * used by enums of other events.
         */
        enum class State(val stateType: String) {
            PRIVATE("private"), SOCIAL("social"), TIMELINED("timelined"), NOTIME("noTime"), UNKNOWN("unknown")
        }
    }

    /**
     * Parameters are only the tray id and createdSource; the new state is carried by the event
     * name. TrayUpdatedToSocial below has the same shape.
     */
    class TrayUpdatedToPrivate(trayId: Int,
                               val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override val eventName = "TrayUpdatedToPrivate"
        private val PARAM_CREATED_SOURCE = "createdSource"
        val id = trayId.toString()

        override fun toMap(): Map<String, String>? {
            val map = mutableMapOf<String, String>()
            map.put("trayID", id)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        override fun toString() = "TrayUpdatedToPrivate(TrayUpdatedToPrivate='$eventName')"
    }

    class TrayUpdatedToSocial(trayId: Int,
                              val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override val eventName = "TrayUpdatedToSocial"
        private val PARAM_CREATED_SOURCE = "createdSource"
        val id = trayId.toString()

        override fun toMap(): Map<String, String>? {
            val map = mutableMapOf<String, String>()
            map.put("trayID", id)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        override fun toString() = "TrayUpdatedToSocial(TrayUpdatedToSocial='$eventName')"
    }

    /**
     * Besides id and createdSource, sends the state reached under the key "newState", taken from
     * its own nested enum.
     */
    class TrayUpdatedToTimelined(trayId: Int,
                                 val currentState: State,
                                 val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override val eventName = "TrayUpdatedToTimelined"
        private val PARAM_CREATED_SOURCE = "createdSource"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            val map = mutableMapOf<String, String>()
            map.put("trayID", id)
            map.put("newState", currentState.stateType)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        override fun toString() = "TrayUpdatedToTimelined(TrayUpdatedToTimelined='$eventName')"
        /**
         * Separate from TrayStateUpdated.State: it adds TIMELINE, ROUGHTIME and SPECIFICTIME, and
         * spells NOTIME as "notime".
         */
        enum class State(val stateType: String) {
            PRIVATE("private"), SOCIAL("social"), NOTIME("notime"), TIMELINE("timeline"),
            ROUGHTIME("roughTime"),SPECIFICTIME("specificTime"), UNKNOWN("unknown")
        }
    }

    /**
     * Sends the state the tray left under "previousState", together with id and createdSource.
     */
    class TrayUpdatedToNoTime (trayId: Int,
                                  val previousState: PreviousState,
                                  val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override val eventName = "TrayUpdatedToNoTime"
        private val PARAM_CREATED_SOURCE = "createdSource"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            val map = mutableMapOf<String, String>()
            map.put("trayID", id)
            map.put("previousState", previousState.stateType)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        override fun toString() = "TrayUpdatedToNoTime(TrayUpdatedToNoTime='$eventName')"
        /**
         * Wire values here are all lower case, e.g. SPECIFIC sends "specifictime" and ROUGHTIME
         * sends "roughtime", unlike the camel-case values in TrayUpdatedToTimelined.State.
         */
        enum class PreviousState(val stateType: String) {
            PRIVATE("private"), SOCIAL("social"), TIMELINED("timelined"),
            SPECIFIC("specifictime"), ROUGHTIME("roughtime"),UNKNOWN("unknown"),
            NOTIME("notime")
        }
    }

    /**
     * The onboarding and profile-completion events from here on carry no parameters.
     */
    class SplashScreenViewed: AnalyticsEvent() {
        override val eventName = "SplashScreenViewed"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "SplashScreenViewed(SplashScreenViewed='$eventName')"
    }

    class WelcomePageViewed: AnalyticsEvent() {
        override val eventName = "WelcomePageViewed"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "WelcomePageViewed(WelcomePageViewed='$eventName')"
    }

    class EducationProcessStarted: AnalyticsEvent() {
        override val eventName = "EducationProcessStarted"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "EducationProcessStarted(eventName='$eventName')"
    }

    class EducationProcessFinished : AnalyticsEvent() {
        override val eventName = "EducationProcessFinished"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "EducationProcessFinished(eventName='$eventName')"
    }

    class ProfileCompleted : AnalyticsEvent() {
        override val eventName = "ProfileCompleted"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "ProfileCompleted(eventName='$eventName')"
    }

    /**
     * The two timestamps are plain strings passed through unchanged, so their format is whatever
     * the caller supplies. They go out under trayCreation and userCreation, next to trayID.
     */
    class SMSInviteSent(val trayId:Int,
                        val trayCreatedAt: String,
                        val userCreation: String): AnalyticsEvent() {
        override val eventName = "SMSInviteSent"
        override fun toMap(): Map<String, String>? {
            var map = mutableMapOf<String, String>()
            map.put("trayID", trayId.toString())
            map.put("trayCreation", trayCreatedAt)
            map.put("userCreation", userCreation)
            return map
        }

        override fun toString(): String {
            return "SMSInviteSent(trayId=$trayId, trayCreatedAt='$trayCreatedAt', userCreation='$userCreation', eventName='$eventName')"
        }

    }

    /**
     * Reports which ingredient of a tray changed, sent as "choice". Example: tray 3 with WHEN
     * gives {trayID=3, choice=when}.
     */
    class TrayIngredientUpdated(trayId: Int,
                                val ingridient: Ingredient): AnalyticsEvent() {
        override val eventName = "TrayIngredientUpdated"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            var trayIngridient = mutableMapOf<String, String>()
            trayIngridient.put("trayID", id)
            trayIngridient.put("choice", ingridient.ingredient)
            return trayIngridient
        }

        override fun toString() = "TrayStateUpdated(TrayStateUpdated='$eventName')"
        /**
         * These values spell the same words as the base class's WHO to IMAGE properties, but they
         * form a separate enum used only for this event's choice parameter.
         */
        enum class Ingredient(val ingredient: String) {
            WHO("who"), WHAT("what"),WHEN("when"), WHERE("where"), IMAGE("image")
        }
    }

    /**
     * Each per-ingredient update event sends only the tray id; the ingredient that changed is
     * carried by the event name.
     */
    class WhenIngredientUpdated(trayId: Int): AnalyticsEvent() {
        override val eventName = "WhenIngredientUpdated"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", id))
        }

        override fun toString() = "WhenIngredientUpdated(WhenIngredientUpdated='$eventName')"
    }

    class WhatIngredientUpdated(trayId: Int): AnalyticsEvent() {
        override val eventName = "WhatIngredientUpdated"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", id))
        }

        override fun toString() = "WhatIngredientUpdated(WhatIngredientUpdated='$eventName')"
    }


    class WhereIngredientUpdated(trayId: Int): AnalyticsEvent() {
        override val eventName = "WhereIngredientUpdated"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", id))
        }

        override fun toString() = "WhereIngredientUpdated(WhereIngredientUpdated='$eventName')"
    }

    /**
     * Always sends three keys. userID is nullable, and in Kotlin toString() on a null Int? gives
     * the text "null", so a missing user still produces userID=null in the map.
     */
    class WhoIngredientAdded(val trayID: Int,
                             val isConnectUser: Boolean,
                             val userID: Int?): AnalyticsEvent() {
        override val eventName = "WhoIngredientAdded"
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", trayID.toString()),
                        Pair("isConnectUser", isConnectUser.toString()),
                        Pair("userID",userID.toString()))
        }

        override fun toString(): String {
            return "WhoIngredientAdded(trayID=$trayID, isConnectUser=$isConnectUser, userID=$userID, eventName='$eventName')"
        }

    }
    class WhoIngredientUpdated(trayId: Int): AnalyticsEvent() {
        override val eventName = "WhoIngredientUpdated"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", id))
        }

        override fun toString() = "WhoIngredientUpdated(WhoIngredientUpdated='$eventName')"
    }

    class ImageIngredientUpdated(trayId: Int): AnalyticsEvent() {
        override val eventName = "ImageIngredientUpdated"
        val id = trayId.toString()
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", id))
        }

        override fun toString() = "ImageIngredientUpdated(ImageIngredientUpdated='$eventName')"
        enum class ImageSource(val source: String) {
            CAMERA("camera"), GALLERY("gallery"),SEARCH("search")
        }
    }

    class TrayIngredientDeleted(trayId: Int,
                                deletedIngredent: String): AnalyticsEvent() {
        override val eventName = "TrayIngredientDeleted"
        val id = trayId.toString()
        /**
         * The map holds only the tray id under "trayID".
         */
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair("trayID", id))
        }

        override fun toString() = "TrayIngredientDeleted(TrayIngredientDeleted='$eventName')"

        enum class DeletedIngredent(internal val typeName: String) {
            WHEN("when"), WHERE("where"), IMAGE("image")
        }
    }

    /**
     * Tray deletion, calendar sync, the create-tray button and the app lifecycle events below send
     * no parameters.
     */
    class TrayDeleted(): AnalyticsEvent() {
        override val eventName ="TrayDeleted"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "TrayDeleted(TrayDeleted='$eventName')"
    }


    class CalendarSynced(): AnalyticsEvent() {
        override val eventName ="CalendarSynced"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "CalendarSynced(CalendarSynced='$eventName')"
    }

    class CreateTrayButtonTapped(): AnalyticsEvent() {
        override val eventName ="CreateTrayButtonTapped"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "CreateTrayButtonTapped(CreateTrayButtonTapped='$eventName')"
    }

    class AppSentToBackground: AnalyticsEvent() {
        override val eventName ="AppSentToBackground"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "AppSentToBackground(eventName='$eventName')"
    }

    class AppLaunched(): AnalyticsEvent() {
        override val eventName ="AppLaunched"
        override fun toMap(): Map<String, String>? = null
        override fun toString() = "AppLaunched(eventName='$eventName')"
    }

    /**
     * The Digits events from here on have no parameters and no toString override, so printing one
     * gives the default class-name-and-hash text inherited from Any.
     */
    class DigitsLoginBegin: AnalyticsEvent() {
        override val eventName ="DigitsLoginBegin"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsLoginSuccess: AnalyticsEvent() {
        override val eventName ="DigitsLoginSuccess"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsLoginFailure: AnalyticsEvent() {
        override val eventName ="DigitsLoginFailure"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsLogout: AnalyticsEvent() {
        override val eventName ="DigitsLogout"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsPhoneNumberImpression: AnalyticsEvent() {
        override val eventName ="DigitsPhoneNumberImpression"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsPhoneNumberSubmit: AnalyticsEvent() {
        override val eventName ="DigitsPhoneNumberSubmit"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsPhoneNumberSubmitFailure: AnalyticsEvent() {
        override val eventName ="DigitsPhoneNumberSubmitFailure"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsPhoneNumberSuccess: AnalyticsEvent() {
        override val eventName ="DigitsPhoneNumberSuccess"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsConfirmationCodeImpression: AnalyticsEvent() {
        override val eventName ="DigitsConfirmationCodeImpression"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsConfirmationCodeSubmit: AnalyticsEvent() {
        override val eventName ="DigitsConfirmationCodeSubmit"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsConfirmationCodeSubmitFailure: AnalyticsEvent() {
        override val eventName ="DigitsConfirmationCodeSubmitFailure"
        override fun toMap(): Map<String, String>? = null
    }

    class DigitsConfirmationCodeSuccess: AnalyticsEvent() {
        override val eventName ="DigitsConfirmationCodeSuccess"
        override fun toMap(): Map<String, String>? = null
    }

    /**
     * Reports a stream item being shown, with the reason it was shown and the stream's id.
     * streamId is a String here, unlike the Int tray ids used elsewhere.
     */
    class StreamContentDisplayed(
            val displayReason: ParamDisplayReason,
            val streamId: String
    ): AnalyticsEvent() {
        override val eventName = "StreamContentDisplayed"
        private val PARAM_NAME_DISPLAY_REASON = "displayReason"
        private val PARAM_NAME_STREAM_ID = "streamId"

        override fun toMap(): Map<String, String>? {
            return mapOf(
                    Pair(PARAM_NAME_DISPLAY_REASON, displayReason.value),
                    Pair(PARAM_NAME_STREAM_ID, streamId)
            )
        }
    }

    /**
     * Reports opening the expanded view of a stream item. It adds where the user came from to the
     * display reason and stream id.
     */
    class StreamExpandedViewViewed(
            val fromLocation: ParamFromLocation,
            val displayReason: ParamDisplayReason,
            val streamId: String
    ): AnalyticsEvent() {
        override val eventName = "StreamExpandedViewViewed"
        private val PARAM_NAME_FROM_LOCATION = "fromLocation"
        private val PARAM_NAME_DISPLAY_REASON = "displayReason"
        private val PARAM_NAME_STREAM_ID = "streamId"

        override fun toMap(): Map<String, String>? {
            return mapOf(
                    Pair(PARAM_NAME_FROM_LOCATION, fromLocation.value),
                    Pair(PARAM_NAME_DISPLAY_REASON, displayReason.value),
                    Pair(PARAM_NAME_STREAM_ID, streamId)
            )
        }
    }

    /**
     * Same three parameters as StreamExpandedViewViewed, under its own event name.
     */
    class StreamCaptureTapped(
            val fromLocation: ParamFromLocation,
            val displayReason: ParamDisplayReason,
            val streamId: String
    ): AnalyticsEvent() {

        override val eventName = "StreamCaptureTapped"
        private val PARAM_NAME_FROM_LOCATION = "fromLocation"
        private val PARAM_NAME_DISPLAY_REASON = "displayReason"
        private val PARAM_NAME_STREAM_ID = "streamId"

        override fun toMap(): Map<String, String>? {
            return mapOf(
                    Pair(PARAM_NAME_FROM_LOCATION, fromLocation.value),
                    Pair(PARAM_NAME_DISPLAY_REASON, displayReason.value),
                    Pair(PARAM_NAME_STREAM_ID, streamId)
            )
        }
    }

    /**
     * Reports a tray created from the stream. Unlike the BaseEntityCreateEvent subclasses it
     * always returns a map, and its id key is "trayId". The two state parameters reuse
     * BaseEntityCreateEvent.State.
     */
    class StreamTrayCreated(
            val trayId: String,
            val displayReason: ParamDisplayReason,
            val socialState: BaseEntityCreateEvent.State,
            val timeState: BaseEntityCreateEvent.State,
            val numberOfPeopleInPlan: Int = 0,
            val numberOfPeopleInvited: Int = 0,
            val numberOfNonConnectUserInvites: Int = 0,
            val numberOfConnectUserInvites: Int = 0
            ): AnalyticsEvent() {
        private val PARAM_NAME_TRAY_ID = "trayId"
        private val PARAM_NAME_DISPLAY_REASON: String = "displayReason"
        private val PARAM_NAME_TIME_STATE = "timeState"
        private val PARAM_NAME_SOCIAL_STATE = "socialState"
        private val PARAM_NAME_NUMBER_OF_PEOPLE_IN_PLAN = "numberOfPeopleInPlan"
        private val PARAM_NAME_NUMBER_OF_PEOPLE_INVITED = "numberOfPeopleInvited"
        private val PARAM_NAME_NUMBER_OF_NON_CONNECT_USER_INVITES = "numberOfNonConnectUserInvites"
        private val PARAM_NAME_NUMBER_OF_CONNECT_USER_INVITES = "numberOfConnectUserInvites"

        override val eventName = "StreamTrayCreated"
        /**
         * Counts default to 0 and are still sent, e.g. a tray created with no invites reports
         * numberOfPeopleInvited=0.
         */
        override fun toMap(): Map<String, String>? {
            return mapOf(
                    Pair(PARAM_NAME_TRAY_ID, trayId),
                    Pair(PARAM_NAME_DISPLAY_REASON, displayReason.value),
                    Pair(PARAM_NAME_TIME_STATE, timeState.value),
                    Pair(PARAM_NAME_SOCIAL_STATE, socialState.value),
                    Pair(PARAM_NAME_NUMBER_OF_PEOPLE_IN_PLAN, numberOfPeopleInPlan.toString()),
                    Pair(PARAM_NAME_NUMBER_OF_PEOPLE_INVITED, numberOfPeopleInvited.toString()),
                    Pair(PARAM_NAME_NUMBER_OF_NON_CONNECT_USER_INVITES, numberOfNonConnectUserInvites.toString()),
                    Pair(PARAM_NAME_NUMBER_OF_CONNECT_USER_INVITES, numberOfConnectUserInvites.toString())
            )
        }

    }

    /**
     * Inherits toMap from EntityEvent, so it sends only {trayID=<id>}.
     */
    class TrayViewed(id: Int) : EntityEvent(id) {

        /**
         * EVENT_NAME sits above eventName because property initializers run in declaration order,
         * and eventName is assigned from it.
         */
        private val EVENT_NAME = "TrayViewed"
        override val eventName = EVENT_NAME

    }

    /**
     * Reports a new private tray, with its time state under "state" read from the nested enum's
     * timeState.
     */
    class PrivateTrayCreated(val id: Int, val state: State, val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override fun toMap(): Map<String, String>? {
            var map = mutableMapOf<String, String>()
            map.put(PARAM_TRAY_ID, id.toString())
            map.put(PARAM_STATE_NAME, state.timeState)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        private val PARAM_STATE_NAME = "state"
        private val PARAM_TRAY_ID = "trayID"
        private val EVENT_NAME = "PrivateTrayCreated"
        override val eventName = EVENT_NAME
        private val PARAM_CREATED_SOURCE = "createdSource"

        /**
         * NO_TIMELINE sends "notime".
         */
        enum class State(val timeState: String) {
            TIMELINED("timelined"), NO_TIMELINE("notime")
        }

        override fun toString() = "PrivateTrayCreated(state=$state, eventName='$eventName')"

        
    }

    /**
     * Same shape as PrivateTrayCreated, but its state comes from a different enum and is read
     * through stateType.
     */
    class TimelinedTrayCreated(val id: Int, val state: State, val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override fun toMap(): Map<String, String>? {
            var map = mutableMapOf<String, String>()
            map.put(PARAM_TRAY_ID, id.toString())
            map.put(PARAM_STATE_NAME, state.stateType)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        private val PARAM_STATE_NAME = "state"
        private val PARAM_TRAY_ID = "trayID"
        private val EVENT_NAME = "TimelinedTrayCreated"
        override val eventName = EVENT_NAME
        private val PARAM_CREATED_SOURCE = "createdSource"

        override fun toString() = "TimelinedTrayCreated(state=$state, eventName='$eventName')"

        /**
         * Here SPECIFIC sends "specific" and ROUGH sends "roughTime"; these strings differ from
         * the matching constants in TrayUpdatedToTimelined.State and
         * TrayUpdatedToNoTime.PreviousState.
         */
        enum class State(val stateType: String) {
            PRIVATE("private"), SOCIAL("social"), ROUGH("roughTime"), SPECIFIC("specific"), UNKNOWN("unknown")
        }
    }

    /**
     * The class name and the reported name differ: eventName is "NoTimeTrayCreated".
     */
    class NoTimeCreated(val id: Int, val state: State, val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override fun toMap(): Map<String, String>? {
            var map = mutableMapOf<String, String>()
            map.put(PARAM_TRAY_ID, id.toString())
            map.put(PARAM_STATE_NAME, state.timeState)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }

        private val PARAM_STATE_NAME = "state"
        private val PARAM_TRAY_ID = "trayID"
        private val EVENT_NAME = "NoTimeTrayCreated"
        override val eventName = EVENT_NAME
        private val PARAM_CREATED_SOURCE = "createdSource"

        override fun toString() = "NoTimeCreated(state=$state, eventName='$eventName')"

        enum class State(val timeState: String) {
            PRIVATE("private"), SOCIAL("social")
        }


    }

    /**
     * Social-tray counterpart of PrivateTrayCreated, with the same TIMELINED and NO_TIMELINE
     * states.
     */
    class SocialTrayCreated(val id: Int, val state: State, val createdSource: ParamCreatedSource) : AnalyticsEvent() {
        override fun toMap(): Map<String, String>? {
            var map = mutableMapOf<String, String>()
            map.put(PARAM_TRAY_ID, id.toString())
            map.put(PARAM_STATE_NAME, state.timeState)
            map.put(PARAM_CREATED_SOURCE, createdSource.value)
            return map
        }
        private val PARAM_STATE_NAME = "state"
        private val PARAM_TRAY_ID = "trayID"
        private val EVENT_NAME = "SocialTrayCreated"
        override val eventName = EVENT_NAME
        private val PARAM_CREATED_SOURCE = "createdSource"

        override fun toString() = "SocialTrayCreated(state=$state, eventName='$eventName')"

        enum class State(val timeState: String) {
            TIMELINED("timelined"), NO_TIMELINE("notime")
        }

    }

    /**
     * Shared parameter set for creation-style events: tray id, social and timeline states, source,
     * flags for which ingredients are present, and invite counts. Subclasses only supply eventName
     * and pass every value through this constructor.
     */
    abstract class BaseEntityCreateEvent(val trayID: Int,
                                         val socialState: State,
                                         val timeLineState: State,
                                         val createdSource: ParamCreatedSource,
                                         val isSpecificTime: Boolean = false,
                                         val isRoughTime: Boolean = false,
                                         val hasLocation: Boolean = false,
                                         val hasTime: Boolean = false,
                                         val hasTitle: Boolean = false,
                                         val hasImage: Boolean = false,
                                         val numberOfPeopleInPlan: Int = 0,
                                         val numberOfPeopleInvited: Int = 0,
                                         val numberOfNonConnectUserInvites: Int = 0,
                                         val numberOfConnectUserInvites: Int = 0): AnalyticsEvent() {

        /**
         * Builds the fields string first and returns null for the whole event when it is null. So
         * with nobody invited and no has-flag set, no parameters are sent at all, tray id and
         * counts included. Otherwise all nine keys are sent, with counts as decimal text.
         */
        override fun toMap(): Map<String, String>? {
            val fieldsSerialized = serializeFields()
            return fieldsSerialized?.let {
                mapOf(Pair(PARAM_NAME_FIELDS, it),
                        Pair(PARAM_NAME_TRAY_ID, trayID.toString()),
                        Pair(PARAM_NAME_SOCIAL_STATE, socialState.value),
                        Pair(PARAM_NAME_TIMELINE_STATE, timeLineState.value),
                        Pair(PARAM_CREATED_SOURCE, createdSource.value),
                        Pair(PARAM_NAME_NUMBER_OF_PEOPLE_IN_PLAN, numberOfPeopleInPlan.toString()),
                        Pair(PARAM_NAME_NUMBER_OF_PEOPLE_INVITED, numberOfPeopleInvited.toString()),
                        Pair(PARAM_NAME_NUMBER_OF_NON_CONNECT_USER_INVITES, numberOfNonConnectUserInvites.toString()),
                        Pair(PARAM_NAME_NUMBER_OF_CONNECT_USER_INVITES, numberOfConnectUserInvites.toString())
                )
            }
        }
        /**
         * Appends ingredient names in a fixed order (who, what, when, where, image), whatever the
         * argument order. WHO depends on numberOfPeopleInvited > 0, not on numberOfPeopleInPlan.
         * Example: 2 invited with hasTime and hasImage true gives "who_when_image"; zero or a
         * negative invite count leaves WHO out.
         */
        private fun serializeFields(): String? {
            val stringBuilder: StringBuilder = StringBuilder()

            stringBuilder.maybeAppendField(numberOfPeopleInvited > 0, WHO)
            stringBuilder.maybeAppendField(hasTitle, WHAT)
            stringBuilder.maybeAppendField(hasTime, WHEN)
            stringBuilder.maybeAppendField(hasLocation, WHERE)
            stringBuilder.maybeAppendField(hasImage, IMAGE)

            val serialized = stringBuilder.toString()

            // An empty builder means no flag was set; returning null makes toMap drop every
            // parameter.
            return if (serialized.length == 0) null else serialized
        }

        /**
         * Private to this class; appends the name, after a separator if needed, only when the flag
         * is true.
         */
        private fun StringBuilder.maybeAppendField(hasField: Boolean, fieldName: String) {
            if (hasField) {
                this.maybeAppendSeparator()
                this.append(fieldName)
            }
        }

        /**
         * Adds "_" only when the builder already has text, so the result never starts with the
         * separator and names are split by exactly one.
         */
        private fun StringBuilder.maybeAppendSeparator() {
            if (this.length != 0) {
                this.append(SEPARATOR)
            }
        }
        private val PARAM_NAME_TRAY_ID = "trayID"
        private val PARAM_NAME_SOCIAL_STATE = "socialState"
        private val PARAM_NAME_TIMELINE_STATE = "timeLineState"
        private val PARAM_NAME_NUMBER_OF_PEOPLE_IN_PLAN = "numberOfPeopleInPlan"
        private val PARAM_NAME_NUMBER_OF_PEOPLE_INVITED = "numberOfPeopleInvited"
        private val PARAM_NAME_NUMBER_OF_NON_CONNECT_USER_INVITES = "numberOfNonConnectUserInvites"
        private val PARAM_NAME_NUMBER_OF_CONNECT_USER_INVITES = "numberOfConnectUserInvites"
        private val PARAM_CREATED_SOURCE = "createdSource"
        private val PARAM_NAME_FIELDS = "fields"

        /**
         * Used for both socialState and timeLineState, and reused by StreamTrayCreated; value is
         * the wire string.
         */
        enum class State(val value: String) {
            PRIVATE("private"),
            SOCIAL("social"),
            TIMELINED("timelined"),
            NOTIME("notime"),
            UNKNOWN("unknown")
        }
    }

    /**
     * Concrete create event forwarding every argument to the base in the same order. trayID
     * defaults to -1, which is sent as "-1" whenever any field flag is set.
     */
    class TrayCreated(trayID: Int = -1,
                      socialState: State,
                      timeLineState: State,
                      createdSource: ParamCreatedSource,
                      isSpecificTime: Boolean = false,
                      isRoughTime: Boolean = false,
                      hasLocation: Boolean = false,
                      hasTime: Boolean = false,
                      hasTitle: Boolean = false,
                      hasImage: Boolean = false,
                      numberOfPeopleInPlan: Int = 0,
                      numberOfPeopleInvited: Int = 0,
                      numberOfNonConnectUserInvites: Int = 0,
                      numberOfConnectUserInvites: Int = 0) : BaseEntityCreateEvent(
            trayID,
            socialState,
            timeLineState,
            createdSource,
            isSpecificTime,
            isRoughTime,
            hasLocation,
            hasTime,
            hasTitle,
            hasImage,
            numberOfPeopleInPlan,
            numberOfPeopleInvited,
            numberOfNonConnectUserInvites,
            numberOfConnectUserInvites
    ) {
        override val eventName = "TrayCreated"
        override fun toString() = "TrayCreated(eventName='$eventName')"
    }

    /**
     * Reports which ingredients an edit touched as a single fieldsUpdated string. With no flag
     * true, toMap returns null and the event carries no parameters.
     */
    abstract class BaseEntityUpdateEvent(val wasLocationUpdated: Boolean = false,
                                         val wasTimeUpdated: Boolean = false,
                                         val wasTitleUpdated: Boolean = false,
                                         val wasImageUpdated: Boolean = false,
                                         val wasPeopleupdated: Boolean = false): AnalyticsEvent() {
        override fun toMap(): Map<String, String>? {
            val fieldsSerialized = serializeFields()
            return fieldsSerialized?.let {
                mapOf(Pair(PARAM_NAME_FIELDS_UPDATED, it))
            }
        }


        /**
         * Order is fixed as who, what, when, where, image, unlike the constructor's location,
         * time, title, image, people order. Example: wasTitleUpdated and wasLocationUpdated true
         * give "what_where"; all five true give "who_what_when_where_image".
         */
        private fun serializeFields(): String? {
            val stringBuilder: StringBuilder = StringBuilder()

            stringBuilder.maybeAppendField(wasPeopleupdated, WHO)
            stringBuilder.maybeAppendField(wasTitleUpdated, WHAT)
            stringBuilder.maybeAppendField(wasTimeUpdated, WHEN)
            stringBuilder.maybeAppendField(wasLocationUpdated, WHERE)
            stringBuilder.maybeAppendField(wasImageUpdated, IMAGE)

            val serialized = stringBuilder.toString()

            return if (serialized.length == 0) null else serialized
        }

        /**
         * Same append rule as in BaseEntityCreateEvent. Both copies are private, so a change to
         * the string format has to be made in both.
         */
        private fun StringBuilder.maybeAppendField(hasField: Boolean, fieldName: String) {
            if (hasField) {
                this.maybeAppendSeparator()
                this.append(fieldName)
            }
        }

        private fun StringBuilder.maybeAppendSeparator() {
            if (this.length != 0) {
                this.append(SEPARATOR)
            }
        }

        private val PARAM_NAME_FIELDS_UPDATED = "fieldsUpdated"
    }

    /**
     * Arguments are forwarded by position, so their order must keep matching the base
     * constructor's order of location, time, title, image and people.
     */
    class PlanUpdated(wasLocationUpdated: Boolean = false,
                      wasTimeUpdated: Boolean = false,
                      wasTitleUpdated: Boolean = false,
                      wasImageUpdated: Boolean = false,
                      wasPeopleupdated: Boolean = false): BaseEntityUpdateEvent(wasLocationUpdated,
                                                                                wasTimeUpdated,
                                                                                wasTitleUpdated,
                                                                                wasImageUpdated,
                                                                                wasPeopleupdated) {
        override val eventName = "PlanUpdated"

    }


    /**
     * Creation-style event whose createdSource is always GENERAL. numberOfPeopleInEvent fills the
     * base's numberOfPeopleInPlan and is sent under that key.
     */
    class IdeaTurnedIntoPlan(trayID: Int,
                             socialState: State,
                             timeLineState: State,
                             isSpecificTime: Boolean = false,
                             isRoughTime: Boolean = false,
                             hasLocation: Boolean = false,
                             hasTime: Boolean = false,
                             hasTitle: Boolean = false,
                             hasImage: Boolean = false,
                             numberOfPeopleInEvent: Int = 0,
                             numberOfPeopleInvited: Int = 0,
                             numberOfNonConnectUserInvites: Int = 0,
                             numberOfConnectUserInvites: Int = 0):
            BaseEntityCreateEvent(trayID,
                                  socialState,
                                  timeLineState,
                                ParamCreatedSource.GENERAL,
                                  isSpecificTime,
                                  isRoughTime,
                                  hasLocation,
                                  hasTime,
                                  hasTitle,
                                  hasImage,
                                  numberOfPeopleInEvent,
                                  numberOfPeopleInvited,
                                   numberOfNonConnectUserInvites,
                                   numberOfConnectUserInvites) {
        override val eventName = "IdeaTurnedIntoPlan"
        override fun toString() = "IdeaTurnedIntoPlan(eventName='$eventName')"

    }

    /**
     * Base for events keyed only by a tray id: subclasses supply eventName and inherit
     * {trayID=<id>}. The key is protected so subclasses can reuse it.
     */
    abstract class EntityEvent(val id: Int) : AnalyticsEvent() {
        protected val PARAM_NAME_TRAY_ID = "trayID"
        override fun toMap(): Map<String, String>? = mapOf(Pair(PARAM_NAME_TRAY_ID, id.toString()))
    }

    /**
     * Reports a screen view with one screenName parameter from the nested enum, e.g. PROFILE_EDIT
     * sends "edit_profile".
     */
    class ScreenViewed(val screenName: ScreenName) : AnalyticsEvent() {
        override fun toMap(): Map<String, String>? {
            return mapOf(Pair(PARAM_NAME_SCREEN_NAME, screenName.screenNameValue))
        }

        enum class ScreenName(val screenNameValue: String) {
            SPLASH_SCREEN("splash_screen"),
            IDEAS("ideas"),
            DISCOVERY("discovery"),
            CAPTURE("capture"),
            EDIT_IDEA("edit_idea"),
            PROFILE("profile"),
            PROFILE_EDIT("edit_profile"),
            PLANS("plans"),
            PLAN_SHELL("plan_shell"),
            INBOX("inbox")
        }
        private val PARAM_NAME_SCREEN_NAME = "screenName"
        override val eventName = "ScreenViewed"
        override fun toString() = "ScreenViewed(screenName=$screenName, PARAM_NAME_SCREEN_NAME='$PARAM_NAME_SCREEN_NAME', eventName='$eventName')"

    }

    /**
     * Reports a chat message in a tray, with the kind of content as choice. Example: an image
     * message in tray 9 gives {trayID=9, choice=image}.
     */
    class ChatMessageSent(val trayId: Int,
                          val choice: Choice) : AnalyticsEvent() {
        enum class Choice(val choiceValue: String) {
            TEXT("text"),
            IMAGE("image")
        }

        val PARAM_NAME_TRAY_ID = "trayID"
        val PARAM_NAME_CHOICE = "choice"
        override val eventName = "ChatMessageSent"
        override fun toMap(): Map<String, String>? {
            var map: MutableMap<String, String> = mutableMapOf()
            map.put(PARAM_NAME_TRAY_ID, trayId.toString())
            map.put(PARAM_NAME_CHOICE, choice.choiceValue)
            return map
        }

        /**
         * Only trayId is printed; choice is left out of the text.
         */
        override fun toString() = "ChatMessageSent(trayId=$trayId)"
    }

    /**
     * Where an entity was created; shared by the tray and create events. UNKNOWN's wire value is
     * upper case, unlike the other constants here and the UNKNOWN constants of the other enums.
     */
    enum class ParamCreatedSource(val value: String) {
        STREAM("stream"),
        GENERAL("general"),
        UNKNOWN("UNKNOWN")
    }

    enum class ParamFromLocation(val value: String) {
        STREAM("stream"),
        EXPANDED_VIEW("expanded_view"),
        PLAN_SHELL("planshell"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Matches the exact, case-sensitive wire string. Null or any unmatched text, e.g.
             * "Stream" or "planShell", falls back to UNKNOWN instead of throwing; PLAN_SHELL
             * matches only "planshell".
             */
            fun fromValue(value: String?) = values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    enum class ParamDisplayReason(val value: String) {
        CURATED("curated"),
        PLANNED_NEARBY("planned_nearby"),
        FEATURED_INFLUENCER("featured_influencer"),
        ADVERTISEMENT("advertisement"),
        UNKNOWN("unknown");

        companion object {
            /**
             * Same lookup rule as ParamFromLocation.fromValue: an exact match, otherwise UNKNOWN.
             */
            fun fromValue(value: String?) = values().firstOrNull { it.value == value } ?: UNKNOWN
            /**
             * Maps the backend's stream reason to this enum by name. Null, and any reason with no
             * case here through the else branch, become UNKNOWN, so an unrecognised backend value
             * never throws.
             */
            fun fromBackendType(itemReason: StreamItemReason?) : ParamDisplayReason {
                return if (itemReason == null) ParamDisplayReason.UNKNOWN
                else {
                    when (itemReason) {
                        StreamItemReason.CURATED -> ParamDisplayReason.CURATED
                        StreamItemReason.PLANNED_NEARBY -> ParamDisplayReason.PLANNED_NEARBY
                        StreamItemReason.FEATURED_INFLUENCER -> ParamDisplayReason.FEATURED_INFLUENCER
                        StreamItemReason.ADVERTISEMENT -> ParamDisplayReason.ADVERTISEMENT
                        else -> ParamDisplayReason.UNKNOWN
                    }
                }
            }
        }
    }
}
