/*
 * Guesses the user's country from the telephony service, preferring the SIM's country over the
 * network's. It returns null when no TelephonyManager is available or anything throws.
 */
package com.alvalix.fawkes.utils

import android.content.Context
import android.telephony.TelephonyManager

import timber.log.Timber

class DefaultCountryGuesser : CountryGuesser {

    override fun tryGuessCountry(context: Context): String? {
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager != null) {
                // An empty SIM value falls back to the network value, and lowercase codes become
                // uppercase.
                return (telephonyManager.simCountryIso?.takeIf { it.isNotEmpty() } ?: telephonyManager.networkCountryIso)?.uppercase()
            }
        } catch (t: Throwable) {
            Timber.e(t, "Error guessing the country code from system information")
        }

        return null
    }
}
