/*
 * Holds the integer request codes that tag permission prompts and result-returning calls, so a
 * callback can tell which request answered. Each value here is distinct.
 */
package com.alvalix.fawkes.core

object RequestCode {
    val PERMISSIONS_READ_CONTACTS = 21
    val DOWNLOAD_CONTACTS = 22
    val REFRESH_AUTH_TOKEN = 24
    val UPDATE_TIME_ZONE = 26
    val RESOLVE_GOOGLE_CONNECTION_ERROR = 42
    val PERMISSIONS_TAKE_PHOTO = 82
    val PERMISSIONS_SELECT_PHOTO = 88
    val PERMISSIONS_WRITE_STORAGE = 124
    val PERMISSIONS_LOCATION = 123
    val PERMISSIONS_SHARE_IMAGE = 125
    val GET_PHOTO = 1337
    val GOOGLE_AUTH = 322
    val CREATE_PLAN = 10
    val ABOUT_CONNECT = 420
}
