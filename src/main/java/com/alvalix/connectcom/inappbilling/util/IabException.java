package com.alvalix.connectcom.inappbilling.util;

/**
 * Thrown by IabHelper operations that fail; carries the failed IabResult.
 */
public class IabException extends Exception {

    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
