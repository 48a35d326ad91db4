package com.alvalix.fawkes.utils

import android.content.Context

/**
 * DefaultCountryGuesser reads the SIM country first, then the network country.
 */
interface CountryGuesser {

    /**
     * Tries to guess the user's country according to the information
     * present in the telephone's management service.
     *
     * @param context The application's context.
     * @return The ISO2 code of the country, if possible, or null otherwise.
     */
    fun tryGuessCountry(context: Context): String?
}
