/*
 * Holds the string names used for analytics: screen names, button-tap names, event names, property
 * keys and the values some of those properties take. Each one is a compile-time constant, so its
 * value is inlined into the code that uses it, and changing a value means recompiling those
 * callers. The recorded data holds the value, not the Java name.
 */
package com.alvalix.connectcom.util;

public class LocalyticsStrings {
    /**
     * Property key whose values are the SCREEN_NAME_ constants below; keys here are camelCase,
     * while the values are snake_case.
     */
    public static final String PROPERTY_SCREEN_NAME = "screenName";

    /**
     * Screens of the landing and login flow.
     */
    public static final String SCREEN_NAME_LANDING_START = "landing_start";
    public static final String SCREEN_NAME_LOGIN_WELCOME = "login_welcome";
    public static final String SCREEN_NAME_LOGIN_REVISIT = "login_revisit";

    /**
     * Registration steps; each one has matching success or fail button names further down.
     */
    public static final String SCREEN_NAME_ENTER_PHONE_NUMBER = "enter_phone_number";
    public static final String SCREEN_NAME_ENTER_EMAIL = "enter_email";
    public static final String SCREEN_NAME_ENTER_PIN = "enter_pin";
    public static final String SCREEN_NAME_ENTER_NAME = "enter_name";
    public static final String SCREEN_NAME_ENTER_CITY = "enter_city";
    public static final String SCREEN_NAME_LINK_NETWORKS = "link_networks";
    /**
     * The error variant of the link-networks screen is a separate screen name, not a property on
     * link_networks.
     */
    public static final String SCREEN_NAME_LINK_NETWORKS_ERROR = "link_networks_error";
    public static final String SCREEN_NAME_SIGN_UP = "sign_up";

    /**
     * Screens for starting conversations and the tabs.
     */
    public static final String SCREEN_NAME_NEW_CHAT = "new_chat";
    public static final String SCREEN_NAME_NEW_GROUP = "new_group";
    public static final String SCREEN_NAME_GROUP_TAB = "group_tab";
    public static final String SCREEN_NAME_PEOPLE_TAB = "people_tab";
    public static final String SCREEN_NAME_CHAT_TAB = "chat_tab";

    /**
     * Map, profile and chat thread screens.
     */
    public static final String SCREEN_NAME_MAP_HOME = "map_home";
    public static final String SCREEN_NAME_MAP_RECENT = "map_recent";
    public static final String SCREEN_NAME_CONNECT_PROFILE = "connect_profile";
    public static final String SCREEN_NAME_CHAT_THREAD = "chat_thread";

    /**
     * The three views of a group profile, each with its own screen name.
     */
    public static final String SCREEN_NAME_GROUP_PROFILE_MAP = "group_profile_map";
    public static final String SCREEN_NAME_GROUP_PROFILE_MEMBERS = "group_profile_members";
    public static final String SCREEN_NAME_GROUP_PROFILE_CHAT = "group_profile_chat";

    /**
     * Button-tap names start here; their values are the strings recorded for taps and follow no
     * single word order.
     */
    public static final String BTN_TAP_LOGIN_LANDING = "login_landingpage";
    public static final String BTN_TAP_SIGN_UP_LANDING = "signup_landingpage";

    /**
     * Login and sign-up buttons split by returning or new user and by Facebook or phone.
     */
    public static final String BTN_TAP_FB_LOGIN_RETURNING_USER = "fb_login_returninguser";
    public static final String BTN_TAP_PHONE_LOGIN_RETURNING_USER = "phone_login_returninguser";
    public static final String BTN_TAP_LOGIN_REG_FLOW_COMPLETE = "login_registrationflow_complete";
    public static final String BTN_TAP_FB_SIGN_UP_NEW_USER = "fb_signup_newuser";
    public static final String BTN_TAP_PHONE_SIGN_UP_NEW_USER = "phone_signup_newuser";

    /**
     * Next and continue buttons come as SUCCESS and FAIL pairs. The values need not echo the
     * constant names, for example the city constants record "where_do_you_live_next_…", so any
     * search should use the value.
     */
    public static final String BTN_TAP_CITY_ENTERED_NEXT_FAIL = "where_do_you_live_next_fail";
    public static final String BTN_TAP_CITY_ENTERED_NEXT_SUCCESS = "where_do_you_live_next_success";
    public static final String BTN_TAP_EMAIL_ENTERED_NEXT_SUCCESS = "email_entered_registration_success";
    public static final String BTN_TAP_EMAIL_ENTERED_NEXT_FAIL = "email_entered_registration_fail";
    public static final String BTN_TAP_PIN_ENTERED_NEXT_SUCCESS = "pin_entered_next_successful";
    public static final String BTN_TAP_PIN_ENTERED_NEXT_FAIL = "pin_entered_next_fail";
    public static final String BTN_TAP_NAME_ENTERED_NEXT_SUCCESS = "enter_name_continue_success";
    public static final String BTN_TAP_NAME_ENTERED_NEXT_FAIL = "enter_name_continue_fail";

    /**
     * Phone registration buttons, again split by success and failure.
     */
    public static final String BTN_TAP_PHONE_REG_PHONE_ENTRY = "phone_registration_phone_entry";
    public static final String BTN_TAP_PHONE_REG_NEXT_SUCCESS = "phone_registration_next_successful";
    public static final String BTN_TAP_PHONE_REG_NEXT_FAIL = "phone_registration_next_fail";
    public static final String BTN_TAP_LINK_NETWORKS_CONTINUE = "link_networks_continue";

    /**
     * This value starts with an uppercase "OK", unlike the rest, and string comparison keeps that
     * case.
     */
    public static final String BTN_TAP_OK_ALERT_CREATE_GROUP_NAME = "OK_alert_create_group_name";
    public static final String BTN_TAP_LOCALIZE_ME = "localize_me";
    public static final String BTN_TAP_CREATE_NEW_CHAT = "create_new_chat";
    public static final String BTN_TAP_CREATE_NEW_GROUP = "create_new_group";
    public static final String BTN_TAP_FB_LOGIN_LANDING = "fb_login_landingpage";
    public static final String BTN_TAP_WORLD_VIEW = "world_view";

    public static final String BTN_TAP_RESEND_PIN = "resend_pin";

    /**
     * Taps inside the main screens, including one per snackbar tab.
     */
    public static final String BTN_TAP_INSTANTIATE_CHAT = "instantiate_chat";
    public static final String BTN_TAP_INSTANTIATE_GROUP = "instantiate_group";
    public static final String BTN_TAP_TYPE_MESSAGE = "type_message";
    public static final String BTN_TAP_SNACKBAR_GROUPS = "groups_snackbar";
    public static final String BTN_TAP_SNACKBAR_PEOPLE = "people_snackbar";
    public static final String BTN_TAP_SNACKBAR_ACTIVITY = "activity_snackbar";
    public static final String BTN_TAP_SNACKBAR_MAP = "map_snackbar";
    public static final String BTN_TAP_SNACKBAR_CHAT = "chat_snackbar";
    public static final String BTN_TAP_PROFILE_LISTVIEW = "profile_listview";
    public static final String BTN_TAP_RECIPIENT_LIST_VIEW = "recipient_listview";
    public static final String BTN_TAP_ADD_SOURCE_NO_ACTIVITY = "add_source_no_activity";
    public static final String BTN_TAP_MAP_GROUP_PROFILE = "map_group_profile";
    public static final String BTN_TAP_CHATS_GROUP_PROFILE = "chats_group_profile";
    public static final String BTN_TAP_MEMBERS_GROUP_PROFILE = "members_group_profile";
    public static final String BTN_TAP_MAP_AVATAR = "map_avatar";
    public static final String BTN_TAP_SEND_MESSAGE = "send_message";
    public static final String BTN_TAP_SEARCH_PROFILE_LIST_VIEW = "search_profile_list_view";
    public static final String BTN_TAP_NEW_GROUP_NAME = "new_group_name";

    /**
     * Welcome-screen dialog buttons and the floating add buttons, whose values use "blue_plus"
     * rather than "fab".
     */
    public static final String BTN_TAP_CANCEL_WELCOME_SCREEN = "cancel_welcome_screen";
    public static final String BTN_TAP_OK_WELCOME = "ok_welcome_screen";
    public static final String BTN_TAP_FAB_ACTIVITIES = "blue_plus_activities";
    public static final String BTN_TAP_FAB_MAP = "blue_plus_map";

    /**
     * Property key whose values are the STATE_ constants below.
     */
    public static final String PROPERTY_STATE = "state";

    public static final String STATE_MAP = "map";
    public static final String STATE_ALL = "all";
    /**
     * Same value as CONNECTION_OPP_CHAT ("chat"), so the two cannot be told apart by value alone,
     * only by the property they are sent under.
     */
    public static final String STATE_CHAT = "chat";
    public static final String STATE_RECENT = "recent";
    public static final String STATE_ACTIVITY = "activity";
    public static final String STATE_INFO = "info";
    public static final String STATE_NEARBY = "nearby";

    /**
     * Numeric and boolean property keys; only the key strings are defined here, not the types of
     * their values.
     */
    public static final String PROPERTY_NUM_CONVERSATIONS = "numConversations";
    public static final String PROPERTY_NUM_GROUPS = "numGroups";
    public static final String PROPERTY_NUM_MESSAGES = "numMessages";
    public static final String PROPERTY_IS_CONNECT_MEMBER = "isConnectMember";
    public static final String PROPERTY_HAS_ACTIVITY = "hasActivity";
    public static final String PROPERTY_NUM_CONNECT_FRIENDS = "numConnectFriends";
    public static final String PROPERTY_CHAT_COUNT = "chatCount";
    public static final String PROPERTY_HOME_MEMBER_COUNT = "homeMemberCount";
    public static final String PROPERTY_REALTIME_MEMBER_COUNT= "realtimeMemberCount";
    public static final String PROPERTY_MEMBER_COUNT = "memberCount";

    /**
     * NETWORK_NAME and NUM_FRIENDS_SHOWN are keys; the NETWORK_ constants further down are plain
     * network names.
     */
    public static final String PROPERTY_NETWORK_NAME = "networkName";
    public static final String PROPERTY_NUM_FRIENDS_SHOWN = "numFriendsShown";

    public static final String PROPERTY_NUM_MEMBERS = "numMembers";
    public static final String PROPERTY_BUTTON_NAME = "buttonName";

    /**
     * Connection opportunity values, listed under PROPERTY_CONNECTION_OPPORTUNITIES.
     */
    public static final String CONNECTION_OPP_CHAT = "chat";
    public static final String CONNECTION_OPP_CALL = "call";
    public static final String CONNECTION_OPP_LOCATION = "share_location";

    public static final String CONNECTION_OPP_EMOTICON = "send_emoticon";
    public static final String CONNECTION_OPP_EMAIL = "email";
    public static final String PROPERTY_CONNECTION_OPPORTUNITIES = "connectionOpportunities";

    /**
     * Network names; the LinkedIn value is spelled "linked_in" with an underscore.
     */
    public static final String NETWORK_FB = "facebook";
    public static final String NETWORK_TWITTER = "twitter";
    public static final String NETWORK_FOURSQUARE = "foursquare";
    public static final String NETWORK_IG = "instagram";
    public static final String NETWORK_LI = "linked_in";
    public static final String NETWORK_GMAIL = "gmail";
    public static final String NETWORK_PHONE = "phone_contacts";

    /**
     * Event names are PascalCase, unlike every other value here.
     */
    public static final String EVENT_SCREEN_VIEWED = "ScreenViewed";
    public static final String EVENT_SOURCE_SYNCED = "SourceSynced";
    public static final String EVENT_BUTTON_TAPPED = "ButtonTapped";


}
