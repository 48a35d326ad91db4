/*
 * Immutable holder for the logged-in user's identity, session token and basic profile data, read
 * by other code through getters.
 */
package com.alvalix.connectcom.profile;

public class LoggedInUser {
    private final String id;
    private final String cuid;
    private final String facebookId;
    private final String sessionToken;
    private final int registrationComplete;
    private final String baseCity;
    private final String name;
    private final String profileImageUrl;
    private final String email;

    /**
     * Argument order differs from field order: registrationComplete is the third argument, before
     * facebookId and sessionToken, so callers must pass it there.
     */
    public LoggedInUser(String id, String cuid, int registrationComplete, String facebookId, String sessionToken, String baseCity, String name, String profileImageUrl, String email) {
        this.id = id;
        this.cuid = cuid;
        this.facebookId = facebookId;
        this.sessionToken = sessionToken;
        this.registrationComplete = registrationComplete;
        this.baseCity = baseCity;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getCuid() {
        return cuid;
    }

    public int getRegistrationComplete() {
        return registrationComplete;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getBaseCity() {
        return baseCity;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getEmail() {
        return email;
    }

    /**
     * True only when id, email, name, sessionToken and cuid are all non-null; facebookId,
     * baseCity, profileImageUrl and registrationComplete are not checked, and empty strings pass.
     */
    public boolean attributesAreOk() {
        return id != null && email != null && name != null && sessionToken != null && cuid != null;
    }
}
