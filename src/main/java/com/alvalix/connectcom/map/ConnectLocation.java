/*
 * Holds one user's place on the map, either a posted check-in or a bare position, and moves it
 * between screens, into a SQLite table and onto a clustered map. Static factories choose among
 * four private constructors, and each constructor fills a different subset of fields, leaving the
 * rest null or zero. The string constants define the table, its unique index and a copy-and-rename
 * migration whose statements have to run in a set order. Writing to and reading from a Parcel
 * share one fixed field order. equals and hashCode draw on the same set of fields, so equal
 * instances hash alike.
 */
package com.alvalix.connectcom.map;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.people.ConnectMedia;
import com.alvalix.connectcom.people.ThumbnailSize;
import com.alvalix.connectcom.posting.CheckIn;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.sql.Timestamp;

/**
 * Implements ClusterItem so the maps clustering utility can group instances through getPosition.
 * The final fields are set once by whichever constructor runs. The rest are non-final, and several
 * of them have setters.
 */
public class ConnectLocation implements Parcelable, ClusterItem {

    /**
     * Each *_KEY value is the literal column name in TABLE_NAME. The Columns interface below
     * re-exports most of them under shorter names.
     */
    public static final String TABLE_NAME = "locations_table";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String CONNECT_ID_KEY = "connect_id_key";
    public static final String USER_NAME_KEY = "user_name_key";
    public static final String LOCATION_TYPE_KEY = "location_type_key";
    public static final String NAME_KEY = "location_name_key";
    public static final String ADDRESS_KEY = "address_key";
    public static final String LATITUDE_KEY = "latitude_key";
    public static final String LONGITUDE_KEY = "longitude_key";
    public static final String SOURCE_KEY = "source_key";
    public static final String TIMESTAMP_KEY = "timestamp_key";
    public static final String SOURCE_CODE_KEY = "source_code_key";
    public static final String USER_CONTEXT_KEY = "location_user_context_key";
    public static final String LINK_KEY = "link_key";
    public static final String PROFILE_PIC_URL_KEY = "profile_pic_url_key";
    public static final String MEDIA_PRIMARY_KEY = "media_primary_key";
    public static final String DURATION_KEY = "location_duration_key";
    public static final String EVENT_ID_KEY = "event_id_key";
    public static final String UNIQUE_KEY = "unique_key";
    public static final String CHECK_IN_DURATION = "check_in_duration_key";
    public static final String END_TIMESTAMP_KEY = "end_timestamp_key";
    public static final String FACEBOOK_SOURCE = "Facebook";
    /**
     * This field has no SerializedName, so Gson maps it under its Java name "userId". The
     * annotated fields below use the JSON names given in their annotations instead.
     */
    private final String userId;
    @SerializedName("name")
    private final String name;
    @SerializedName("address")
    private final String address;
    @SerializedName("latitude")
    private final float latitude;
    @SerializedName("longitude")
    private final float longitude;
    @SerializedName("source")
    private final String source;
    @SerializedName("timestamp")
    private final Timestamp timestamp;
    @SerializedName("source_code")
    private final String sourceCode;
    @SerializedName("context")
    private final String userContext;
    @SerializedName("share_url")
    private String link;
    @SerializedName("media")
    private ConnectMedia connectMedia;
    @SerializedName("duration")
    private final Timestamp duration;
    private long event_id;
    /**
     * distance and style are left out of equals, hashCode, toString and the parcel, so two
     * instances that differ only in these still compare equal.
     */
    private float distance;
    private int locationTypeKey;
    private String profilePictureUrl;
    private String primaryMediaUrl;
    private String connectId;
    private String userName;
    @SerializedName("end_time")
    private Timestamp endTime;
    private int checkInDuration;
    private Event.Style style;

    /**
     * Holds 19 column names and includes neither _id nor EVENT_ID_KEY. The last three entries come
     * in a different order than in CREATE_STATEMENT. A cursor queried with this projection
     * therefore has its column indexes in this array's order, not the table's.
     */
    public static String[] ALL_FIELDS = {USER_ID_KEY, CONNECT_ID_KEY, USER_NAME_KEY, LOCATION_TYPE_KEY, NAME_KEY,
            ADDRESS_KEY, LATITUDE_KEY, LONGITUDE_KEY, SOURCE_KEY, TIMESTAMP_KEY, SOURCE_CODE_KEY,
            USER_CONTEXT_KEY, LINK_KEY, PROFILE_PIC_URL_KEY, MEDIA_PRIMARY_KEY, DURATION_KEY, UNIQUE_KEY, END_TIMESTAMP_KEY, CHECK_IN_DURATION};

    /**
     * Timestamps and duration are stored as SQL real, and coordinates as real. The event id and
     * check-in duration default to 0 when an insert omits them. SQLite treats NULLs as distinct
     * under the unique constraint on UNIQUE_KEY, so any number of rows may leave that column null.
     */
    public static final String CREATE_STATEMENT = "create table " + TABLE_NAME + "(" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            USER_ID_KEY + " text, " + CONNECT_ID_KEY + " text, " + USER_NAME_KEY + " text, " +
            LOCATION_TYPE_KEY + " int, " + NAME_KEY + " text, " + ADDRESS_KEY + " text, " +
            LATITUDE_KEY + " real, " + LONGITUDE_KEY + " real, " + SOURCE_KEY + " text, " +
            TIMESTAMP_KEY + " real, " + SOURCE_CODE_KEY + " text, " + USER_CONTEXT_KEY + " text, " +
            LINK_KEY + " text, " + PROFILE_PIC_URL_KEY + " text, " + MEDIA_PRIMARY_KEY + " text, " +
            DURATION_KEY + " real, " + EVENT_ID_KEY + " int DEFAULT 0, " +
            UNIQUE_KEY + " int unique," + CHECK_IN_DURATION + " int DEFAULT 0, " + END_TIMESTAMP_KEY + " real);";

    /**
     * Has no IF EXISTS, so SQLite raises an error when the table is absent. Run it only where the
     * table is known to exist.
     */
    public static final String DROP_STATEMENT = "DROP TABLE " + TABLE_NAME;

    /**
     * An insert whose user, coordinates, timestamp, type and profile picture URL match an existing
     * row violates this index. Because SQLite treats NULLs as distinct here, rows with a null in
     * any of the six columns never conflict. The index name is fixed, so running this a second
     * time on the same database fails.
     */
    public static final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX UNIQ_CHECKIN_LOCATION ON " + TABLE_NAME + " (" + USER_ID_KEY +
            ", " + LATITUDE_KEY + ", " + LONGITUDE_KEY + ", " + TIMESTAMP_KEY + ", " + LOCATION_TYPE_KEY + ", " + PROFILE_PIC_URL_KEY + ");";

    /**
     * Same column list as CREATE_STATEMENT but aimed at a "_NEW" table. This is the first step of
     * the migration: create the new table, copy rows with INSERT_STATEMENT, drop the old table,
     * then run RENAME_STATEMENT.
     */
    public static final String CREATE_STATEMENT_UPDATE = "create table " + TABLE_NAME + "_NEW(" +
            BaseColumns._ID + " integer primary key autoincrement, " +
            USER_ID_KEY + " text, " + CONNECT_ID_KEY + " text, " + USER_NAME_KEY + " text, " +
            LOCATION_TYPE_KEY + " int, " + NAME_KEY + " text, " + ADDRESS_KEY + " text, " +
            LATITUDE_KEY + " real, " + LONGITUDE_KEY + " real, " + SOURCE_KEY + " text, " +
            TIMESTAMP_KEY + " real, " + SOURCE_CODE_KEY + " text, " + USER_CONTEXT_KEY + " text, " +
            LINK_KEY + " text, " + PROFILE_PIC_URL_KEY + " text, " + MEDIA_PRIMARY_KEY + " text, " +
            DURATION_KEY + " real, " + EVENT_ID_KEY + " int DEFAULT 0, " +
            UNIQUE_KEY + " int unique," + CHECK_IN_DURATION + " int DEFAULT 0, " + END_TIMESTAMP_KEY + " real);";

    /**
     * Copies 17 columns by name, so the old table must already have all of them. _id is not
     * copied, so autoincrement assigns fresh ids. Copied rows get 0 for the event id and check-in
     * duration through the column defaults, and null for the end timestamp.
     */
    public static final String INSERT_STATEMENT = "INSERT INTO " + TABLE_NAME + "_NEW" + "(" + USER_ID_KEY +
            ", " + CONNECT_ID_KEY + ", " + USER_NAME_KEY + ", " + LOCATION_TYPE_KEY + ", " + NAME_KEY + ", " +
            ADDRESS_KEY + ", " + LATITUDE_KEY + ", " + LONGITUDE_KEY + ", " + SOURCE_KEY + ", " + TIMESTAMP_KEY + ", " +
            SOURCE_CODE_KEY + ", " + USER_CONTEXT_KEY + ", " + LINK_KEY + ", " + PROFILE_PIC_URL_KEY + ", " + MEDIA_PRIMARY_KEY + ", " +
            DURATION_KEY + ", " + UNIQUE_KEY + ") SELECT " +
            USER_ID_KEY + ", " + CONNECT_ID_KEY + ", " + USER_NAME_KEY + ", " + LOCATION_TYPE_KEY + ", " + NAME_KEY + ", " +
            ADDRESS_KEY + ", " + LATITUDE_KEY + ", " + LONGITUDE_KEY + ", " + SOURCE_KEY + ", " + TIMESTAMP_KEY + ", " +
            SOURCE_CODE_KEY + ", " + USER_CONTEXT_KEY + ", " + LINK_KEY + ", " + PROFILE_PIC_URL_KEY + ", " + MEDIA_PRIMARY_KEY + ", " +
            DURATION_KEY + ", " + UNIQUE_KEY + " FROM " + TABLE_NAME + ";";

    /**
     * SQLite refuses the rename while a table called TABLE_NAME still exists, so DROP_STATEMENT
     * must run first. Indexes on the old table are dropped along with it. CREATE_UNIQUE_INDEX,
     * which names TABLE_NAME, must therefore be run after the rename if the index is still wanted.
     */
    public static final String RENAME_STATEMENT = "ALTER TABLE " + TABLE_NAME + "_NEW" + " RENAME TO " + TABLE_NAME;

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so the
     * field must keep that name.
     */
    public static final ConnectLocationCreator CREATOR = new ConnectLocationCreator();

    /**
     * Rebuilds instances through the Parcel constructor and sizes arrays for typed-array
     * unparcelling.
     */
    static class ConnectLocationCreator implements Parcelable.Creator<ConnectLocation> {

        @Override
        public ConnectLocation createFromParcel(Parcel source) {
            return new ConnectLocation(source);
        }

        @Override
        public ConnectLocation[] newArray(int size) {
            return new ConnectLocation[size];
        }

    }
    /**
     * Reads values in exactly the order writeToParcel writes them: three strings, an int, two
     * strings, two floats and then one string. That last string lands in the profilePictureUrl
     * slot of the 18-argument constructor. Every other slot is passed as null or 0.
     */
    public ConnectLocation(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readFloat(), in.readFloat(), null, null, null, null, null, in.readString(), null, null, 0, 0);
    }

    /**
     * Leaves connectMedia, style, endTime and checkInDuration at their defaults. The profile
     * picture URL and distance go through their setters, which are plain assignments.
     */
    private ConnectLocation(String userId, String connectId, String userName, int locationType, String name, String address, float latitude, float longitude, String source,
                            Timestamp timestamp, String sourceCode, String userContext, String link, String profilePictureUrl, String primaryMediaUrl, Timestamp duration, float distance, long event_id) {
        this.connectId = connectId;
        this.userName = userName;
        this.name = name;
        this.locationTypeKey = locationType;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
        this.timestamp = timestamp;
        this.sourceCode = sourceCode;
        this.userContext = userContext;
        this.link = link;
        this.primaryMediaUrl = primaryMediaUrl;
        this.duration = duration;
        this.userId = userId;
        this.setProfilePictureUrl(profilePictureUrl);
        this.setDistance(distance);
        this.event_id = event_id;
    }

    /**
     * Same as the 18-argument constructor, but it also sets checkInDuration and endTime. Note that
     * these two trail the list in this order.
     */
    private ConnectLocation(String userId, String connectId, String userName, int locationType, String name, String address, float latitude, float longitude, String source,
                            Timestamp timestamp, String sourceCode, String userContext, String link, String profilePictureUrl, String primaryMediaUrl,
                            Timestamp duration, float distance, long event_id, int checkInDuration, Timestamp endTime) {
        this.connectId = connectId;
        this.userName = userName;
        this.name = name;
        this.locationTypeKey = locationType;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
        this.timestamp = timestamp;
        this.sourceCode = sourceCode;
        this.userContext = userContext;
        this.link = link;
        this.primaryMediaUrl = primaryMediaUrl;
        this.duration = duration;
        this.userId = userId;
        this.setProfilePictureUrl(profilePictureUrl);
        this.setDistance(distance);
        this.event_id = event_id;
        this.checkInDuration = checkInDuration;
        this.endTime = endTime;
    }

    /**
     * This is the only constructor that sets connectMedia. connectId, userName, both picture URLs,
     * distance and event_id are left at null or 0, and locationTypeKey stays 0.
     */
    private ConnectLocation(String userId, String name, String address, float latitude, float longitude, String source, Timestamp timestamp, String sourceCode, String userContext, String link, ConnectMedia connectMedia, Timestamp duration) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
        this.timestamp = timestamp;
        this.sourceCode = sourceCode;
        this.userContext = userContext;
        this.link = link;
        this.connectMedia = connectMedia;
        this.duration = duration;
        this.userId = userId;
    }


    /**
     * Java requires every final field to be assigned in each constructor. That is why this path
     * writes null timestamps and zero coordinates explicitly. As a result, getPosition on an event
     * tag returns (0, 0).
     */
    private ConnectLocation(String connectId, long event_id, String userId, String userName, String name, String address, String source,
                            String profilePictureUrl, String primaryMediaUrl, String link, int locationType, Event.Style style) {
        this.connectId = connectId;
        this.event_id = event_id;
        this.userId = userId;
        this.userName = userName;
        this.name = name;
        this.address = address;
        this.source = source;
        this.profilePictureUrl = profilePictureUrl;
        this.primaryMediaUrl = primaryMediaUrl;
        this.locationTypeKey = locationType;
        this.style = style;
        this.link = link;
        this.userContext = null;
        this.timestamp = null;
        this.sourceCode = null;
        this.latitude = 0;
        this.longitude = 0;
        this.duration = null;
    }

    /**
     * A null check-in yields null, not an exception. Text content equal to the string "false"
     * becomes a null context. The location type is fixed at 2, the city is stored as the address,
     * and the coordinates are narrowed to float. The start, duration and end values are each
     * wrapped in a new Timestamp, so endTime is never null from this factory. Distance starts at
     * 0.
     */
    public static ConnectLocation createFromPost(CheckIn checkIn, String userId, String connectId, String userName, String profilePictureUrl, String primaryMediaUrl) {
        if (checkIn == null) return null;

        String context = checkIn.getTextContent().equals("false") ? null : checkIn.getTextContent();

        return new ConnectLocation(userId, connectId, userName, 2, checkIn.getLocationName(), checkIn.getCity(), (float) checkIn.getLatitude(), (float) checkIn.getLongitude(),
                checkIn.getSource(), new Timestamp(checkIn.getTimestamp()), checkIn.getSourceCode(), context, checkIn.getShareUrl(),
                profilePictureUrl, primaryMediaUrl, new Timestamp(checkIn.getDurationInSeconds()), 0, checkIn.getEventId(), checkIn.getDurationCheckIn(),new Timestamp(checkIn.getEndTime()) );
    }

    /**
     * Returns the single shared CREATOR instance rather than a new one.
     */
    public static ConnectLocationCreator getCreator() {
        return CREATOR;
    }

    /**
     * Builds a bare position with no name, source or timestamps, and with event id and distance at
     * 0.
     */
    public static ConnectLocation createForMainActivity(String userId, String userName, int locationTypeKey, float latitude, float longitude, String connectId) {
        return new ConnectLocation(userId, connectId, userName, locationTypeKey, null, null, latitude, longitude, null, null, null, null, null, null, null, null, 0, 0);
    }

    /**
     * The two seven-argument overloads differ only in where name sits relative to the int type.
     * Both produce the same object, so callers must match the parameter order of the overload they
     * intend.
     */
    public static ConnectLocation createForMainActivity(String userId, String userName, int locationTypeKey, float latitude, float longitude, String connectId, String name) {
        return new ConnectLocation(userId, connectId, userName, locationTypeKey, name, null, latitude, longitude, null, null, null, null, null, null, null, null, 0, 0);
    }

    public static ConnectLocation createForMainActivity(String userId, String userName, String name, int locationTypeKey, float latitude, float longitude, String connectId) {
        return new ConnectLocation(userId, connectId, userName, locationTypeKey, name, null, latitude, longitude, null, null, null, null, null, null, null, null, 0, 0);
    }

    /**
     * Unlike the main-activity factories, this one keeps a timestamp but leaves connectId null.
     */
    public static ConnectLocation createForGroupActivity(String userId, String userName, int locationType, float latitude, float longitude, Timestamp timestamp) {
        return new ConnectLocation(userId, null, userName, locationType, null, null, latitude, longitude, null, timestamp, null, null, null, null, null, null, 0, 0);
    }

    /**
     * Uses the media-carrying constructor. locationTypeKey therefore stays 0 and the profile
     * picture URL stays null.
     */
    public static ConnectLocation createForDatabase(String name, String address, float latitude, float longitude, String source,
                                                    Timestamp timestamp, String sourceCode, String userContext, String link,
                                                    String userId, ConnectMedia connectMedia, Timestamp duration) {
        return new ConnectLocation(userId, name, address, latitude, longitude, source, timestamp, sourceCode, userContext, link, connectMedia, duration);
    }

    /**
     * Forwards all 18 values unchanged. endTime stays null and checkInDuration stays 0.
     */
    public static ConnectLocation createFromDatabase(String userId, String connectId, String userName, int locationType, String name, String address, float latitude, float longitude, String source,
                                            Timestamp timestamp, String sourceCode, String userContext, String link,
                                            String profilePictureUrl, String primaryMediaUrl, Timestamp duration, float distance, long event_id){
        return new ConnectLocation(userId, connectId, userName, locationType, name, address, latitude, longitude, source, timestamp, sourceCode,
                userContext, link, profilePictureUrl, primaryMediaUrl, duration, distance, event_id);
    }

    /**
     * Takes endDate before checkInDuration, but passes them to the constructor in the reverse
     * order, checkInDuration first.
     */
    public static ConnectLocation createFromDatabase(String userId, String connectId, String userName, int locationType, String name, String address, float latitude, float longitude, String source,
                                                     Timestamp timestamp, String sourceCode, String userContext, String link,
                                                     String profilePictureUrl, String primaryMediaUrl, Timestamp duration, float distance, long event_id, Timestamp endDate, int checkInDuration){
        return new ConnectLocation(userId, connectId, userName, locationType, name, address, latitude, longitude, source, timestamp, sourceCode,
                userContext, link, profilePictureUrl, primaryMediaUrl, duration, distance, event_id, checkInDuration, endDate);
    }

    public static ConnectLocation createForEventTag(String connectId, long event_id, String userId, String userName, String name, String address, String source,
                                                    String profilePictureUrl, String primaryMediaUrl, String link, int locationType, Event.Style style) {
        return new ConnectLocation(connectId, event_id, userId, userName, name, address, source, profilePictureUrl, primaryMediaUrl, link, locationType, style);
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Order must match the reads in ConnectLocation(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only nine fields cross the parcel. On the receiving side, source, timestamps, context,
        // link, media URL, event id, distance, style, end time and check-in duration come back
        // null or zero. A parcelled copy is therefore generally not equal to the original.
        dest.writeString(getUserId());
        dest.writeString(getConnectId());
        dest.writeString(getUserName());
        dest.writeInt(getLocationTypeKey());
        dest.writeString(getName());
        dest.writeString(getAddress());
        dest.writeFloat(getLatitude());
        dest.writeFloat(getLongitude());
        // Written last, and read back as the ninth value into the profilePictureUrl parameter.
        dest.writeString(getProfilePictureUrl());
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public int getCheckInDuration() {
        return checkInDuration;
    }

    public void setCheckInDuration(int checkInDuration) {
        this.checkInDuration = checkInDuration;
    }

    public String getName() {
        return name;
    }

    public String getConnectId() {
        return connectId;
    }

    /**
     * Marked deprecated, yet writeToParcel still reads it, and equals and hashCode use the field.
     */
    @Deprecated
    public int getLocationTypeKey() {
        return locationTypeKey;
    }

    public void setLocationTypeKey(int type) {
        locationTypeKey = type;
    }

    public String getAddress() {
        return address;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getSource() {
        return source;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getUserContext() {
        return userContext;
    }

    public String getLink() {
        return link;
    }


    public void setLink(String link) {
        this.link = link;
    }

    public ConnectMedia getConnectMedia() {
        return connectMedia;
    }

    public String getPrimaryMediaUrl() {
        return primaryMediaUrl;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public Timestamp getDuration() {
        return duration;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Appends a query string "?type=" followed by the string form of size. For example, a stored
     * URL "p" becomes "p?type=" plus that text. A null URL gives null. A URL that already has a
     * query gets a second "?".
     */
    public String getProfilePictureUrlWithSize(ThumbnailSize size) {
        return getProfilePictureUrl() == null ? null : String.format("%s?type=%s", getProfilePictureUrl(), size);
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public LatLng getPosition() {
        // Creates a new LatLng on every call, widening the floats to double. LatLng clamps
        // latitude to [-90, 90] and wraps longitude into [-180, 180), so out-of-range stored
        // values cluster at the adjusted point.
        return new LatLng(this.latitude, this.longitude);
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    /**
     * Mirrors most *_KEY constants. It has no entries for EVENT_ID_KEY, CHECK_IN_DURATION or
     * END_TIMESTAMP_KEY, so code using these names must refer to the outer constants directly.
     */
    public interface Columns {
        public static final String USER_ID = USER_ID_KEY;
        public static final String CONNECT_ID = CONNECT_ID_KEY;
        public static final String USER_NAME = USER_NAME_KEY;
        public static final String LOCATION_TYPE = LOCATION_TYPE_KEY;
        public static final String NAME = NAME_KEY;
        public static final String ADDRESS = ADDRESS_KEY;
        public static final String LATITUDE = LATITUDE_KEY;
        public static final String LONGITUDE = LONGITUDE_KEY;
        public static final String SOURCE = SOURCE_KEY;
        public static final String TIMESTAMP = TIMESTAMP_KEY;
        public static final String SOURCE_CODE = SOURCE_CODE_KEY;
        public static final String USER_CONTEXT = USER_CONTEXT_KEY;
        public static final String LINK = LINK_KEY;
        public static final String PROFILE_PIC_URL = PROFILE_PIC_URL_KEY;
        public static final String MEDIA_PRIMARY = MEDIA_PRIMARY_KEY;
        public static final String DURATION = DURATION_KEY;
        public static final String UNIQUE = UNIQUE_KEY;
    }

    public Event.Style getStyle() {
        return style;
    }

    public void setStyle(Event.Style style) {
        this.style = style;
    }

    /**
     * Set by the constructors to the value given, which is 0 from most factories. It is not
     * written to the parcel.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Compares every field except distance and style, using null-safe checks on each object field.
     * Because link, endTime, checkInDuration, event_id, locationTypeKey and profilePictureUrl can
     * change through setters, an instance held in a hash-based collection must not be mutated.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectLocation that = (ConnectLocation) o;

        // Float.compare treats NaN as equal to NaN and treats 0.0f and -0.0f as different, unlike
        // the == operator.
        if (Float.compare(that.latitude, latitude) != 0) return false;
        if (locationTypeKey != that.locationTypeKey) return false;
        if (Float.compare(that.longitude, longitude) != 0) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (connectId != null ? !connectId.equals(that.connectId) : that.connectId != null)
            return false;
        if (connectMedia != null ? !connectMedia.equals(that.connectMedia) : that.connectMedia != null)
            return false;
        if (duration != null ? !duration.equals(that.duration) : that.duration != null)
            return false;
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null)
            return false;
        if (checkInDuration != that.checkInDuration) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (primaryMediaUrl != null ? !primaryMediaUrl.equals(that.primaryMediaUrl) : that.primaryMediaUrl != null)
            return false;
        if (profilePictureUrl != null ? !profilePictureUrl.equals(that.profilePictureUrl) : that.profilePictureUrl != null)
            return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (sourceCode != null ? !sourceCode.equals(that.sourceCode) : that.sourceCode != null)
            return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null)
            return false;
        if (userContext != null ? !userContext.equals(that.userContext) : that.userContext != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;
        if (event_id != that.event_id) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes in only fields that equals also compares, which keeps equal instances on the same
        // hash. Each step multiplies by 31 and adds the next field's hash, with nulls contributing
        // 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        // -0.0f != +0.0f is false, so both signed zeros hash to 0. equals still tells them apart,
        // which is allowed, since unequal objects may share a hash.
        result = 31 * result + (latitude != +0.0f ? Float.floatToIntBits(latitude) : 0);
        result = 31 * result + (longitude != +0.0f ? Float.floatToIntBits(longitude) : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + Long.valueOf(event_id).hashCode();
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (sourceCode != null ? sourceCode.hashCode() : 0);
        result = 31 * result + (userContext != null ? userContext.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + checkInDuration;
        result = 31 * result + (int) event_id;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (connectMedia != null ? connectMedia.hashCode() : 0);
        result = 31 * result + (locationTypeKey);
        result = 31 * result + (profilePictureUrl != null ? profilePictureUrl.hashCode() : 0);
        result = 31 * result + (primaryMediaUrl != null ? primaryMediaUrl.hashCode() : 0);
        result = 31 * result + (connectId != null ? connectId.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Omits endTime, checkInDuration, distance and style, so two instances whose strings are
        // identical can still be unequal.
        return "ConnectLocation{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", source='" + source + '\'' +
                ", timestamp=" + timestamp +
                ", sourceCode='" + sourceCode + '\'' +
                ", userContext='" + userContext + '\'' +
                ", link='" + link + '\'' +
                ", duration=" + duration +
                ", event_id=" + event_id +
                ", userId='" + userId + '\'' +
                ", connectMedia=" + connectMedia +
                ", locationTypeKey=" + locationTypeKey +
                ", profilePictureUrl='" + profilePictureUrl + '\'' +
                ", primaryMediaUrl='" + primaryMediaUrl + '\'' +
                ", connectId='" + connectId + '\'' +
                ", userName='" + userName + '\''+
                '}';
    }
}
