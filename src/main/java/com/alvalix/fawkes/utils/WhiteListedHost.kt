/*
 * Names two hosts, each paired with its exact domain string.
 */
package com.alvalix.fawkes.utils

enum class WhiteListedHost(val host: String) {
    GOOGLE_MAPS(host = "maps.googleapis.com"),
    CLOUDINARY(host = "res.cloudinary.com");
}
