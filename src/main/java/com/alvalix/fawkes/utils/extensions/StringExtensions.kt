package com.alvalix.fawkes.utils.extensions

import timber.log.Timber
import java.security.MessageDigest

/**
 * Returns null for a null input. Otherwise returns 32 lowercase hex characters of the UTF-8 bytes,
 * e.g. a byte of -1 becomes "ff".
 */
fun String?.md5Hash(): String? {
    try {
        if (this == null) {
            return null
        }

        val bytes = MessageDigest.getInstance("MD5")
                .digest(this.toByteArray())

        return bytes.joinToString("") {
            "%02x".format(it)
        }
    } catch (t: Throwable) {
        //there is nothing that the programmer can do when this fails (which should never happen), so we just log
        // and return null
        Timber.e(t, "[HASH] Error calculating the md5Hash for this string: $this")
        return null
    }
}
