/*
 * Supplies the access token sent when an authorized source is registered.
 */
package com.alvalix.connectcom.sources;

public interface AccessTokenProvider {

    String getAccessToken();
}
