/*
 * Describes the notification_settings table and holds one row of it as an immutable value. The
 * string constants are the column names, ALL_FIELDS lists them, and CREATE_STATEMENT assembles the
 * table DDL from the same constants, so renaming a constant changes both. Instances come only from
 * create, which passes every value straight to the private constructor, and expose them through
 * getters with no setters.
 */
package com.alvalix.connectcom.profile;

public class UserNotificationSettingRecord {


    public static final String TABLE_NAME = "notification_settings";

    public static final String USER_ID_KEY = "user_id_key";

    public static final String PUSH_NOTIFICATION_FAVORITE_POST   =
            "notification_favorite_post";
    public static final String PUSH_NOTIFICATION_FRIEND_TRAVEL  =
            "notification_friend_travel";
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME =
            "notification_friend_post_near_me";
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY =
            "notification_friend_post_near_my_city";
    public static final String PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT =
            "notification_out_of_town_f_v";
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS =
            "notification_friend_post_near_me_radius";

    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS =
            "notification_friend_post_near_my_city_radius";


    /**
     * Holds every column except the autoincrement _id, in the same order as CREATE_STATEMENT.
     */
    public static final String[] ALL_FIELDS = new String[] {

            USER_ID_KEY,
            PUSH_NOTIFICATION_FAVORITE_POST,
            PUSH_NOTIFICATION_FRIEND_TRAVEL,
            PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME,
            PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY,
            PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT,
            PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS,
            PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS

    };

    /**
     * Concatenates to "create table notification_settings(_id integer primary key autoincrement,
     * user_id_key text unique, notification_favorite_post integer," and so on up to "... real);".
     * The unique constraint on user_id_key allows at most one row per non-null user id, so an
     * insert-or-replace for the same user swaps out the old row.
     */
    public static final String CREATE_STATEMENT =
            "create table " + TABLE_NAME + "(" +
                    "_id" + " integer primary key autoincrement, " +
                    USER_ID_KEY                             + " text unique, " +
                    PUSH_NOTIFICATION_FAVORITE_POST         + " integer," +
                    PUSH_NOTIFICATION_FRIEND_TRAVEL               + " integer," +
                    PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME + " integer," +
                    PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY           + " integer," +
                    PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT   + " integer," +
                    PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS  + " real," +
                    PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS + " real" +
                    ");";



    private String userId;
    /**
     * The five toggles are boxed Booleans and can be null, while the two radii below are primitive
     * floats and cannot be.
     */
    private Boolean pushNotificationFavoritePost;
    private Boolean pushNotificationFriendTravel;
    private Boolean pushNotificationFriendPostNearMe;
    private Boolean pushNotificationFriendPostNearMyCity;
    private Boolean pushNotificationOutOfTownFriendVisit;
    /**
     * The radii map to the real columns; each float holds whatever the caller passed, with no
     * range check.
     */
    private float pushNotificationFriendPostNearMeRadius;
    private float pushNotificationFriendPostNearMyCityRadius;


    /**
     * Private, so create is the only way to build a record.
     */
    private UserNotificationSettingRecord(
            String userId,
            Boolean pushNotificationFavoritePost,
            Boolean pushNotificationFriendTravel,
            Boolean pushNotificationFriendPostNearMe,
            Boolean pushNotificationFriendPostNearMyCity,
            Boolean pushNotificationOutOfTownFriendVisit,
            float pushNotificationFriendPostNearMeRadius,
            float pushNotificationFriendPostNearMyCityRadius) {

        this.userId = userId;
        this.pushNotificationFavoritePost = pushNotificationFavoritePost;
        this.pushNotificationFriendTravel = pushNotificationFriendTravel;
        this.pushNotificationFriendPostNearMe = pushNotificationFriendPostNearMe;
        this.pushNotificationFriendPostNearMyCity = pushNotificationFriendPostNearMyCity;
        this.pushNotificationOutOfTownFriendVisit = pushNotificationOutOfTownFriendVisit;
        this.pushNotificationFriendPostNearMeRadius = pushNotificationFriendPostNearMeRadius;
        this.pushNotificationFriendPostNearMyCityRadius = pushNotificationFriendPostNearMyCityRadius;

    }

    /**
     * Forwards its arguments unchanged and in the same order; null toggles stay null.
     */
    public static UserNotificationSettingRecord create(
            String userId,
            Boolean pushNotificationFavoritePost,
            Boolean pushNotificationFriendTravel,
            Boolean pushNotificationFriendPostNearMe,
            Boolean pushNotificationFriendPostNearMyCity,
            Boolean pushNotificationOutOfTownFriendVisit,
            float pushNotificationFriendPostNearMeRadius,
            float pushNotificationFriendPostNearMyCityRadius){

        return new UserNotificationSettingRecord(userId,pushNotificationFavoritePost,pushNotificationFriendTravel
                ,pushNotificationFriendPostNearMe,pushNotificationFriendPostNearMyCity,pushNotificationOutOfTownFriendVisit,
                pushNotificationFriendPostNearMeRadius, pushNotificationFriendPostNearMyCityRadius);

    }

    public String getUserId() {
        return userId;
    }

    public Boolean getPushNotificationFavoritePost() {
        return pushNotificationFavoritePost;
    }

    public Boolean getPushNotificationFriendTravel() {
        return pushNotificationFriendTravel;
    }

    public Boolean getPushNotificationFriendPostNearMe() {
        return pushNotificationFriendPostNearMe;
    }

    public Boolean getPushNotificationFriendPostNearMyCity() {
        return pushNotificationFriendPostNearMyCity;
    }

    public Boolean getPushNotificationOutOfTownFriendVisit() {
        return pushNotificationOutOfTownFriendVisit;
    }

    public float getPushNotificationFriendPostNearMeRadius() {
        return pushNotificationFriendPostNearMeRadius;
    }

    public float getPushNotificationFriendPostNearMyCityRadius() {
        return pushNotificationFriendPostNearMyCityRadius;
    }
}
