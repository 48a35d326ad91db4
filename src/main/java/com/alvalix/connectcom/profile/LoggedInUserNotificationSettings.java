/*
 * Holds one user's notification preferences: five push flags, two push radii, two email flags and
 * an email digest frequency. All of them are set once in the constructor and read through getters.
 * The fields are not final, but the class has no setters. Every value uses a boxed type, so any
 * getter may return null, and unboxing that null into a primitive throws NullPointerException.
 */
package com.alvalix.connectcom.profile;

public class LoggedInUserNotificationSettings {

    private String userId;
    /**
     * A boxed Boolean has three states: true, false or null.
     */
    private Boolean pushNotificationFavoritePost;

    private Boolean pushNotificationFriendTravel;
    private Boolean pushNotificationFriendPostNearMe;
    private Boolean pushNotificationFriendPostNearMyCity;
    private Boolean pushNotificationOutOfTownFriendVisit;
    /**
     * Radii are stored as given, with no range or sign check.
     */
    private Double pushNotificationFriendPostNearMeRadius;
    private Double pushNotificationFriendPostNearMyCityRadius;

    /**
     * The digest flag and its frequency are independent values, so a null frequency alongside a
     * true flag is accepted.
     */
    private Boolean emailNotificationdigest;
    private Integer emailNotificationdigestFrecuency;
    private Boolean emailNotificationOutOfTownFriendVisit;

    /**
     * Parameter order differs from field order: the email out-of-town flag comes before the digest
     * flag and its frequency. Swapping those two Boolean arguments still compiles but stores each
     * value in the other's field.
     */
    public LoggedInUserNotificationSettings(String userId,
                                            Boolean pushNotificationFavoritePost,
                                            Boolean pushNotificationFriendTravel,
                                            Boolean pushNotificationFriendPostNearMe,
                                            Boolean pushNotificationFriendPostNearMyCity,
                                            Boolean pushNotificationOutOfTownFriendVisit,
                                            Double pushNotificationFriendPostNearMeRadius,
                                            Double pushNotificationFriendPostNearMyCityRadius,
                                            Boolean emailNotificationOutOfTownFriendVisit,
                                            Boolean emailNotificationdigest,
                                            Integer emailNotificationdigestFrecuency) {

        this.userId = userId;
        this.pushNotificationFavoritePost = pushNotificationFavoritePost;
        this.pushNotificationFriendTravel = pushNotificationFriendTravel;
        this.pushNotificationFriendPostNearMe = pushNotificationFriendPostNearMe;
        this.pushNotificationFriendPostNearMyCity = pushNotificationFriendPostNearMyCity;
        this.pushNotificationOutOfTownFriendVisit = pushNotificationOutOfTownFriendVisit;
        this.pushNotificationFriendPostNearMeRadius = pushNotificationFriendPostNearMeRadius;
        this.pushNotificationFriendPostNearMyCityRadius = pushNotificationFriendPostNearMyCityRadius;
        this.emailNotificationdigest = emailNotificationdigest;
        this.emailNotificationdigestFrecuency = emailNotificationdigestFrecuency;
        this.emailNotificationOutOfTownFriendVisit = emailNotificationOutOfTownFriendVisit;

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

    public Double getPushNotificationFriendPostNearMeRadius() {
        return pushNotificationFriendPostNearMeRadius;
    }

    public Double getPushNotificationFriendPostNearMyCityRadius() {
        return pushNotificationFriendPostNearMyCityRadius;
    }

    public Boolean getEmailNotificationOutOfTownFriendVisit() {
        return emailNotificationOutOfTownFriendVisit;
    }

    public Boolean getEmailNotificationdigest() {
        return emailNotificationdigest;
    }

    public Integer getEmailNotificationdigestFrecuency() {
        return emailNotificationdigestFrecuency;
    }
}
