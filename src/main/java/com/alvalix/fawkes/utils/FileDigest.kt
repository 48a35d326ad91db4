package com.alvalix.fawkes.utils

import java.io.File
import java.security.MessageDigest

import rx.Observable

/**
 * A file and the MD5 of its content, as lowercase hex.
 */
data class PathAndMd5(val path: String, val md5: String)

/**
 * Emits the file with the MD5 of its content. The file is read when subscribed to; a missing or
 * unreadable file gives onError.
 */
fun md5digest(path: String): Observable<PathAndMd5> {
    return Observable.fromCallable {
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        PathAndMd5(path, digest.digest().joinToString("") { "%02x".format(it) })
    }
}
