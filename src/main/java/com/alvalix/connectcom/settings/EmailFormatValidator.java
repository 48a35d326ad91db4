package com.alvalix.connectcom.settings;

import android.util.Patterns;

/**
 * Tells whether a text is a well-formed e-mail address.
 */
public class EmailFormatValidator {

    public boolean validate(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
