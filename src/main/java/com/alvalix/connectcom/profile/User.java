/*
 * Holds one user's profile as read from or written to JSON by Gson, where each field's JSON key
 * comes from its @SerializedName and not from the Java field name. The static create factory
 * passes every argument unchanged to the private constructor, and after that the final fields are
 * never reassigned. Getters return the stored references directly, and three source queries scan
 * the sources list for an entry matching a given AuthSource. Equality and hashing use the same
 * fourteen fields and leave out cuid, payment, recentCheckin, pastCheckins, notifications and
 * phone.
 */
package com.alvalix.connectcom.profile;

import com.alvalix.connectcom.inappbilling.util.UserPayment;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.people.ThumbnailSize;
import com.alvalix.connectcom.sources.AuthSource;
import com.alvalix.connectcom.util.ConnectPhone;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean to store user information
 */
public class User {

    /**
     * These are the values registrationComplete is compared against; isRegistrationComplete tests
     * only for REGISTRATION_COMPLETE.
     */
    public static final int REGISTRATION_INCOMPLETE = 0;
    public static final int REGISTRATION_COMPLETE = 1;

    @SerializedName("id")
    private final String id;

    @SerializedName("cuid")
    private final String cuid;

    @SerializedName("name")
    private final String usersName;

    @SerializedName("fb_id")
    private final String facebookId;

    @SerializedName("li_id")
    private final String linkedInId;

    /**
     * Kept as the raw int from the JSON; getInviteRequested returns it unchanged, and equals and
     * hashCode use it numerically.
     */
    @SerializedName("invite_requested")
    private final int inviteRequested;

    /**
     * Raw int from the JSON, not a boolean; only the value 1 makes isRegistrationComplete true, so
     * 0, 2 or -1 all read as incomplete.
     */
    @SerializedName("registration_complete")
    private final int registrationComplete;

    @SerializedName("base_city")
    private final ConnectLocation baseCity;

    @SerializedName("email")
    private final String email;

    @SerializedName("gender")
    private final String gender;

    @SerializedName("payment")
    private final UserPayment payment;

    /**
     * Stored with no size suffix; getProfileImageUrlForDatabase returns it as is, and
     * getProfileImageUrlWithSize builds the sized form from it.
     */
    @SerializedName("profile_image_url")
    private final String profileImageUrl;

    /**
     * The three source queries treat a null list as having no sources and return false.
     */
    @SerializedName("sources")
    private final List<ConnectUserSource> sources;

    /**
     * Exposed through getWorkHistory under the JSON key "work_history", so the Java name, getter
     * name and JSON key all differ.
     */
    @SerializedName("work_history")
    private final List<ConnectWork> connectWorks;

    @SerializedName("education_history")
    private final List<ConnectEducation> connectEducations;

    @SerializedName("current_location")
    private final ConnectLocation currentLocation;

    /**
     * This field, pastCheckins, notifications, phone, payment and cuid are printed by toString but
     * are neither compared in equals nor hashed.
     */
    @SerializedName("recent_checkin")
    private final ConnectLocation recentCheckin;

    @SerializedName("past_checkins")
    private final List<ConnectLocation> pastCheckins;

    @SerializedName("notifications")
    private final ConnectUserNotificationsSettings notifications;

    @SerializedName("phone")
    private final ConnectPhone phone;

    /**
     * Private, so that outside code builds instances through create; each reference, including the
     * lists, is stored as passed, so later changes to a passed-in list show up in this object and
     * in its equals and hashCode.
     */
    private User(String id,
                 String cuid,
                 String usersName,
                 String facebookId,
                 String linkedInId,
                 int inviteRequested,
                 int registrationComplete,
                 ConnectLocation baseCity,
                 String email,
                 String gender,
                 UserPayment payment,
                 String profileImageUrl,
                 List<ConnectUserSource> sources,
                 List<ConnectWork> connectWorks,
                 List<ConnectEducation> connectEducations,
                 ConnectLocation currentLocation,
                 ConnectLocation recentCheckin,
                 List<ConnectLocation> pastCheckins,
                 ConnectUserNotificationsSettings notifications,
                 ConnectPhone phone) {
        this.id = id;
        this.cuid = cuid;
        this.usersName = usersName;
        this.facebookId = facebookId;
        this.linkedInId = linkedInId;
        this.inviteRequested = inviteRequested;
        this.registrationComplete = registrationComplete;
        this.baseCity = baseCity;
        this.email = email;
        this.gender = gender;
        this.payment = payment;
        this.profileImageUrl = profileImageUrl;
        this.sources = sources;
        this.connectWorks = connectWorks;
        this.connectEducations = connectEducations;
        this.currentLocation = currentLocation;
        this.recentCheckin = recentCheckin;
        this.pastCheckins = pastCheckins;
        this.notifications = notifications;
        this.phone = phone;
    }

    /**
     * Pure pass-through: no argument is checked, defaulted or copied, so nulls and out-of-range
     * ints such as registrationComplete 5 are stored as given.
     */
    public static User create(String id,
                              String cuid,
                              String usersName,
                              String facebookId,
                              String linkedInId,
                              int inviteRequested,
                              int registrationComplete,
                              ConnectLocation baseCity,
                              String email,
                              String gender,
                              UserPayment payment,
                              String profileImageUrl,
                              List<ConnectUserSource> sources,
                              List<ConnectWork> connectWorks,
                              List<ConnectEducation> connectEducations,
                              ConnectLocation currentLocation,
                              ConnectLocation recentCheckin,
                              List<ConnectLocation> pastCheckins,
                              ConnectUserNotificationsSettings notifications,
                              ConnectPhone phone) {

        return new User(id,
                cuid,
                usersName,
                facebookId,
                linkedInId,
                inviteRequested,
                registrationComplete,
                baseCity,
                email,
                gender,
                payment,
                profileImageUrl,
                sources,
                connectWorks,
                connectEducations,
                currentLocation,
                recentCheckin,
                pastCheckins,
                notifications,
                phone);
    }


    public ConnectUserNotificationsSettings getNotifications() {
        return notifications;
    }

    public String getId() {
        return id;
    }

    public String getCuid() {
        return cuid;
    }

    public String getUsersName() {
        return usersName;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getLinkedInId() {
        return linkedInId;
    }

    public int getInviteRequested() {
        return inviteRequested;
    }

    public int getRegistrationComplete() {
        return registrationComplete;
    }

    /**
     * Example: registrationComplete 1 gives true; 0 gives false, and so does any other value such
     * as 7.
     */
    public boolean isRegistrationComplete() {
        return registrationComplete == REGISTRATION_COMPLETE;
    }

    public ConnectLocation getBaseCity() {
        return baseCity;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public UserPayment getPayment() {
        return payment;
    }

    /**
     * Returns the bare URL with no size query appended.
     */
    public String getProfileImageUrlForDatabase() {
        return profileImageUrl;
    }

    /**
     * Appends "?type=" and the size's string form: a stored URL "u" with a size that prints as
     * "small" gives "u?type=small". The null check makes a missing URL return null rather than the
     * text "null?type=small" that String.format would produce.
     */
    public String getProfileImageUrlWithSize(ThumbnailSize size) {
        return profileImageUrl == null ? null : String.format("%s?type=%s", profileImageUrl, size);
    }

    /**
     * Returns the stored list itself, so changes made through it alter this user's equality and
     * hash.
     */
    public List<ConnectUserSource> getSources() {
        return sources;
    }

    public List<ConnectWork> getWorkHistory() {
        return connectWorks;
    }

    public List<ConnectEducation> getEducations() {
        return connectEducations;
    }

    public ConnectLocation getCurrentLocation() {
        return currentLocation;
    }

    public ConnectLocation getRecentCheckin() {
        return recentCheckin;
    }

    public List<ConnectLocation> getPastCheckins() {
        return pastCheckins;
    }

    public ConnectPhone getPhoneNumber() {
        return phone;
    }

    /**
     * Returns true at the first entry whose source code equals source.toSourceCode() and which is
     * linked. A matching entry that is not linked does not end the scan, so a later entry with the
     * same code can still give true. A null list gives false. getSourceCode() is called on every
     * entry the scan reaches, so those entries and their codes must be non-null.
     */
    public boolean hasLinkedSource(AuthSource source) {
        boolean hasLinked = false;

        if (sources != null) {
            for (ConnectUserSource connectUserSource : sources) {
                if (connectUserSource.getSourceCode().equals(source.toSourceCode())) {
                    if (connectUserSource.isLinked()) {
                        hasLinked = true;
                        break;
                    }
                }
            }
        }

        return hasLinked;
    }

    /**
     * Same scan as hasLinkedSource but tests isActive; the linked, active and loading flags are
     * checked separately, each by its own method.
     */
    public boolean hasActiveSource(AuthSource source) {
        boolean hasActive = false;

        if (sources != null) {
            for (ConnectUserSource connectUserSource : sources) {
                if (connectUserSource.getSourceCode().equals(source.toSourceCode())) {
                    if (connectUserSource.isActive()) {
                        hasActive = true;
                        break;
                    }
                }
            }
        }

        return hasActive;
    }

    /**
     * Same scan again with isLoading; for example, two entries with the matching code, where the
     * first is not loading and the second is, give true.
     */
    public boolean isLoadingSource(AuthSource source) {
        boolean isLoading = false;

        if (sources != null) {
            for (ConnectUserSource connectUserSource : sources) {
                if (connectUserSource.getSourceCode().equals(source.toSourceCode())) {
                    if (connectUserSource.isLoading()) {
                        isLoading = true;
                        break;
                    }
                }
            }
        }

        return isLoading;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a User
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // The primitive ints are compared first. Each object field after them uses the null-safe
        // pattern: two nulls match, and null against non-null does not.
        if (inviteRequested != user.inviteRequested) return false;
        if (registrationComplete != user.registrationComplete) return false;
        if (baseCity != null ? !baseCity.equals(user.baseCity) : user.baseCity != null)
            return false;
        if (currentLocation != null ? !currentLocation.equals(user.currentLocation) : user.currentLocation != null)
            return false;
        if (connectEducations != null ? !connectEducations.equals(user.connectEducations) : user.connectEducations != null)
            return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (facebookId != null ? !facebookId.equals(user.facebookId) : user.facebookId != null)
            return false;
        if (gender != null ? !gender.equals(user.gender) : user.gender != null) return false;
        if (id != null ? !id.equals(user.id) : user.id != null) return false;
        if (linkedInId != null ? !linkedInId.equals(user.linkedInId) : user.linkedInId != null)
            return false;
        if (profileImageUrl != null ? !profileImageUrl.equals(user.profileImageUrl) : user.profileImageUrl != null)
            return false;
        // List.equals needs the same elements in the same order, so the same sources in a
        // different order make two users unequal.
        if (sources != null ? !sources.equals(user.sources) : user.sources != null) return false;
        if (usersName != null ? !usersName.equals(user.usersName) : user.usersName != null)
            return false;
        if (connectWorks != null ? !connectWorks.equals(user.connectWorks) : user.connectWorks != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over exactly the fields equals compares, so equal users get equal
        // hashes. A null field adds 0, so a user whose fields are all null or 0 hashes to 0. Int
        // overflow wraps silently.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (usersName != null ? usersName.hashCode() : 0);
        result = 31 * result + (facebookId != null ? facebookId.hashCode() : 0);
        result = 31 * result + (linkedInId != null ? linkedInId.hashCode() : 0);
        // The ints are added directly: with only inviteRequested 1 and everything else null or 0,
        // the result is 1 after this line and 31 after the next.
        result = 31 * result + inviteRequested;
        result = 31 * result + registrationComplete;
        result = 31 * result + (baseCity != null ? baseCity.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (profileImageUrl != null ? profileImageUrl.hashCode() : 0);
        result = 31 * result + (sources != null ? sources.hashCode() : 0);
        result = 31 * result + (connectWorks != null ? connectWorks.hashCode() : 0);
        result = 31 * result + (connectEducations != null ? connectEducations.hashCode() : 0);
        result = 31 * result + (currentLocation != null ? currentLocation.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including those equals ignores; string fields are wrapped in single
        // quotes, and null values appear as the word null.
        return "User{" +
                "id='" + id + '\'' +
                ", cuid='" + cuid + '\'' +
                ", usersName='" + usersName + '\'' +
                ", facebookId='" + facebookId + '\'' +
                ", linkedInId='" + linkedInId + '\'' +
                ", inviteRequested=" + inviteRequested +
                ", registrationComplete=" + registrationComplete +
                ", baseCity=" + baseCity +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", payment=" + payment +
                ", sources=" + sources +
                ", connectWorks=" + connectWorks +
                ", connectEducations=" + connectEducations +
                ", currentLocation=" + currentLocation +
                ", recentCheckin=" + recentCheckin +
                ", pastCheckins=" + pastCheckins +
                ", notifications=" + notifications +
                ", phone=" + phone +
                '}';
    }
}
