// Stand-in for the Digits SDK (phone sign-in, not served): what a logout event reports.
package com.digits.sdk.android.events;

public class LogoutEventDetails {

    public final String language;
    public final String country;

    public LogoutEventDetails(String language, String country) {
        this.language = language;
        this.country = country;
    }

    @Override
    public String toString() {
        return getClass().getName() + "{language='" + language + "',country='" + country + "'}";
    }
}
