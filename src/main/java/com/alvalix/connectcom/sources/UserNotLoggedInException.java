package com.alvalix.connectcom.sources;

/**
 * An exception indicating that the user is not currently logged in.
 */
public final class UserNotLoggedInException extends IllegalStateException {
    
    public UserNotLoggedInException() {
        // This exception is unchecked, since it extends IllegalStateException, and always carries
        // the same fixed message.
        super("user not logged in");
    }

}
