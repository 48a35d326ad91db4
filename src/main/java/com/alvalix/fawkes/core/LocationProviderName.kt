/*
 * Maps location providers to their string identifiers; only Google Places exists.
 */
package com.alvalix.fawkes.core

enum class LocationProviderName(val providerName: String) {
  GOOGLE_PLACES("google_places")
}
