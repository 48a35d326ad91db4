/*
 * Holds a connection's profile data and supplies the SQLite table definition for saving part of
 * it. Objects are filled either by Gson from a server response or through the create factories.
 * Several values come in two forms: raw response fields (genderResponse, birthdayResponse,
 * interests) that only Gson fills, and typed fields that the constructor sets. getGender,
 * getBirthday and getConnectInterests use the raw form when it is present and otherwise fall back
 * to the typed one. meetsFilterCriteria decides whether the connection matches a search filter by
 * case-sensitive substring tests over its name, city, relationship, schools, workplaces, titles
 * and interests.
 */
package com.alvalix.connectcom.people;

import android.net.Uri;

import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.profile.ConnectEducation;
import com.alvalix.connectcom.profile.ConnectWork;
import com.alvalix.connectcom.search.DataFilter;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import roboguice.util.Ln;

/**
 * A Connect connection.
 */
public final class ConnectConnection {

    /**
     * Marker year for birthdays that had no year. parseDate passes it to Date.setYear, which
     * stores year 1900 + (-1) = 1899, so getYear() later returns -1 again and formatBirthday can
     * detect it.
     */
    private static final int NO_YEAR = -1;

    public static final String TABLE_NAME = "connections_table";

    /**
     * DDL for the local connections table. user_id_key and cuser_id_key are unique, so a second
     * row with the same non-null value in either column violates the constraint; SQLite treats
     * NULLs as distinct, so rows with null there don't clash. The birthday column is declared with
     * no type, so SQLite gives it no affinity and stores values as given.
     */
    public static final String CONNECTION_CREATE_STATEMENT = "create table " + TABLE_NAME + "(" +
            "_id integer primary key autoincrement, " +
            Columns.USER_ID + " text unique, " +
            Columns.HASH + " text, " +
            Columns.CUSER_ID + " text unique, " +
            Columns.CONNECT_ID + " text, " +
            Columns.NAME + " text, " +
            Columns.GENDER + " int, " +
            Columns.PROFILE_IMAGE_URL + " text, " +
            Columns.RELATIONSHIP_STATUS + " text, " +
            Columns.FAVORITE + " int, " +
            Columns.RECENT_ACCESS + " text, " +
            Columns.FOLLOW + " int, " +
            Columns.BIRTHDAY + ");";

    private final String id;
    /**
     * connectId is read from the JSON key cuid.
     */
    @SerializedName("cuid")
    private final String connectId;
    private final String name;
    /**
     * Typed gender set by the constructor; getGender uses it only when genderResponse is null.
     */
    private final Gender connectionGender;
    @SerializedName("profile_image_url")
    private final Uri profilePictureUrl;
    @SerializedName("relationship")
    private final String relationshipStatus;
    private final Date connectionBirthday;
    /**
     * Raw gender string from the response. It is not final because Gson fills it, and it takes
     * precedence over connectionGender in getGender.
     */
    @SerializedName("gender")
    private String genderResponse;
    /**
     * Raw birthday string from the response, parsed again on every getBirthday call; only the
     * formats parseDate handles give a date.
     */
    @SerializedName("birthday")
    private String birthdayResponse;
    @SerializedName("work_history")
    private final List<ConnectWork> connectWorkHistory;
    @SerializedName("education_history")
    private final List<ConnectEducation> connectEducationHistory;
    @SerializedName("base_city")
    private final ConnectLocation baseCity;
    @SerializedName("recent_checkin")
    private final ConnectLocation recentCheckin;
    @SerializedName("current_checkins")
    private final List<ConnectLocation> currentCheckins;
    @SerializedName("past_checkins")
    private final List<ConnectLocation> pastCheckins;
    private final List<ConnectConnectionSource> sources;
    private final List<ConnectInterest> connectInterests;
    /**
     * Plain interest names from the response. The list starts empty, so getConnectInterests falls
     * back to connectInterests when the response had none.
     */
    @SerializedName("interests")
    private List<String> interests = new ArrayList<String>();
    /**
     * Integer favorite flag read from the response. getFavorite does not read it and returns
     * isFavorite instead, and equals and hashCode ignore it.
     */
    @SerializedName("favorite")
    private int favorite;
    private final boolean isFavorite;
    @SerializedName("notes")
    private final List<ConnectNote> notes;
    @SerializedName("contact_info")
    private final ContactInfo contactInfo;
    private final String recentAccess;
    /**
     * Boxed Integer, which equals and hashCode handle null-safely; the constructor always stores a
     * value taken from an int.
     */
    private Integer follow;

    /**
     * Stores every argument as given, with no copying or validation. Lists are kept by reference,
     * so later changes to a passed list show through the getters.
     */
    private ConnectConnection(String id, String connectId, String name, Gender gender, Uri profilePictureUrl,
                              String relationshipStatus, Date birthday, List<ConnectWork> connectWorkHistory,
                              List<ConnectEducation> connectEducationHistory, ConnectLocation baseCity,
                              ConnectLocation recentCheckin, List<ConnectLocation> currentCheckins,
                              List<ConnectLocation> pastCheckins, List<ConnectConnectionSource> sources,
                              List<ConnectInterest> connectInterests, boolean isFavorite, List<ConnectNote> notes,
                              ContactInfo contactInfo, String recentAccess, int follow) {

        this.id = id;
        this.connectId = connectId;
        this.name = name;
        this.connectionGender = gender;
        this.profilePictureUrl = profilePictureUrl;
        this.relationshipStatus = relationshipStatus;
        this.connectWorkHistory = connectWorkHistory;
        this.connectEducationHistory = connectEducationHistory;
        this.baseCity = baseCity;
        this.recentCheckin = recentCheckin;
        this.currentCheckins = currentCheckins;
        this.pastCheckins = pastCheckins;
        this.sources = sources;
        this.connectInterests = connectInterests;
        this.isFavorite = isFavorite;
        this.notes = notes;
        this.contactInfo = contactInfo;
        this.connectionBirthday = birthday;
        this.recentAccess = recentAccess;
        this.follow = follow;
    }

    /**
     * Factory for all fields, passing each argument straight to the private constructor.
     */
    public static ConnectConnection create(String id, String connectId, String name, Gender gender, Uri profilePictureUrl,
                                           String relationshipStatus, Date birthday, List<ConnectWork> connectWorkHistory,
                                           List<ConnectEducation> connectEducationHistory, ConnectLocation baseCity,
                                           ConnectLocation recentCheckin, List<ConnectLocation> currentCheckins,
                                           List<ConnectLocation> pastCheckins, List<ConnectConnectionSource> sources,
                                           List<ConnectInterest> connectInterests,
                                           boolean isFavorite, List<ConnectNote> notes,
                                           ContactInfo contactInfo, String recentAccess, int follow) {
        return new ConnectConnection(id, connectId, name, gender, profilePictureUrl, relationshipStatus, birthday,
                connectWorkHistory, connectEducationHistory, baseCity, recentCheckin, currentCheckins, pastCheckins,
                sources, connectInterests, isFavorite, notes, contactInfo, recentAccess, follow);
    }

    /**
     * Same as the factory above but without currentCheckins, which is stored as null, so
     * getCurrentCheckins returns null for objects built here.
     */
    public static ConnectConnection create(String id, String connectId, String name, Gender gender, Uri profilePictureUrl,
                                           String relationshipStatus, Date birthday, List<ConnectWork> connectWorkHistory,
                                           List<ConnectEducation> connectEducationHistory, ConnectLocation baseCity,
                                           ConnectLocation recentCheckin,
                                           List<ConnectLocation> pastCheckins, List<ConnectConnectionSource> sources,
                                           List<ConnectInterest> connectInterests,
                                           boolean isFavorite, List<ConnectNote> notes,
                                           ContactInfo contactInfo, String recentAccess, int follow) {
        return new ConnectConnection(id, connectId, name, gender, profilePictureUrl, relationshipStatus, birthday,
                connectWorkHistory, connectEducationHistory, baseCity, recentCheckin, null, pastCheckins,
                sources, connectInterests, isFavorite, notes, contactInfo, recentAccess, follow);
    }

    public int getFollow() { return follow; }

    public void setFollow(int follow) { this.follow = follow; }

    public String getId() {
        return id;
    }

    public String getConnectId() {
        return connectId;
    }

    public String getName() {
        return name;
    }

    /**
     * Upper-cases genderResponse so a lower-case value can match a Gender constant name through
     * valueOf. Any string that names no constant maps to Gender.OTHER instead of throwing. Only a
     * null genderResponse falls back to the constructor's connectionGender.
     */
    public Gender getGender() {
        Gender gender;
        if (genderResponse != null) {
            try {
                gender = Gender.valueOf(genderResponse.toUpperCase());
            } catch (IllegalArgumentException e) {
                gender = Gender.OTHER;
            }
        } else {
            gender = connectionGender;
        }
        return gender;
    }


    public String getRelationshipStatus() {
        return relationshipStatus;
    }


    public List<ConnectWork> getWorkHistory() {
        return connectWorkHistory;
    }

    public List<ConnectEducation> getEducations() {
        return connectEducationHistory;
    }

    public ConnectLocation getBaseCity() {
        return baseCity;
    }

    public ConnectLocation getRecentCheckin() {

        return recentCheckin;
    }

    public List<ConnectLocation> getCurrentCheckins() {

        return currentCheckins;
    }

    public List<ConnectLocation> getPastCheckins() {

        return pastCheckins;
    }

    public List<ConnectConnectionSource> getSources() {
        return sources;
    }

    /**
     * When the response had at least one interest name, builds a fresh list with one
     * ConnectInterest per name; for example, interests ["Chess", "Golf"] yields two new objects on
     * each call. Otherwise it returns the connectInterests field itself, which may be null.
     */
    public List<ConnectInterest> getConnectInterests() {
        List<ConnectInterest> connectInterestsReturn = new ArrayList<ConnectInterest>();
        if (interests != null && interests.size() > 0) {
            for (String interest : interests) {
                connectInterestsReturn.add(new ConnectInterest(interest));
            }
        } else {
            connectInterestsReturn = connectInterests;
        }
        return connectInterestsReturn;
    }

    /**
     * Returns the constructor's isFavorite, not the favorite int read from the response.
     */
    public boolean getFavorite() {
        return isFavorite;
    }

    public List<ConnectNote> getNotes() {
        return notes;
    }


    public ContactInfo getContactInfo() { return contactInfo; }

    /**
     * The url as a string for database storage and retrieval.
     */
    public String getProfilePictureUrlForDatabase() {
        // Null-safe, and gives the same string as getProfilePictureUrl() with no arguments.
        return profilePictureUrl == null ? null : profilePictureUrl.toString();
    }

    /**
     * Returns a parameterized url for retrieving a ConnectConnection's profile picture.
     * @param size the thumbnail size, passed as the "type" query parameter.
     * @return A parameterized picture url.
     */
    public Uri getProfilePictureUrl(ThumbnailSize size) {
        // Builds a copy through buildUpon, so the stored Uri is left unchanged. Uri.Builder joins
        // the new parameter with ? or & depending on whether a query already exists. A null url
        // stays null.
        return profilePictureUrl == null ? null : profilePictureUrl.buildUpon().appendQueryParameter("type", size.toString()).build();
    }


    public String getProfilePictureUrl() {
        return profilePictureUrl == null ? null : profilePictureUrl.toString();
    }

    /**
     * Dispatches on the filter label's title string, not on the label enum itself. It tests the
     * filter's subset name against the matching field with String.contains, which is
     * case-sensitive: criteria "Ann" matches the name "Annette" but not "annette". ALL_PEOPLE
     * matches every connection.
     */
    public boolean meetsFilterCriteria(final DataFilter filter) {
        String filterTitle = filter.getDataFilterLabel().getTitle();
        String criteria = filter.getDataSubsetName();
        boolean meetsCriteria = true;
        if (filterTitle.equals(DataFilter.DataFilterLabel.ALL_PEOPLE.getTitle())) {
            // No further checks are necessary.
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.NAMES_SEARCH_ALL.getTitle())) {
            // Search-all starts false and becomes true if any of the six checks matches. Every
            // check still runs after the first match.
            meetsCriteria = false;
            if (name != null && name.contains(criteria)) {
                meetsCriteria = true;
            }
            if (baseCity != null && baseCity.getName().contains(criteria)) {
                meetsCriteria = true;
            }
            if (checkEducationForCriteria(filter)) {
                meetsCriteria = true;
            }
            if (checkInterestsForCriteria(filter)) {
                meetsCriteria = true;
            }
            if (checkWorkplacesForCriteria(filter)) {
                meetsCriteria = true;
            }
            if (checkWorkPositionsForCriteria(filter)) {
                meetsCriteria = true;
            }
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.NAMES.getTitle())) {
            // A null name never matches, whatever the criteria.
            meetsCriteria = name != null && name.contains(criteria);
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.CITIES.getTitle())) {
            meetsCriteria = baseCity != null && baseCity.getName().contains(criteria);
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.SCHOOLS.getTitle())) {
            meetsCriteria = checkEducationForCriteria(filter);
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.WORKS.getTitle())) {
            meetsCriteria = checkWorkplacesForCriteria(filter);
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.LIKES.getTitle())) {
            meetsCriteria = checkInterestsForCriteria(filter);
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.TITLES.getTitle())) {
            meetsCriteria = checkWorkPositionsForCriteria(filter);
        } else if (filterTitle.equals(DataFilter.DataFilterLabel.RELATIONSHIP.getTitle())) {
            // Relationship is matched as a substring too, so criteria "Single" matches any status
            // that contains it.
            meetsCriteria = relationshipStatus != null && relationshipStatus.contains(criteria);
        } else {
            // Unknown filters match nothing.
            meetsCriteria = false;
        }
        return meetsCriteria;
    }

    /**
     * Stops at the first interest whose name contains the criteria, and a null interest list
     * matches nothing. The work and education helpers below stop the same way, but their lists
     * must be non-null here.
     */
    private boolean checkInterestsForCriteria(final DataFilter filter) {
        boolean found = false;
        // Goes through getConnectInterests, so the response's interest names are searched whenever
        // the response supplied any.
        List<ConnectInterest> allInterests = getConnectInterests();
        if (allInterests == null) {
            return false;
        }
        for (ConnectInterest interest : allInterests) {
            if (interest.getName().contains(filter.getDataSubsetName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Matches on the workplace name. The title search below walks the same list but tests
     * getPosition.
     */
    private boolean checkWorkplacesForCriteria(final DataFilter filter) {
        boolean found = false;
        for (ConnectWork work : connectWorkHistory) {
            if (work.getName().contains(filter.getDataSubsetName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean checkWorkPositionsForCriteria(final DataFilter filter) {
        boolean found = false;
        for (ConnectWork work : connectWorkHistory) {
            if (work.getPosition().contains(filter.getDataSubsetName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Matches on the school name and returns at the first hit.
     */
    private boolean checkEducationForCriteria(final DataFilter filter) {
        boolean found = false;
        for (ConnectEducation education : connectEducationHistory) {
            if (education.getName().contains(filter.getDataSubsetName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * A non-null birthdayResponse wins and is parsed anew on each call, so the caller gets a new
     * Date every time; otherwise connectionBirthday is returned as stored. A year-less response
     * such as "07/04" gives a Date whose getYear() is NO_YEAR.
     */
    public Date getBirthday() {
        return this.birthdayResponse != null ? parseDate(birthdayResponse) : connectionBirthday;
    }

    /**
     * Formats connectionBirthday only, not the parsed birthdayResponse. A year equal to NO_YEAR
     * chooses the month-name-and-day pattern, so July 4 becomes "July 4 " (with a trailing space)
     * in an English locale. Any other year uses the default locale's long date format, which
     * includes the year.
     */
    public String formatBirthday() {
        return connectionBirthday.getYear() == NO_YEAR ?
                new SimpleDateFormat("MMMM d ").format(connectionBirthday) :
                DateFormat.getDateInstance(DateFormat.LONG).format(connectionBirthday);
    }

    @Override
    public boolean equals(final Object o) {
        boolean isEqual = true;
        if (this == o) isEqual = true;
        else if (o == null || getClass() != o.getClass()) isEqual = false;
        else {
            final ConnectConnection that = (ConnectConnection) o;

            // Different hash codes prove inequality at once, because hashCode mixes the same
            // twenty fields compared below; equal hashes still need the field-by-field checks. The
            // Gson-only fields genderResponse, birthdayResponse, interests and favorite are not
            // compared.
            if (hashCode() != that.hashCode()) isEqual = false;
            else if (isFavorite != that.isFavorite) isEqual = false;
            else if (baseCity != null ? !baseCity.equals(that.baseCity) : that.baseCity != null)
                isEqual = false;
            else if (connectionBirthday != null ? !connectionBirthday.equals(that.connectionBirthday) : that.connectionBirthday != null)
                isEqual = false;
            else if (connectEducationHistory != null ? !connectEducationHistory.equals(that.connectEducationHistory) : that.connectEducationHistory != null)
                isEqual = false;
            else if (connectId != null ? !connectId.equals(that.connectId) : that.connectId != null)
                isEqual = false;
            else if (connectInterests != null ? !connectInterests.equals(that.connectInterests) : that.connectInterests != null)
                isEqual = false;
            else if (connectWorkHistory != null ? !connectWorkHistory.equals(that.connectWorkHistory) : that.connectWorkHistory != null)
                isEqual = false;
            else if (contactInfo != null ? !contactInfo.equals(that.contactInfo) : that.contactInfo != null)
                isEqual = false;
            else if (follow != null ? !follow.equals(that.follow) : that.follow != null)
                isEqual = false;
            else if (connectionGender != that.connectionGender) isEqual = false;
            else if (id != null ? !id.equals(that.id) : that.id != null) isEqual = false;
            else if (name != null ? !name.equals(that.name) : that.name != null) isEqual = false;
            else if (notes != null ? !notes.equals(that.notes) : that.notes != null) isEqual = false;
            else if (pastCheckins != null ? !pastCheckins.equals(that.pastCheckins) : that.pastCheckins != null)
                isEqual = false;
            else if (currentCheckins != null ? !currentCheckins.equals(that.currentCheckins) : that.currentCheckins != null)
                isEqual = false;
            else if (profilePictureUrl != null ? !profilePictureUrl.equals(that.profilePictureUrl) : that.profilePictureUrl != null)
                isEqual = false;
            else if (recentAccess != null ? !recentAccess.equals(that.recentAccess) : that.recentAccess != null)
                isEqual = false;
            else if (recentCheckin != null ? !recentCheckin.equals(that.recentCheckin) : that.recentCheckin != null)
                isEqual = false;
            else if (relationshipStatus != null ? !relationshipStatus.equals(that.relationshipStatus) : that.relationshipStatus != null)
                isEqual = false;
            else if (sources != null ? !sources.equals(that.sources) : that.sources != null) isEqual = false;
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination over the same fields that equals compares,
        // with null contributing 0 and isFavorite contributing 1 or 0. Int overflow simply wraps.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (connectId != null ? connectId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (connectionGender != null ? connectionGender.hashCode() : 0);
        result = 31 * result + (profilePictureUrl != null ? profilePictureUrl.hashCode() : 0);
        result = 31 * result + (relationshipStatus != null ? relationshipStatus.hashCode() : 0);
        result = 31 * result + (connectionBirthday != null ? connectionBirthday.hashCode() : 0);
        result = 31 * result + (connectWorkHistory != null ? connectWorkHistory.hashCode() : 0);
        result = 31 * result + (connectEducationHistory != null ? connectEducationHistory.hashCode() : 0);
        result = 31 * result + (baseCity != null ? baseCity.hashCode() : 0);
        result = 31 * result + (recentCheckin != null ? recentCheckin.hashCode() : 0);
        result = 31 * result + (currentCheckins != null ? currentCheckins.hashCode() : 0);
        result = 31 * result + (pastCheckins != null ? pastCheckins.hashCode() : 0);
        result = 31 * result + (sources != null ? sources.hashCode() : 0);
        result = 31 * result + (connectInterests != null ? connectInterests.hashCode() : 0);
        result = 31 * result + (isFavorite ? 1 : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (contactInfo != null ? contactInfo.hashCode() : 0);
        result = 31 * result + (recentAccess != null ? recentAccess.hashCode() : 0);
        result = 31 * result + (follow != null ? follow.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes every constructor field but none of the raw response fields.
        return "ConnectConnection{" +
                "id='" + id + '\'' +
                ", connectId='" + connectId + '\'' +
                ", name='" + name + '\'' +
                ", connectionGender=" + connectionGender +
                ", profilePictureUrl=" + profilePictureUrl +
                ", relationshipStatus='" + relationshipStatus + '\'' +
                ", connectionBirthday=" + connectionBirthday +
                ", connectWorkHistory=" + connectWorkHistory +
                ", connectEducationHistory=" + connectEducationHistory +
                ", baseCity=" + baseCity +
                ", recentCheckin=" + recentCheckin +
                ", currentCheckins=" + currentCheckins +
                ", pastCheckins=" + pastCheckins +
                ", sources=" + sources +
                ", connectInterests=" + connectInterests +
                ", isFavorite=" + isFavorite +
                ", notes=" + notes +
                ", contactInfo=" + contactInfo +
                ", recentAccess='" + recentAccess + '\'' +
                ", follow=" + follow +
                '}';
    }

    /**
     * Tries the full "MM/dd/yyyy" form first, so "07/04/1990" gives July 4, 1990 at local
     * midnight. A string with no year, such as "07/04", runs out of text before the year and
     * throws. The second pattern then parses it as July 4, 1970, and the year is set to NO_YEAR.
     * Anything else is logged as a warning and yields null.
     */
    private static Date parseDate(final String asString) {
        Date date;
        if (asString == null) {
            date = null;
        } else {
            // Both formatters use the device's default time zone, so a parsed date is midnight
            // local time.
            TimeZone tzToUse = TimeZone.getDefault();
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                formatter.setTimeZone(tzToUse);
                date = formatter.parse(asString);
            } catch (ParseException e) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
                    formatter.setTimeZone(tzToUse);
                    date = formatter.parse(asString);
                    // Mark the date as having no year.
                    date.setYear(NO_YEAR);
                } catch (ParseException e1) {
                    Ln.w(e1, "unable to parse date %s", asString);
                    date = null;
                }
            }
        }
        return date;
    }

    /**
     * Column names for CONNECTION_CREATE_STATEMENT. USER_ID has the same string value as
     * ConnectConnectionSource.Columns.USER_ID.
     */
    public interface Columns {
        String USER_ID = "user_id_key";
        String HASH = "hash_key";
        String CUSER_ID = "cuser_id_key";
        String CONNECT_ID = "connect_id_key";
        String NAME = "connection_name_key";
        String GENDER = "gender_key";
        String PROFILE_IMAGE_URL = "profile_image_url_key";
        String RELATIONSHIP_STATUS = "relationship_status_key";
        String FAVORITE = "favorite_key";
        String RECENT_ACCESS = "recent_access_key";
        String FOLLOW = "follow_key";
        String BIRTHDAY = "birthday_key";
    }
}
