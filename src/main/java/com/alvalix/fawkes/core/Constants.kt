/*
 * Holds the app's shared constants in one singleton object, so every screen, service and network
 * call reads the same keys, values and formats. Intent actions, extras and fragment tags give
 * senders and receivers one agreed string, API timeouts, header pairs and paging values set up
 * server calls, and date patterns, map zooms, debounce periods and picture-search values set up
 * formatting and UI behaviour. Values marked const are compile-time constants copied into each
 * caller at build time. Plain val values are properties created once, when the object is first
 * touched.
 */
package com.alvalix.fawkes.core

import java.text.SimpleDateFormat
import java.util.Locale

object Constants {
    /**
     * Multiplying a distance in miles by this gives meters, so 2 miles becomes 3218.68.
     */
    const val ONE_MILE_TO_METER = 1609.34
    /**
     * Declared const so it can be used as an annotation argument, which needs a compile-time
     * constant.
     */
    const val UNUSED_PARAMETER = "UNUSED_PARAMETER"

    // Api
    const val DEFAULT_CONNECT_TIMEOUT = 60L
    /**
     * Both timeouts are Long, matching client builders that take a count plus a time unit; the
     * unit is chosen where they are applied.
     */
    const val DEFAULT_READ_TIMEOUT = 60L
    /**
     * Skip and limit form a paging pair: a skip of 0 with a limit of 500 asks from the first item,
     * for at most 500 items.
     */
    const val NOTIFICATIONS_SKIP_VALUE = 0L
    const val NOTIFICATIONS_LIMIT_VALUE = 500L

    // Api messages
    const val MESSAGE_ERROR_UNAUTHENTICATED = "Oops, you have to login again"
    /**
     * User-facing fallback texts; they are fixed English, not localized resources.
     */
    const val MESSAGE_ERROR_GENERAL = "Oops, we had a problem"
    const val MESSAGE_ERROR_DELETED_ENTITY = "Oops, this entity was deleted"

    // Api header
    val HEADER_CLIENT_TYPE = "X-Connect-Client-Type"
    /**
     * Each header name is paired with the VALUE constant below it, which is sent as that header's
     * content.
     */
    val HEADER_CLIENT_TYPE_VALUE = "android"
    val HEADER_CLIENT_VERSION = "X-Connect-Client-Version"
    /**
     * Kept as text, not a number, because header values are strings.
     */
    val HEADER_CLIENT_VERSION_VALUE = "1485283589"

    /**
     * A shared empty value for callers that need a non-null default string.
     */
    val EMPTY_STRING = ""

    // Request codes
    val REQUEST_CODE_UPLOAD_CONTACTS = 10
    /**
     * Request codes only need to differ from each other, so a returned result can be matched to
     * the request that started it.
     */
    val REQUEST_CODE_PLACE_AUTOCOMPLETE = 80

    val BACKEND_PEOPLE_PER_EVENT_LIMIT = 50

    val BUILD_TYPE_RELEASE = "release"
    val BUILD_TYPE_RELEASE_CANDIDATE = "releaseCandidate"

    // Intent filters
    val ACTION_REFRESH_AUTH_TOKEN = "com.alvalix.fawkes.ACTION_REFRESH_AUTH_TOKEN"
    val ACTION_UPLOAD_CONTACTS = "com.alvalix.fawkes.ACTION_UPLOAD_CONTACTS"
    val ACTION_DOWNLOAD_CONTACTS = "com.alvalix.fawkes.ACTION_DOWNLOAD_CONTACTS"
    val ACTION_UPDATE_TIMEZONE = "com.alvalix.fawkes.ACTION_UPDATE_TIMEZONE"
    val ACTION_NOTIFICATION_DELETED = "com.alvalix.fawkes.ACTION_NOTIFICATION_DELETED"
    /**
     * Unlike the app-namespaced actions around it, this is the platform's own broadcast action
     * string, so it must stay exactly as written to match the system.
     */
    val ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED"
    val ACTION_NOTIFICATION_TYPE_EVENT_DETAILS_CHANGED = "com.alvalix.fawkes.ACTION_NOTIFICATION_TYPE_EVENT_DETAILS_CHANGED"
    val ACTION_NOTIFICATION_TYPE_EVENT_MESSAGE_RECEIVED = "com.alvalix.fawkes.ACTION_NOTIFICATION_TYPE_EVENT_MESSAGE_RECEIVED"
    val ACTION_NOTIFICATION_TYPE_EVENT_INVITE_RECEIVED = "com.alvalix.fawkes.ACTION_NOTIFICATION_TYPE_EVENT_INVITE_RECEIVED"
    val ACTION_NOTIFICATION_TYPE_UNKNOWN = "com.alvalix.fawkes.ACTION_NOTIFICATION_TYPE_UNKNOWN"

    // Leanplum
    val LEANPLUM_APP_SEE_IS_ON = "appSeeIsOn"

    val OAUTH_GRANT_TYPE = "refresh_token"

    // Fonts
    val FONT_CALLUNA = "CircularStd-Book.otf"
    val FONT_CIRCULAR_STD = "CircularStd-Book.otf"

    // Extras
    val EXTRA_INITIAL_FRAGMENT = "com.alvalix.fawkes.EXTRA_INITIAL_FRAGMENT"
    val EXTRA_WHITELISTED_USER_IDS = "com.alvalix.fawkes.EXTRA_WHITELISTED_USER_IDS"
    val EXTRA_WHITELISTED_USER_NAMES = "com.alvalix.fawkes.EXTRA_WHITELISTED_USER_NAMES"
    val EXTRA_PASS_THROUGH_BUNDLE = "com.alvalix.fawkes.EXTRA_PASS_THROUGH_BUNDLE"
    val EXTRA_IS_CREATOR = "com.alvalix.fawkes.EXTRA_IS_CREATOR"
    val EXTRA_HAS_WHEN_ITEM = "com.alvalix.fawkes.EXTRA_HAS_WHEN_ITEM"
    val EXTRA_HAS_PEOPLE_INVITED = "com.alvalix.fawkes.EXTRA_HAS_PEOPLE_INVITED"
    val EXTRA_HAS_PITCH_MESSAGE = "com.alvalix.fawkes.EXTRA_HAS_PITCH_MESSAGE"
    val EXTRA_INVITES_MESSAGE = "com.alvalix.fawkes.EXTRA_INVITES_MESSAGE"
    val EXTRA_PITCH_MESSAGE = "com.alvalix.fawkes.EXTRA_PITCH_MESSAGE"
    /**
     * The stored key text differs from the constant name, so both sides must use this constant
     * rather than building the key from its name.
     */
    val EXTRA_NOTIFICATION_TYPE = "com.alvalix.fawkes.EXTRA_MESSAGE_TYPE"
    val EXTRA_NOTIFICATION_SETTING = "com.alvalix.fawkes.EXTRA_NOTIFICATION_SETTING"
    val EXTRA_RESOURCE_ID_TITLE = "com.alvalix.fawkes.EXTRA_RESOURCE_ID_TITLE"
    val EXTRA_RESOURCE_ID_MESSAGE = "com.alvalix.fawkes.EXTRA_RESOURCE_ID_MESSAGE"
    val EXTRA_RESOURCE_ID_POSITIVE_BUTTON = "com.alvalix.fawkes.EXTRA_RESOURCE_ID_POSITIVE_BUTTON"
    val EXTRA_RESOURCE_ID_NEGATIVE_BUTTON = "com.alvalix.fawkes.EXTRA_RESOURCE_ID_NEGATIVE_BUTTON"
    val EXTRA_DIALOG_TITLE = "com.alvalix.fawkes.EXTRA_DIALOG_TITLE"
    val EXTRA_DIALOG_MESSAGE = "com.alvalix.fawkes.EXTRA_DIALOG_MESSAGE"
    val EXTRA_DIALOG_BUTTON_ONE_TEXT = "com.alvalix.fawkes.EXTRA_DIALOG_BUTTON_ONE_TEXT"
    val EXTRA_DISPLAY_INVITES = "com.alvalix.fawkes.EXTRA_DISPLAY_INVITES"
    val EXTRA_DISPLAY_REASON = "com.alvalix.fawkes.EXTRA_DISPLAY_REASON"
    val EXTRA_DISPLAY_UNAUTHORIZED_DIALOG = "com.alvalix.fawkes.EXTRA_DISPLAY_UNAUTHORIZED_DIALOG"
    val EXTRA_ACTION_ID = "com.alvalix.fawkes.EXTRA_ACTION_ID"
    val EXTRA_SHOW_NAVIGATION = "com.alvalix.fawkes.EXTRA_SHOW_NAVIGATION"
    val EXTRA_DISPLAY_EVENT_TITLES_SUGGESTIONS = "com.alvalix.fawkes.EXTRA_DISPLAY_EVENT_TITLES_SUGGESTIONS"
    val EXTRA_START_IN_CAPTURE_SCREEN = "com.alvalix.fawkes.EXTRA_START_IN_CAPTURE_SCREEN"
    val EXTRA_SHOW_REMOVE_IMAGE_OPTION = "com.alvalix.fawkes.EXTRA_SHOW_REMOVE_IMAGE_OPTION"
    val EXTRA_SHOW_SELECT_FROM_WEB_OPTION = "com.alvalix.fawkes.EXTRA_SHOW_SELECT_FROM_WEB_OPTION"
    val EXTRA_FROM_CAPTURE = "com.alvalix.fawkes.EXTRA_FROM_CAPTURE"
    val EXTRA_FROM_STREAM = "com.alvalix.fawkes.EXTRA_FROM_STREAM"
    val EXTRA_FROM_LOCATION = "com.alvalix.fawkes.EXTRA_FROM_LOCATION"

    val EXTRA_RETRY_COUNT = "com.alvalix.fawkes.EXTRA_RETRY_COUNT"
    val EXTRA_S3_FILE_KEY = "com.alvalix.fawkes.EXTRA_S3_FILE_KEY"
    val EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH = "com.alvalix.fawkes.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH"
    val EXTRA_SHOULD_USE_ALTERNATE_SMALL_FAB_ICON = "com.alvalix.fawkes.EXTRA_SHOULD_USE_ALTERNATE_SMALL_FAB_ICON"

    val EXTRA_RSVP_STATUS_TYPE = "com.alvalix.fawkes.EXTRA_RSVP_STATUS_TYPE"
    val EXTRA_USER_NAME = "com.alvalix.fawkes.EXTRA_USER_NAME"
    val EXTRA_USER_ID = "com.alvalix.fawkes.EXTRA_USER_ID"
    val EXTRA_THIRD_PARTY_USER_ID = "com.alvalix.fawkes.EXTRA_THIRD_PARTY_USER_ID"
    val EXTRA_PICTURE_URL = "com.alvalix.fawkes.EXTRA_PICTURE_URL"
    val EXTRA_EVENT_ID = "com.alvalix.fawkes.EXTRA_EVENT_ID"
    val EXTRA_EVENT_TITLE = "com.alvalix.fawkes.EXTRA_EVENT_TITLE"
    val EXTRA_LINK_TOKEN = "com.alvalix.fawkes.EXTRA_LINK_TOKEN"
    val EXTRA_PLACE_ID = "com.alvalix.fawkes.EXTRA_PLACE_ID"
    val EXTRA_PLACE_NAME = "com.alvalix.fawkes.EXTRA_PLACE_NAME"
    val EXTRA_PLACE_PHOTO_URL = "com.alvalix.fawkes.EXTRA_PLACE_PHOTO_URL"
    val EXTRA_PLACE_ADDRESS = "com.alvalix.fawkes.EXTRA_PLACE_ADDRESS"
    val EXTRA_LATITUDE = "com.alvalix.fawkes.EXTRA_LATITUDE"
    val EXTRA_LONGITUDE = "com.alvalix.fawkes.EXTRA_LONGITUDE"
    val EXTRA_MONTH = "com.alvalix.fawkes.EXTRA_MONTH"
    val EXTRA_YEAR = "com.alvalix.fawkes.EXTRA_YEAR"
    val EXTRA_DAY_OF_MONTH = "com.alvalix.fawkes.EXTRA_DAY_OF_MONTH"
    val EXTRA_HOUR_OF_DAY = "com.alvalix.fawkes.EXTRA_HOUR_OF_DAY"
    val EXTRA_MINUTE = "com.alvalix.fawkes.EXTRA_MINUTE"
    /**
     * Unlike most extras this key has no package prefix, so it is a short bare key.
     */
    val EXTRA_VIEW_MODEL_SERIALIZATION = "view_model_serialization"
    /**
     * The stored key text differs from the constant name; read and write it only through this
     * constant.
     */
    val EXTRA_EXISTING_CONNECT_USER = "com.alvalix.fawkes.EXTRA_BYPASS_LINK_TOKEN"
    val EXTRA_INVITE_ID = "com.alvalix.fawkes.EXTRA_INVITE_ID"
    val EXTRA_STREAM_EVENT_ID = "com.alvalix.fawkes.EXTRA_STREAM_EVENT_ID"
    val EXTRA_PHONE_NUMBERS = "com.alvalix.fawkes.EXTRA_PHONE_NUMBERS"
    val EXTRA_GATE_ACTION = "com.alvalix.fawkes.EXTRA_GATE_ACTION"
    val EXTRA_MESSAGE = "com.alvalix.fawkes.EXTRA_MESSAGE"
    val EXTRA_CATEGORY = "com.alvalix.fawkes.EXTRA_CATEGORY"
    val EXTRA_EVENT_ID_SIMPLE_FORMAT = "id"
    /**
     * Plain string pieces joined onto other values to build paths and file names.
     */
    const val SUFFIX_PROFILE_PICTURE = "/profile"
    const val PREFIX_CONTACTS_FILENAME = "contacts_"
    const val PREFIX_EVENT_PICTURE = "event_"

    // Gate actions
    val GATE_ACTION_OPEN = "com.alvalix.fawkes.GATE_ACTION_OPEN"
    val GATE_ACTION_CLOSED = "com.alvalix.fawkes.GATE_ACTION_CLOSED"
    val GATE_ACTION_NONE = "com.alvalix.fawkes.GATE_ACTION_NONE"

    // Link parameters
    val PARAM_LANDING_SCREEN = "landing_screen"
    val PARAM_LINK_TOKEN = "link_token"
    val PARAM_LANDING_SCREEN_VALUE_NO_GATE = "no_gate"
    val PARAM_LANDING_SCREEN_VALUE_OPEN_GATE = "open_gate"
    val PARAM_LANDING_SCREEN_VALUE_CLOSED_GATE = "closed_gate"

    // Shared preferences
    val SHARED_PREFS_GENERAL = "SHARED_PREFS_GENERAL"

    // Fragment keys
    val TAG_FRAGMENT_PROGRESS = "com.alvalix.fawkes.TAG_FRAGMENT_PROGRESS"
    val TAG_FRAGMENT_SHOW_INVITES_DIALOG = "com.alvalix.fawkes.SHOW_INVITES_DIALOG"
    val TAG_FRAGMENT_EVENT_ACTIONS = "com.alvalix.fawkes.TAG_FRAGMENT_EVENT_ACTIONS"
    val TAG_FRAGMENT_RSVP_ACTIONS = "com.alvalix.fawkes.TAG_FRAGMENT_RSVP_ACTIONS"
    val TAG_FRAGMENT_NOTIFICATION_OUT_STATUS = "com.alvalix.fawkes.TAG_FRAGMENT_NOTIFICATION_OUT_STATUS"

    val TAG_FRAGMENT_PERSON_ACTIONS = "com.alvalix.fawkes.TAG_FRAGMENT_PERSON_ACTIONS"
    val TAG_FRAGMENT_PERSON_REMOVAL_CONFIRMATION = "com.alvalix.fawkes.TAG_FRAGMENT_PERSON_REMOVAL_CONFIRMATION"
    val TAG_FRAGMENT_PITCH_MESSAGE = "com.alvalix.fawkes.PITCH_MESSAGE"

    val TAG_FRAGMENT_SELECT_WHEN_SOMETIME_BETWEEN_ACTIONS = "com.alvalix.fawkes.TAG_FRAGMENT_SELECT_WHEN_SOMETIME_BETWEEN_ACTIONS"

    val TAG_FRAGMENT_CALENDAR_SYNC = "com.alvalix.fawkes.TAG_FRAGMENT_CALENDAR_DIALOG_SYNC"
    val TAG_FRAGMENT_CALENDAR_DIALOG_TYPE = "com.alvalix.fawkes.TAG_FRAGMENT_CALENDAR_DIALOG_TYPE"
    val TAG_FRAGMENT_CALENDAR_DIALOG_MESSAGE = "com.alvalix.fawkes.TAG_FRAGMENT_CALENDAR_DIALOG_MESSAGE"

    val TAG_FRAGMENT_CONFIRM_ACTION = "com.alvalix.fawkes.TAG_FRAGMENT_CONFIRM_EVENT_ACTION"
    val TAG_FRAGMENT_ENTER_PLAN_WITH_BLOCKED_USER = "com.alvalix.fawkes.TAG_FRAGMENT_ENTER_PLAN_WITH_BLOCKED_USER"

    val TAG_FRAGMENT_EDIT_EVENT_TITLE = "com.alvalix.fawkes.TAG_FRAGMENT_EDIT_EVENT_TITLE"

    val TAG_FRAGMENT_SELECT_IMAGE_SOURCE = "com.alvalix.fawkes.TAG_FRAGMENT_SELECT_IMAGE_SOURCE"
    val TAG_FRAGMENT_PROFILE_OVERFLOW_ACTIONS = "com.alvalix.fawkes.TAG_FRAGMENT_PROFILE_OVERFLOW_ACTIONS"
    val TAG_FRAGMENT_INVITE_METHOD = "com.alvalix.fawkes.TAG_FRAGMENT_INVITE_METHOD"
    /**
     * The tag string is used as written; finding the fragment again only needs the same constant
     * on both sides.
     */
    val TAG_FRAGMENT_SELECT_PHOTO_SOURCE = "com.alvalix.fawkes.val TAG_FRAGMENT_SELECT_PHOTO_SOURCE"
    val TAG_FRAGMENT_CHANGE_OR_REMOVE_LOCATION = "com.alvalix.fawkes.TAG_FRAGMENT_CHANGE_OR_REMOVE_LOCATION"
    val TAG_FRAGMENT_DATE_PICKER = "com.alvalix.fawkes.TAG_FRAGMENT_DATE_PICKER"
    val TAG_FRAGMENT_TIME_PICKER = "com.alvalix.fawkes.TAG_FRAGMENT_TIME_PICKER"
    val TAG_FRAGMENT_SELECT_TIME = "com.alvalix.fawkes.TAG_FRAGMENT_SELECT_TIME"
    val TAG_FRAGMENT_APP_VERSION_NAME = "com.alvalix.fawkes.TAG_FRAGMENT_APP_VERSION_NAME"
    val TAG_FRAGMENT_INVITE_SENT = "com.alvalix.fawkes.TAG_FRAGMENT_INVITE_SENT"
    val TAG_FRAGMENT_ALERT_DIALOG_WITH_ONE_BUTTON = "com.alvalix.fawkes.TAG_FRAGMENT_ALERT_DIALOG_WITH_ONE_BUTTON"
    val TAG_FRAGMENT_RSVP_IN_CONFIRMATION = "com.alvalix.fawkes.TAG_FRAGMENT_RSVP_IN_CONFIRMATION"
    val TAG_FRAGMENT_RSVP_IN_CONFIRMATION_MESSAGE = "com.alvalix.fawkes.TAG_FRAGMENT_RSVP_IN_CONFIRMATION_MESSAGE"
    val TAG_USER_REGISTRATION_PAGE_SEEN = "com.alvalix.fawkes.PAGE_SEEN"

    // Date formats
    const val FORMAT_DATE_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val FORMAT_DATE_SHORT = "EEE, MMM d"
    const val FORMAT_DATE_SHORT_NO_COMMA = "EEE MMM d"
    const val FORMAT_DATE_SHORT_NO_DAY = "MMM d"
    const val FORMAT_DATE_JUST_YEAR = "yyyy"
    const val FORMAT_DATE_JUST_MONTH = "MMMM"
    const val FORMAT_DATE_JUST_DAY_OF_WEEK = "EEEE"
    const val FORMAT_DATE_JUST_MONTH_AND_YEAR = "MMMM yyyy"
    /**
     * Gives a time such as 7:05 PM, with a space before the marker.
     */
    const val FORMAT_TIME_SHORT = "h:mm aa"
    const val FORMAT_TIME_JUST_HOUR = "h aa"

    val TOAST_MAX_COUNT = 1

    /**
     * 0xFF000000 is a Long literal too big for Int, so toInt() wraps it to -16777216, which is the
     * ARGB int for fully opaque black.
     */
    val COLOR_STATUS_BAR_DEFAULT = 0xFF000000.toInt()

    val ERROR_REGISTRATION_LINK_TOKEN_DISABLED = "unauthorized: link token disabled"
    val ERROR_REGISTRATION_LINK_TOKEN_ALREADY_USED = "unauthorized: link token already used"
    val ERROR_PROVIDER_ALREADY_ASSOCIATED = "bad request: provider is already associated"
    val ERROR_PROVIDER_EMAIL_ALREADY_ASSOCIATED = "bad request: provider e-mail is already associated"

    // Deep links
    const val DEEP_LINK_OPEN_URI = "connect://open"
    const val DEEP_LINK_SCHEME = "connect"
    const val DEEP_LINK_SCHEME_DELIMITER = ":/"

    val WHEN_DATE_FORMAT_STRING = "EEE, d MMM yyyy"
    /**
     * Locale.US keeps day and month names in English on every device. One SimpleDateFormat
     * instance is shared by every caller, and it keeps mutable state while formatting or parsing,
     * so calls from several threads need outside coordination.
     */
    val WHEN_DATE_FORMAT = SimpleDateFormat(WHEN_DATE_FORMAT_STRING, Locale.US)
    val WHEN_TIME_FORMAT_STRING = "h:mma"
    /**
     * Gives a time such as 7:05PM with no space, unlike FORMAT_TIME_SHORT.
     */
    val WHEN_TIME_FORMAT = SimpleDateFormat(WHEN_TIME_FORMAT_STRING, Locale.US)

    // Debounce periods
    val DEBOUNCE_PERIOD_FAST: Long = 175
    val DEBOUNCE_PERIOD_REGULAR: Long = 250
    val DEBOUNCE_PERIOD_VERY_FAST: Long = 100
    val DEBOUNCE_PERIOD_SLOW: Long = 500

    // Throttle
    val THROTTLE_INTERVAL_DEFAULT = 500.toDouble()

    val MAX_SPLASH_SCREEN_SEEN_COUNT = 1

    // Bing Search API
    val BING_PHOTO_SEARCH_SAFE_SEARCH = "Strict"
    val BING_PHOTO_SEARCH_LICENSE = "Share"
    val BING_PHOTO_SEARCH_IMAGE_TYPE = "Photo"
    val BING_PHOTO_SEARCH_MAX_RESULTS = 50
    val MAX_CHAT_IMAGE_SIZE = 1080
    val RADIUS_OF_EARTH = 6366198.0
    val BOUNDS_PADDING_IN_M = 250.0

    /**
     * Floats, since map camera zoom takes a float; the larger value shows a closer view, so 15 is
     * street level and 7 shows a whole region.
     */
    val MAPS_STREET_ZOOM_LEVEL = 15f
    val MAPS_CITY_ZOOM_LEVEL = 7f

    val SAN_FRANCISCO_LATITUDE = 37.77
    /**
     * Coordinates in decimal degrees; the negative longitude means west of the prime meridian.
     */
    val SAN_FRANCISCO_LONGITUDE = -122.41
    val PROVIDER_TYPE_GOOGLE_PLACES = "google_places"

    /**
     * A stock picture address is the prefix, then a value placed between the two parts, then the
     * .png suffix.
     */
    val STOCK_PROFILE_PICTURE_PREFIX = "https://assets.example/users/backgrounds/background"
    val STOCK_PROFILE_PICTURE_SUFFIX = ".png"

    val FIELD_ID_NAME = "id"

    val GUEST = "Guest"

    /**
     * Three distinct labels for where a report was started: a menu item, a profile, or a plan
     * shell.
     */
    val REPORT_FROM_MENU_ITEM = "Report_From_Menu_Item"
    val REPORT_FROM_PROFILE = "Report_From_Profile"
    val REPORT_FROM_PLAN_SHELL = "Report_From_Planshell"

}
