package com.alvalix.fawkes.utils

import com.alvalix.fawkes.core.Constants

/**
 * Where ImageUploader puts pictures in the images bucket, and the public URL of an object there.
 */
private const val IMAGES_BUCKET_URL = "https://images-bucket.example/"

/**
 * Key of an event picture: one per user and picture content, e.g. "events/12/event_<md5>.jpg".
 */
fun generateEventPicturePath(userId: Int, md5: String): String =
    "events/$userId/${Constants.PREFIX_EVENT_PICTURE}$md5.jpg"

/**
 * Key of a user's profile picture, e.g. "users/12/profile". A new picture replaces the old one.
 */
fun generateProfilePicturePath(userId: Long): String = "users/$userId${Constants.SUFFIX_PROFILE_PICTURE}"

fun generateProfilePictureURL(userId: Long): String = IMAGES_BUCKET_URL + generateProfilePicturePath(userId)

@JvmName("userIdToProfilePictureURL")
fun Long.generateProfilePictureURL(): String = generateProfilePictureURL(this)
