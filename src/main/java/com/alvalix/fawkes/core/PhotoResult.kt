/*
 * Shared photo result shape, with URLs in four sizes and an optional aspect ratio.
 */
package com.alvalix.fawkes.core

interface PhotoResult {
  val photoUrlThumbnail: String?
  val photoUrlRegular: String?
  val photoUrlSmall: String?
  val photoUrlHD: String?
  val aspectRatio: Float?
}
