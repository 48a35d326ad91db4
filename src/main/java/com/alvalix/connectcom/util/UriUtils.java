/*
 * Matches two URIs on scheme, authority and path only, so differing query strings or fragments
 * still compare equal.
 */
package com.alvalix.connectcom.util;

import android.net.Uri;

public final class UriUtils {
    private UriUtils() {}

    public static boolean isUriBroadlySimilar(Uri uri, Uri redirectUri) {
        return redirectUri.getScheme().equals(uri.getScheme())
                && redirectUri.getAuthority().equals(uri.getAuthority())
                && redirectUri.getPath().equals(uri.getPath());
    }
}
