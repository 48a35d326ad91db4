// Stand-in for the Digits SDK (phone sign-in, not served): what a sign-in step event reports.
package com.digits.sdk.android.events;

public class DigitsEventDetails {

    public final String language;
    public final String country;
    public final Long elapsedTimeInMillis;

    public DigitsEventDetails(String language, String country, Long elapsedTimeInMillis) {
        this.language = language;
        this.country = country;
        this.elapsedTimeInMillis = elapsedTimeInMillis;
    }

    @Override
    public String toString() {
        return getClass().getName() + "{language='" + language + "',country='" + country
                + "',elapsedTimeInMillis='" + elapsedTimeInMillis + "'}";
    }
}
