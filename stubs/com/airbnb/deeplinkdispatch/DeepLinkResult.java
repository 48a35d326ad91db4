// Stand-in for DeepLinkDispatch's DeepLinkResult (not served): what a dispatch did — whether an
// entry handled the uri, the uri, and the reason when none did.
package com.airbnb.deeplinkdispatch;

public final class DeepLinkResult {

    private final boolean successful;
    private final String uriString;
    private final String error;

    public DeepLinkResult(boolean successful, String uriString, String error) {
        this.successful = successful;
        this.uriString = uriString;
        this.error = error;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String uriString() {
        return uriString;
    }

    public String error() {
        return error;
    }

    @Override
    public String toString() {
        return "DeepLinkResult{successful=" + successful + ", uriString=" + uriString + ", error=" + error + "}";
    }
}
