// Stand-in for the Facebook SDK (sign-in, replaced here): the SDK's error type.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
