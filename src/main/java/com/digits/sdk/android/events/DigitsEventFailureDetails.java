/*
 * Holds the details of a failed event: language, country, elapsed time in milliseconds and the
 * DigitsException. All four are final and set once by the constructor. toString builds the text
 * with a StringBuilder and appends only the fields that are non-null.
 */
package com.digits.sdk.android.events;

import android.support.annotation.NonNull;

import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.internal.Beta;

@Beta
public class DigitsEventFailureDetails {
    @NonNull
    public final String language;
    @NonNull
    public final String country;
    @NonNull
    public final Long elapsedTimeInMillis;
    @NonNull
    public final DigitsException exception;

    public DigitsEventFailureDetails(@NonNull String language, @NonNull String country,
                                     @NonNull Long elapsedTimeInMillis,
                                     @NonNull DigitsException exception) {
        this.language = language;
        this.country = country;
        this.elapsedTimeInMillis = elapsedTimeInMillis;
        this.exception = exception;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getClass().getName() + "{");
        // Fields after language carry their own leading comma, so the separators depend on
        // language being present; with all four set the result is
        // Name{language='..',country='..',elapsedTimeInMillis='..',exception='..'}.
        if (language != null) {
            stringBuilder.append("language='" + language + "'");
        }
        if (country != null) {
            stringBuilder.append(",country='" + country + "'");
        }
        if (elapsedTimeInMillis != null) {
            stringBuilder.append(",elapsedTimeInMillis='" + elapsedTimeInMillis + "'");
        }
        if (exception != null) {
            stringBuilder.append(",exception='" + exception.toString() + "'");
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
