// Stand-in for the Facebook SDK (sign-in, replaced here): the error of an operation the user
// cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException() {
        super();
    }

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
