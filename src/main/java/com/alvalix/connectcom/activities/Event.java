/*
 * Event holds one location-fenced event: its coordinates and radius, start and end times, the
 * texts and images for its prompt screen, a nested Style of colour strings, and whether the user
 * has checked in or skipped. It also defines the SQLite table these rows live in, and each KEY
 * constant's value is a column name in that table. The static helpers work on stored rows through
 * the shared database from ConnectApplication.getConnectionsDB(). getEvent builds an Event from a
 * row via DBDeserializer.emitEvent, and setDBSkipped and setDBCheckin set a row's flags. Instance
 * getters and setters only touch fields and never write back to the table.
 */
package com.alvalix.connectcom.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.people.DBDeserializer;

public class Event {
    /**
     * Identifier of the event, matched against the ID_KEY column by the static lookups and updates
     * below.
     */
    private long id;
    private String name;
    private String foursquare_event_id;
    private double latitude;
    private double longitude;
    /**
     * Radius of the fence around latitude and longitude, kept as a float to match the float column
     * in the table.
     */
    private float fence_radius;
    /**
     * Start and end times are plain longs stored in long columns; nothing in this class compares
     * them or checks that start precedes end.
     */
    private long start_time;
    private long end_time;

    private String background_image_url;
    private String title_text;
    private String message_text;
    private String checkin_btn_text;
    private String skip_btn_text;
    private String header_logo_url;
    private String header_logo_alt_text;
    private String checkin_default_text;

    private String event_tag_name;
    private String location_name;
    private String checkin_success_message;
    private String checkin_success_deeplink;

    private Style style;

    /**
     * In-memory copies of the user's check-in and skip state; the static setDB methods change only
     * the stored row, so an Event already loaded keeps its old values until it is read again.
     */
    private boolean hasCheckin;
    private boolean hasSkipped;

    public static final String TABLE_NAME = "connect_events_table";
    /**
     * The strings, not the constant names, are the column names, so changing any value changes the
     * schema and stops queries from finding data in tables created with the old value.
     */
    public static final String ID_KEY = "connect_events_id_key";
    public static final String NAME_KEY = "connect_events_name_key";
    public static final String FOURSQUARE_ID_KEY = "connect_events_foursquare_key";
    public static final String LATITUDE_KEY = "connect_events_latitude_key";
    public static final String LONGITUDE_KEY = "connect_evenst_longitude_key";
    public static final String FENCE_RADIUS_KEY = "connect_events_radius_key";
    public static final String START_TIME_KEY = "connect_events_start_time_key";
    public static final String END_TIME_KEY = "connect_events_end_time_key";

    public static final String TITLE_KEY = "connect_events_title_key";
    public static final String MESSAGE_KEY = "connect_events_message_key";
    public static final String BACKGROUND_URL_KEY = "connect_events_background_key";
    public static final String USER_SKIPPED_KEY = "connect_events_skipped_key";
    public static final String USER_CHECKIN_KEY = "connect_events_checkin_key";
    public static final String EVENT_TAG_KEY = "connect_events_tag_key";
    public static final String LOCATION_NAME_KEY = "connect_events_location_name_key";
    public static final String HEADER_URL_KEY = "connect_events_header_url_key";
    public static final String HEADER_TEXT_KEY = "connect_events_header_text_key";
    public static final String CHECKIN_TEXT_KEY = "connect_events_checkin_text_key";
    public static final String CHECKIN_BTN_KEY = "connect_events_checkin_btn_key";
    public static final String SKIP_BTN_KEY = "connect_events_skip_btn_key";
    public static final String CHECKIN_SUCCESS_KEY = "connect_events_checkin_success_key";
    public static final String CHECKIN_DEEPLINK_KEY = "connect_events_deeplink_key";

    public static final String STYLE_BACKGROUND_KEY = "connect_events_style_background_key";
    public static final String STYLE_TITLE_KEY = "connect_events_style_title_key";
    public static final String STYLE_MESSAGE_KEY = "connect_events_style_message_key";
    public static final String STYLE_CHECKIN_BTN_KEY = "connect_events_style_checkin_btn_key";
    public static final String STYLE_CHECKIN_STROKE_KEY = "connect_events_style_checkin_stroke_key";
    public static final String STYLE_SKIP_BTN_KEY = "connect_events_style_skip_btn_key";

    /**
     * Builds the DDL in one string; the column order here differs from the field order, and a
     * query with a null projection returns columns in this order. SQLite maps the declared types
     * to affinities, so "int" gets INTEGER, "float" and "double" get REAL, "text" gets TEXT, and
     * "long" and "boolean" get NUMERIC. The unique constraint on the id column makes an insert of
     * a repeated id fail, while several rows with a null id are still allowed.
     */
    public static final String EVENTS_CREATE_STATEMENT = "create table " + TABLE_NAME +
            "(" + ID_KEY + " int unique, " +
            NAME_KEY + " text," +
            FOURSQUARE_ID_KEY + " text," +
            TITLE_KEY + " text," +
            MESSAGE_KEY + " text," +
            BACKGROUND_URL_KEY + " text," +
            FENCE_RADIUS_KEY + " float," +
            START_TIME_KEY + " long," +
            END_TIME_KEY + " long," +
            LATITUDE_KEY + " double," +
            LONGITUDE_KEY + " double," +
            LOCATION_NAME_KEY + " text," +
            USER_SKIPPED_KEY + " boolean," +
            USER_CHECKIN_KEY + " boolean," +
            EVENT_TAG_KEY + " text," +
            HEADER_URL_KEY + " text," +
            HEADER_TEXT_KEY + " text," +
            CHECKIN_TEXT_KEY + " text," +
            CHECKIN_BTN_KEY + " text," +
            SKIP_BTN_KEY + " text," +
            CHECKIN_SUCCESS_KEY + " text," +
            CHECKIN_DEEPLINK_KEY + " text," +
            STYLE_BACKGROUND_KEY + " text, " +
            STYLE_TITLE_KEY + " text, " +
            STYLE_MESSAGE_KEY + " text, " +
            STYLE_CHECKIN_BTN_KEY + " text, " +
            STYLE_CHECKIN_STROKE_KEY + " text, " +
            STYLE_SKIP_BTN_KEY + " text);";

    /**
     * Stores all 23 arguments exactly as passed, without validation, defaults or copying; style
     * may be null, and every getter then returns null for it.
     */
    public Event(long id, String name, String foursquare_event_id, double latitude, double longitude, float fence_radius,
                 long start_time, long end_time, String background_image_url, String title_text, String message_text,
                 String checkin_btn_text, String skip_btn_text, String header_logo_url, String header_logo_alt_text,
                 String checkin_default_text, String event_tag_name, String location_name, String checkin_success_message,
                 String checkin_success_deeplink, Style style, boolean hasCheckin, boolean hasSkipped) {
        this.id = id;
        this.name = name;
        this.foursquare_event_id = foursquare_event_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fence_radius = fence_radius;
        this.start_time = start_time;
        this.end_time = end_time;
        this.background_image_url = background_image_url;
        this.title_text = title_text;
        this.message_text = message_text;
        this.checkin_btn_text = checkin_btn_text;
        this.skip_btn_text = skip_btn_text;
        this.header_logo_url = header_logo_url;
        this.header_logo_alt_text = header_logo_alt_text;
        this.checkin_default_text = checkin_default_text;
        this.event_tag_name = event_tag_name;
        this.location_name = location_name;
        this.checkin_success_message = checkin_success_message;
        this.checkin_success_deeplink = checkin_success_deeplink;
        this.style = style;
        this.hasCheckin = hasCheckin;
        this.hasSkipped = hasSkipped;
    }

    /**
     * Returns the first row whose id column equals eventId, or null when no row matches. Example:
     * eventId 42 becomes the bound text "42", and because the column has INTEGER affinity SQLite
     * converts it before comparing, so a row stored with id 42 matches.
     */
    public static Event getEvent(long eventId){
        SQLiteDatabase db = ConnectApplication.getConnectionsDB();
        Event event = null;
        Cursor cursor;
        // The query runs inside a transaction that is marked successful and then ended; if query
        // throws, endTransaction still runs in the finally block and the exception leaves the
        // method before the cursor is read.
        db.beginTransaction();
        try{
            cursor = db.query(Event.TABLE_NAME, null, Event.ID_KEY + "=?",
                    new String[]{String.valueOf(eventId)}, null, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Android cursors fetch rows lazily, so moveToFirst is where rows are actually read; it is
        // false for an empty result, which leaves event null.
        if(cursor != null && cursor.moveToFirst()){
            event = DBDeserializer.emitEvent(cursor);
        }
        // The cursor is closed whether or not a row was found, so the returned Event must not
        // depend on it afterwards.
        if(cursor != null){
            cursor.close();
        }
        return event;
    }

    /**
     * Sets the stored skip flag of the row with this id to true; Android binds the Boolean as 1.
     * If no row has that id the update changes nothing and raises no error, and nothing here ever
     * sets the flag back to false.
     */
    public static void setDBSkipped(long eventId){
        SQLiteDatabase db = ConnectApplication.getConnectionsDB();
        ContentValues values = new ContentValues();
        values.put(Event.USER_SKIPPED_KEY, true);
        db.beginTransaction();
        try{
            db.update(Event.TABLE_NAME, values, Event.ID_KEY + "=?",
                    new String[]{String.valueOf(eventId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same pattern as setDBSkipped but for the check-in column; the two flags are independent, so
     * a row can have both set.
     */
    public static void setDBCheckin(long eventId){
        SQLiteDatabase db = ConnectApplication.getConnectionsDB();
        ContentValues values = new ContentValues();
        values.put(Event.USER_CHECKIN_KEY, true);
        db.beginTransaction();
        try{
            db.update(Event.TABLE_NAME, values, Event.ID_KEY + "=?",
                    new String[]{String.valueOf(eventId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFoursquare_event_id() {
        return foursquare_event_id;
    }

    public void setFoursquare_event_id(String foursquare_event_id) {
        this.foursquare_event_id = foursquare_event_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getFence_radius() {
        return fence_radius;
    }

    public void setFence_radius(float fence_radius) {
        this.fence_radius = fence_radius;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getBackground_image_url() {
        return background_image_url;
    }

    public void setBackground_image_url(String background_image_url) {
        this.background_image_url = background_image_url;
    }

    public boolean hasCheckin() {
        return hasCheckin;
    }

    /**
     * Changes only this object; use setDBCheckin to persist the same state to the table.
     */
    public void setHasCheckin(boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }

    public boolean hasSkipped() {
        return hasSkipped;
    }

    public void setHasSkipped(boolean hasSkipped) {
        this.hasSkipped = hasSkipped;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getMessage_text() {
        return message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    public String getCheckin_btn_text() {
        return checkin_btn_text;
    }

    public void setCheckin_btn_text(String checkin_btn_text) {
        this.checkin_btn_text = checkin_btn_text;
    }

    public String getSkip_btn_text() {
        return skip_btn_text;
    }

    public void setSkip_btn_text(String skip_btn_text) {
        this.skip_btn_text = skip_btn_text;
    }

    public String getHeader_logo_url() {
        return header_logo_url;
    }

    public void setHeader_logo_url(String header_logo_url) {
        this.header_logo_url = header_logo_url;
    }

    public String getHeader_logo_alt_text() {
        return header_logo_alt_text;
    }

    public void setHeader_logo_alt_text(String header_logo_alt_text) {
        this.header_logo_alt_text = header_logo_alt_text;
    }

    public String getCheckin_default_text() {
        return checkin_default_text;
    }

    public void setCheckin_default_text(String checkin_default_text) {
        this.checkin_default_text = checkin_default_text;
    }

    public String getEvent_tag_name() {
        return event_tag_name;
    }

    public void setEvent_tag_name(String event_tag_name) {
        this.event_tag_name = event_tag_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getCheckin_success_message() {
        return checkin_success_message;
    }

    public void setCheckin_success_message(String checkin_success_message) {
        this.checkin_success_message = checkin_success_message;
    }

    public String getCheckin_success_deeplink() {
        return checkin_success_deeplink;
    }

    public void setCheckin_success_deeplink(String checkin_success_deeplink) {
        this.checkin_success_deeplink = checkin_success_deeplink;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }


    /**
     * Lists every field; style prints with Object's default toString because Style does not
     * override it.
     */
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", foursquare_event_id='" + foursquare_event_id + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", fence_radius=" + fence_radius +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", background_image_url='" + background_image_url + '\'' +
                ", title_text='" + title_text + '\'' +
                ", message_text='" + message_text + '\'' +
                ", checkin_btn_text='" + checkin_btn_text + '\'' +
                ", skip_btn_text='" + skip_btn_text + '\'' +
                ", header_logo_url='" + header_logo_url + '\'' +
                ", header_logo_alt_text='" + header_logo_alt_text + '\'' +
                ", checkin_default_text='" + checkin_default_text + '\'' +
                ", event_tag_name='" + event_tag_name + '\'' +
                ", location_name='" + location_name + '\'' +
                ", checkin_success_message='" + checkin_success_message + '\'' +
                ", checkin_success_deeplink='" + checkin_success_deeplink + '\'' +
                ", style=" + style +
                ", hasCheckin=" + hasCheckin +
                ", hasSkipped=" + hasSkipped +
                '}';
    }

    /**
     * Only id, name, the foursquare id, coordinates, radius, tag name and location name feed the
     * hash; texts, times, style and the two flags do not, so changing them leaves the hash
     * unchanged.
     */
    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of id, so ids that differ by a multiple of 2^32
        // start from the same value.
        int result = (int) id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (foursquare_event_id != null ? foursquare_event_id.hashCode() : 0);
        // These three steps add a floating-point value and then cast back to int, truncating
        // toward zero and clamping at the int range instead of wrapping like the other lines.
        // Example: with id 5 and null name and foursquare id, result is 5, then 155, then 4805,
        // and a latitude of 40.7 gives 148955 + 40.7, which truncates to 148995.
        result = (int) (31 * result + latitude);
        result = (int) (31 * result + longitude);
        result = (int) (31 * result + fence_radius);
        result = 31 * result + (event_tag_name != null ? event_tag_name.hashCode() : 0);
        result = 31 * result + (location_name != null ? location_name.hashCode() : 0);
        return result;
    }

    /**
     * Colour settings for the event screen, held as unparsed strings; nothing here checks their
     * format, and any of them may be null.
     */
    public static class Style {
        private String title_font_color;
        private String message_font_color;
        private String background_color;
        private String checkin_btn_stroke_color;
        private String checkin_btn_font_color;
        private String skip_btn_font_color;

        /**
         * The argument order is title, message, background, stroke, check-in font and skip font,
         * which differs from the order of the STYLE_ columns in the create statement, so callers
         * building a Style from a row must match columns to parameters by name.
         */
        public Style(String title_font_color, String message_font_color, String background_color,
                     String checkin_btn_stroke_color, String checkin_btn_font_color, String skip_btn_font_color) {
            this.title_font_color = title_font_color;
            this.message_font_color = message_font_color;
            this.background_color = background_color;
            this.checkin_btn_stroke_color = checkin_btn_stroke_color;
            this.checkin_btn_font_color = checkin_btn_font_color;
            this.skip_btn_font_color = skip_btn_font_color;
        }

        public String getTitle_font_color() {
            return title_font_color;
        }

        public void setTitle_font_color(String title_font_color) {
            this.title_font_color = title_font_color;
        }

        public String getMessage_font_color() {
            return message_font_color;
        }

        public void setMessage_font_color(String message_font_color) {
            this.message_font_color = message_font_color;
        }

        public String getBackground_color() {
            return background_color;
        }

        public void setBackground_color(String background_color) {
            this.background_color = background_color;
        }

        public String getCheckin_btn_stroke_color() {
            return checkin_btn_stroke_color;
        }

        public void setCheckin_btn_stroke_color(String checkin_btn_stroke_color) {
            this.checkin_btn_stroke_color = checkin_btn_stroke_color;
        }

        public String getCheckin_btn_font_color() {
            return checkin_btn_font_color;
        }

        public void setCheckin_btn_font_color(String checkin_btn_font_color) {
            this.checkin_btn_font_color = checkin_btn_font_color;
        }

        public String getSkip_btn_font_color() {
            return skip_btn_font_color;
        }

        public void setSkip_btn_font_color(String skip_btn_font_color) {
            this.skip_btn_font_color = skip_btn_font_color;
        }
    }

}
