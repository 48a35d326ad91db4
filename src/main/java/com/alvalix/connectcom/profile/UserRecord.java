/*
 * Holds one user's row from the simple_user_records SQLite table, together with that table's
 * column names and CREATE statement. Every value is kept as a String, including the invite and
 * registration flags. Instances can be built only through create, which forwards its nine
 * arguments unchanged to the private constructor; no setters exist, so a record never changes
 * after creation.
 */
package com.alvalix.connectcom.profile;

import android.provider.BaseColumns;

public class UserRecord {
    public static final String TABLE_NAME = "simple_user_records";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String CUSER_ID_KEY = "cuser_id_key";
    public static final String USER_NAME_KEY = "user_name_key";
    public static final String FACEBOOK_ID_KEY = "facebook_id_key";
    public static final String LINKEDIN_ID_KEY = "linkedin_id_key";
    public static final String INVITE_REQUESTED_KEY = "invite_requested_key";
    public static final String REGISTRATION_COMPLETE_KEY = "registration_complete_key";
    public static final String EMAIL_KEY = "email_key";
    public static final String GENDER_KEY = "gender_key";
    public static final String PROFILE_IMAGE_URL_KEY = "profile_image_key";
    /**
     * _ID is an auto-incrementing primary key. USER_ID_KEY and CUSER_ID_KEY are unique, so
     * inserting a second row with the same value in either column fails the constraint. Every
     * other column is nullable text.
     */
    public final static String CREATE_STATEMENT = "create table " + TABLE_NAME + "(" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            USER_ID_KEY + " text unique, " +
            CUSER_ID_KEY + " text unique, " +
            USER_NAME_KEY + " text, " +
            FACEBOOK_ID_KEY + " text, " +
            LINKEDIN_ID_KEY + " text, " +
            INVITE_REQUESTED_KEY + " text, " +
            REGISTRATION_COMPLETE_KEY + " text, " +
            EMAIL_KEY + " text, " +
            GENDER_KEY + " text, " +
            PROFILE_IMAGE_URL_KEY + " text);";

    /**
     * Lists nine column names in the same order as the constructor's parameters; neither _ID nor
     * CUSER_ID_KEY is included.
     */
    public static final String[] ALL_FIELDS = new String[] {
            USER_ID_KEY,
            USER_NAME_KEY,
            FACEBOOK_ID_KEY,
            LINKEDIN_ID_KEY,
            INVITE_REQUESTED_KEY,
            REGISTRATION_COMPLETE_KEY,
            EMAIL_KEY,
            GENDER_KEY,
            PROFILE_IMAGE_URL_KEY
    };

    private final String userId;
    private final String userName;
    private final String facebookId;
    private final String linkedInId;
    private final String inviteRequested;
    private final String registrationComplete;
    private final String email;
    private final String gender;
    /**
     * Holds the value of the PROFILE_IMAGE_URL_KEY column, which is the stored image URL rather
     * than a key.
     */
    private final String profileImageUrlKey;

    private UserRecord(String userId, String userName, String facebookId,
                       String linkedInId, String inviteRequested,
                       String registrationComplete, String email, String gender,
                       String profileImageUrlKey) {
        this.userId = userId;
        this.userName = userName;
        this.facebookId = facebookId;
        this.linkedInId = linkedInId;
        this.inviteRequested = inviteRequested;
        this.registrationComplete = registrationComplete;
        this.email = email;
        this.gender = gender;
        this.profileImageUrlKey = profileImageUrlKey;
    }

    /**
     * Performs no validation or normalisation, so any argument, including the id, may be null.
     */
    public static UserRecord create(String userId, String userName,
                                    String facebookId, String linkedinId, String inviteRequested,
                                    String registrationComplete, String email, String gender,
                                    String profileImageUrlKey) {
        return new UserRecord(userId, userName, facebookId, linkedinId, inviteRequested,
                registrationComplete, email, gender, profileImageUrlKey);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getLinkedInId() {
        return linkedInId;
    }

    public String getInviteRequested() {
        return inviteRequested;
    }

    public String getRegistrationComplete() {
        return registrationComplete;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileImageUrlKey() {
        return profileImageUrlKey;
    }
}
