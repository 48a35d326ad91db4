/*
 * Receives the source and its access token once the registration call responds.
 */
package com.alvalix.connectcom.sources;

public interface OnSourceAuthorizedListener {

    void onSourceAuthorized(AuthSource authSource, String sourceAccessToken);

}
