/*
 * Chooses whether a blocking transfer downloads or uploads.
 */
package com.alvalix.fawkes.utils.extensions

enum class TransferMode { DOWNLOAD, UPLOAD }
