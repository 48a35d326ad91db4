package com.alvalix.connectcom.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names for cached profile pictures.
 */
public class ProfileImageUtils {

    private ProfileImageUtils() {
    }

    /**
     * A file name for the picture at the URL: the SHA-1 of the URL without its query, in hex. The
     * query only asks for a size, so every size of one picture shares a name. Null for a null or
     * empty URL.
     */
    public static String generateNameFromUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String withoutQuery = url.trim().split("\\?")[0];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(withoutQuery.getBytes(Charset.forName("UTF-8")));
            StringBuilder name = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-1; fall back to a file-safe copy of the URL.
            return withoutQuery.replaceAll("[^A-Za-z0-9._-]", "_");
        }
    }
}
