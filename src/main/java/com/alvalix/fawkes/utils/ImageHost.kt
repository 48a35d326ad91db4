/*
 * Names the image hosts by hostname; BING is the only entry.
 */
package com.alvalix.fawkes.utils

enum class ImageHost(val host: String) {
    BING("www.bing.com");
}
