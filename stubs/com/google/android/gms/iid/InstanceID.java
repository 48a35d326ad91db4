// Stand-in for Google Play services' InstanceID (not served): the instance id is made once and kept in the
// app's preferences; a token is derived from that id, the sender id and the scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid";
    private static final String KEY_ID = "id";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new InstanceID(app != null ? app : context);
    }

    public String getId() {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = prefs();
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    /**
     * Play services fetches tokens from its server; this stub returns the id, a colon and the
     * SHA-256 hex of id|entity|scope, so the same inputs give the same token.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String id = getId();
        return id + ":" + sha256(id + "|" + authorizedEntity + "|" + scope);
    }

    /**
     * Drops only the stored id, so tokens made afterwards differ.
     */
    public void deleteInstanceID() throws IOException {
        synchronized (InstanceID.class) {
            prefs().edit().remove(KEY_ID).commit();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String sha256(String text) throws IOException {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
