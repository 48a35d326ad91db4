/*
 * Turns Android database cursors into the app's model objects and hands them to RxJava observers
 * and subscribers, or returns them directly. People queries yield one row per contact detail, with
 * consecutive rows per user; createUniqueConnectPerson peeks at the next row to find where a
 * user's rows end, gathering details in shared static lists until then, while emitNonUniquePeople
 * splits each row into one person per email or phone. Other emitters map rows to events,
 * locations, search filters and group previews, or assemble a User or ConnectConnection from one
 * main cursor plus one cursor per sub-list, where an empty sub-cursor becomes null. The list
 * helpers iterate with moveToNext, so their cursors must still sit before the first row when
 * passed in.
 */
package com.alvalix.connectcom.people;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.groups.ConnectGroupPreview;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.profile.ConnectEducation;
import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.ConnectWork;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.search.DataFilter;
import com.alvalix.connectcom.util.ConnectDBUtils;
import com.google.common.collect.Lists;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import roboguice.util.Ln;

import rx.Observer;
import rx.Subscriber;

/**
 * Provides utilities to turn cursors from database calls into objects.
 */
public final class DBDeserializer {

    /**
     * Substituted for a null profile_image_url_key when people are built through the overloads
     * that take no default photo URL.
     */
    private static final String DEFAULT_PHOTO_URL = "";

    /**
     * Shared libphonenumber parser used by deserializeContactInfoRow to turn phone rows into
     * Phonenumber.PhoneNumber values.
     */
    final private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * Accumulator for the user currently being assembled by createUniqueConnectPerson, growing
     * across that user's consecutive rows. Together with phones and emails it is replaced with a
     * fresh list by initContactDetailLists once the user is built, so the lists handed to
     * ContactInfo.create are not appended to by later rows. Being static, all three are shared by
     * every call in the process, so passes over different cursors must not interleave.
     */
    private static List<String> websites = Lists.newArrayList();

    /**
     * Phone accumulator for the user being assembled; holds parsed numbers, with duplicates
     * already removed by deserializeContactInfoRow.
     */
    private static List<Phonenumber.PhoneNumber> phones = Lists.newArrayList();

    /**
     * Email accumulator for the user being assembled, reset together with websites and phones.
     */
    private static List<String> emails = Lists.newArrayList();


    /**
     * This class is a db utility class
     */
    private DBDeserializer() {

    }

    /**
     * Walks the cursor from its current position and emits one person per run of rows sharing a
     * user_id_key, then onCompleted; any Throwable goes to onError with no onCompleted. Rows must
     * be grouped by user id. Example: rows A(email), A(phone), B(website) emit A with one email
     * and one phone, then B with one website.
     */
    static void emitPeople(final Observer<? super ConnectPerson> peopleObserver, final Cursor cursor) {
        Ln.d("***HASHING Read %d people from db", cursor.getCount());
        try {
            // createUniqueConnectPerson moves forward to peek and steps back again, leaving the
            // cursor on the row it read, so each iteration still advances exactly one row.
            while (cursor.moveToNext()) {
                final ConnectPerson p = createUniqueConnectPerson(cursor);
                if (p != null) {
                    // Reset as soon as a user is complete so the next user's rows start from empty
                    // lists; done before onNext so the emitted person keeps the old lists.
                    initContactDetailLists();
                    peopleObserver.onNext(p);
                }
            }
            peopleObserver.onCompleted();
        } catch (Throwable t) {
            Ln.e(t, "***HASHING DBDeserializer.emitPeople : Error emitting person.");
            // Dropping the partly gathered details keeps them from being merged into the first
            // user of the next call.
            initContactDetailLists();
            peopleObserver.onError(t);
        }
    }

    // Emits one person per email and per phone number of each row
    static void emitNonUniquePeople(final Observer<? super ConnectPerson> peopleObserver, final Cursor cursor) {
        Ln.d("***HASHING Read %d people from db", cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                // Each row is handled on its own with no grouping; createOneDetailConnectPerson
                // resets the shared lists first, so p carries at most the single detail from this
                // row.
                final ConnectPerson p = createOneDetailConnectPerson(cursor, DEFAULT_PHOTO_URL);
                // This local and the phones local below shadow the static fields of the same
                // names.
                final List<String> emails = p.getContactInfos().getEmails();
                // A website row, or a phone that failed to parse, leaves both the email and phone
                // lists empty, so such a row emits nothing.
                for (String email : emails) {
                    // Each emitted copy gets a ContactInfo holding only this email, with null
                    // websites and phones.
                    final ConnectPerson newP = p.cloneWithoutContacts();
                    final List<String> emailOneItem = Lists.newArrayList();
                    emailOneItem.add(email);
                    final ContactInfo contactInfo = ContactInfo.create(null, null, emailOneItem);
                    newP.setContactInfos(contactInfo);
                    peopleObserver.onNext(newP);
                }

                // At most one phone is present, so a phone row emits one person carrying only that
                // number.
                final List<Phonenumber.PhoneNumber> phones = p.getContactInfos().getPhones();
                for (Phonenumber.PhoneNumber phone : phones) {
                    final ConnectPerson newP = p.cloneWithoutContacts();
                    final List<Phonenumber.PhoneNumber> phonesList = Lists.newArrayList();
                    phonesList.add(phone);
                    final ContactInfo contactInfo = ContactInfo.create(null, phonesList, null);
                    newP.setContactInfos(contactInfo);
                    peopleObserver.onNext(newP);
                }
            }
            // Reached only once every row has been split and emitted.
            peopleObserver.onCompleted();
        } catch (Throwable t) {
            Ln.e(t, "***HASHING DBDeserializer.emitPeople : Error emitting person.");
            // Unlike emitPeople, the shared lists are not reset here; the next
            // createOneDetailConnectPerson call resets them itself.
            peopleObserver.onError(t);
        }
    }

    /**
     * Builds a person from a cursor that returns a single person
     *
     * @param cursor cursorLoader object
     * @return a {@link ConnectPerson}
     */
    static ConnectPerson emitPerson(final Cursor cursor) {
        // Same as the two-argument form, filling a null profile image with DEFAULT_PHOTO_URL.
        return emitPerson(cursor, DEFAULT_PHOTO_URL);
    }

    /**
     * Builds a person from a cursor that returns a single person
     */
    static ConnectPerson emitPerson(final Cursor cursor, final String defaultPhotoUrl) {
        // Consumes every remaining row and keeps the last completed person, so if the cursor holds
        // several users the last one is returned; an empty cursor returns null.
        ConnectPerson person = null;
        try {
            // The loop keeps going after a person is built so the cursor always ends exhausted;
            // intermediate rows return null and leave person unchanged.
            while (cursor.moveToNext()) {
                final ConnectPerson p = createUniqueConnectPerson(cursor, defaultPhotoUrl);

                if (p != null) {
                    initContactDetailLists();
                    person = p;
                }
            }
        } catch (Throwable t) {
            // Any failure discards what was built and returns null instead of a partial person.
            Ln.e(t, "DBDeserializer.emitPerson : Error emitting person.");
            initContactDetailLists();
            person = null;
        }
        return person;
    }

    /**
     * Logs the identifying columns of the current row without moving the cursor.
     */
    private static void debugPrintConnectPersonRow(final Cursor cursor) {
        String name;
        String locationName;
        final String userId = cursor.getString(cursor.getColumnIndex("user_id_key"));
        final String cuserId = cursor.getString(cursor.getColumnIndex("cuser_id_key"));
        final String connectId = cursor.getString(cursor.getColumnIndex("connect_id_key"));
        name = cursor.getString(cursor.getColumnIndex("connection_name_key"));
        locationName = cursor.getString(cursor.getColumnIndex("location_name_key"));
        final String profileImageURL = cursor.getString(cursor.getColumnIndex("profile_image_url_key"));

        Ln.d("emitPerson : %s / %s (%s / %s / %s) %s",
                name, locationName, userId, cuserId, connectId, profileImageURL);
    }

    /**
     * Uses DEFAULT_PHOTO_URL when the row has no profile image.
     */
    private static ConnectPerson createUniqueConnectPerson(final Cursor cursor) {
        return createUniqueConnectPerson(cursor, DEFAULT_PHOTO_URL);
    }

    /**
     * Adds the current row's contact detail to the shared lists and returns null unless this is
     * the user's last row, in which case it builds the person from this row plus everything
     * gathered. Example: rows A, A, B; row 1 peeks A and returns null, row 2 peeks B and returns A
     * with two details, row 3 has no next row and returns B.
     */
    private static ConnectPerson createUniqueConnectPerson(final Cursor cursor, final String defaultPhotoUrl) {
        ConnectPerson person = null;
        String name;
        String locationName;
        // Read before peeking because the cursor is moved off this row and back.
        final String userId = cursor.getString(cursor.getColumnIndex("user_id_key"));
        boolean emitPerson = false;

        // A person is complete once the next row belongs to someone else or there is no next row
        if (!cursor.moveToNext()) {
            // A failed moveToNext leaves the cursor past the end, so moveToLast puts it back on
            // the row being read before the getString calls below.
            cursor.moveToLast();
            emitPerson = true;
        } else {
            final String nextRowUserId = cursor.getString(cursor.getColumnIndex("user_id_key"));
            // A null user id on the current row throws here; emitPeople and emitPerson catch it
            // and report an error.
            if (!userId.equals(nextRowUserId)) {
                emitPerson = true;
            }
            // Return to the current row so the detail and person fields below are read from it,
            // not from the peeked row.
            cursor.moveToPrevious();
        }

        // Every row contributes its detail, including the final one, before the person is built.
        deserializeContactInfoRow(cursor, websites, phones, emails);

        if (emitPerson) {
            // All non-contact fields come from the group's last row only, so values that differ
            // between a user's rows are taken from that row.
            final String cuserId = cursor.getString(cursor.getColumnIndex("cuser_id_key"));
            final String connectId = cursor.getString(cursor.getColumnIndex("connect_id_key"));
            final String profileImageURL = cursor.getString(cursor.getColumnIndex("profile_image_url_key"));
            final int follow = cursor.getInt(cursor.getColumnIndex("follow_key"));

            name = cursor.getString(cursor.getColumnIndex("connection_name_key"));
            locationName = cursor.getString(cursor.getColumnIndex("location_name_key"));
            // A non-null name_key marks a registered user; its value becomes connectUserName,
            // otherwise connectUserName is null.
            final boolean isUserRegistered = !cursor.isNull(cursor.getColumnIndex("name_key"));
            final String connectUserName = isUserRegistered ?
                    cursor.getString(cursor.getColumnIndex("name_key")) : null;
            // A null profile image URL is replaced by defaultPhotoUrl.
            person = ConnectPerson.create(
                    userId,
                    cuserId,
                    connectId,
                    profileImageURL == null ? defaultPhotoUrl : profileImageURL,
                    locationName,
                    name,
                    ContactInfo.create(websites, phones, emails),
                    follow,
                    connectUserName);
        }
        // Null means the user continues on the next row.
        return person;
    }

    /**
     * Builds a person from the current row alone, with the single contact detail on that row, and
     * leaves the cursor where it is.
     */
    private static ConnectPerson createOneDetailConnectPerson(final Cursor cursor, final String defaultPhotoUrl) {
        ConnectPerson person = null;
        String name;
        String locationName;
        final String userId = cursor.getString(cursor.getColumnIndex("user_id_key"));
        boolean emitPerson = true;
        // Resetting first keeps details from earlier rows out of this person.
        initContactDetailLists();
        deserializeContactInfoRow(cursor, websites, phones, emails);
        if (emitPerson) {
            final String cuserId = cursor.getString(cursor.getColumnIndex("cuser_id_key"));
            final String connectId = cursor.getString(cursor.getColumnIndex("connect_id_key"));
            final String profileImageURL = cursor.getString(cursor.getColumnIndex("profile_image_url_key"));
            final int follow = cursor.getInt(cursor.getColumnIndex("follow_key"));

            name = cursor.getString(cursor.getColumnIndex("connection_name_key"));
            locationName = cursor.getString(cursor.getColumnIndex("location_name_key"));
            final boolean isUserRegistered = !cursor.isNull(cursor.getColumnIndex("name_key"));
            final String connectUserName = isUserRegistered ?
                    cursor.getString(cursor.getColumnIndex("name_key")) : null;
            person = ConnectPerson.create(
                    userId,
                    cuserId,
                    connectId,
                    profileImageURL == null ? defaultPhotoUrl : profileImageURL,
                    locationName,
                    name,
                    ContactInfo.create(websites, phones, emails),
                    follow,
                    connectUserName);
        }
        return person;
    }

    /**
     * Assigns new lists instead of clearing, so lists already passed to ContactInfo.create are
     * left as they were.
     */
    private static void initContactDetailLists() {
        websites = Lists.newArrayList();

        phones = Lists.newArrayList();

        emails = Lists.newArrayList();
    }

    /**
     * Builds one person per row with no grouping by user and no shared state, so a user with three
     * detail rows appears three times, each with one detail.
     */
    public static List<ConnectPerson> createConnectPersonList(final Cursor cursor) {
        final List<ConnectPerson> connectPersonList = new ArrayList<>();
        // moveToFirst rewinds, so this reads the whole cursor regardless of its current position;
        // an empty cursor returns an empty list.
        if(cursor.moveToFirst()){
            do{
                final String userId = cursor.getString(cursor.getColumnIndex("user_id_key"));

                // Fresh local lists per row keep each person's single detail separate.
                final List<String> websites = Lists.newArrayList();
                final List<Phonenumber.PhoneNumber> phones = Lists.newArrayList();
                final List<String> emails = Lists.newArrayList();

                deserializeContactInfoRow(cursor, websites, phones, emails);
                // Uses the seven-argument create, so no follow or connect user name is set, and a
                // null profile image URL is passed through with no default.
                final ConnectPerson newPerson = ConnectPerson.create(
                        userId,
                        cursor.getString(cursor.getColumnIndex("cuser_id_key")),
                        cursor.getString(cursor.getColumnIndex("connect_id_key")),
                        cursor.getString(cursor.getColumnIndex("profile_image_url_key")),
                        cursor.getString(cursor.getColumnIndex("location_name_key")),
                        cursor.getString(cursor.getColumnIndex("connection_name_key")),
                        ContactInfo.create(websites, phones, emails));

                connectPersonList.add(newPerson);

            }while (cursor.moveToNext());
        }
        return connectPersonList;
    }

    /**
     * Reads one row's details_key value and adds it to the collection chosen by method_key,
     * skipping values already present; callers choose the collections, so the same routine serves
     * the shared lists and fresh local ones.
     */
    public static void deserializeContactInfoRow(final Cursor cursor,
                                                 final Collection<String> websites,
                                                 final Collection<Phonenumber.PhoneNumber> phones,
                                                 final Collection<String> emails) {

        // The raw detail string; its meaning depends on the method column read next.
        final String contactDetails = cursor.getString(cursor.getColumnIndex("details_key"));

        // method_key holds the enum stored as an int, mapped back to ContactInfo.Method through
        // ConnectDBUtils.
        switch (ConnectDBUtils.deserializeEnum(cursor.getInt(cursor.getColumnIndex("method_key")), ContactInfo.Method.class)) {
            case WEBSITE:
                // The contains check makes repeated rows for the same address harmless.
                if (!websites.contains(contactDetails)) {
                    websites.add(contactDetails);
                }
                break;
            case EMAIL:
                if (!emails.contains(contactDetails)) {
                    emails.add(contactDetails);
                }
                break;
            case PHONE:
                Phonenumber.PhoneNumber phoneNumber = null;
                try {
                    // Numbers without a leading plus and country code are read as US national
                    // numbers; numbers starting with a plus keep their own country code.
                    phoneNumber=phoneUtil.parse(contactDetails, "US");
                } catch (NumberParseException e) {
                    // An unparsable number is logged and dropped, leaving phoneNumber null.
                    Ln.w(e, "ignoring improperly formatted phone number");
                }
                // Phonenumber.PhoneNumber compares by its parsed fields, so two spellings of the
                // same number are stored once.
                if (phoneNumber != null && !phones.contains(phoneNumber)) {
                    phones.add(phoneNumber);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects all rows into one list and emits it once; an empty cursor emits no list, only
     * onCompleted.
     */
    static void emitEvents(Subscriber<? super List<Event>> subscriber, Cursor cursor) {
        List<Event> events = new ArrayList<>();
        try {
            if(cursor.getCount() != 0){
                // Rows where emitEvent fails come back null and are left out, so one bad row does
                // not stop the rest.
                while (cursor.moveToNext()) {
                    Event event = emitEvent(cursor);
                    if (event != null) {
                        events.add(event);
                    }
                }
                // The whole list is delivered in a single onNext.
                subscriber.onNext(events);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            // The finally block runs after the catch as well, so onCompleted follows either the
            // list or onError.
            subscriber.onCompleted();
        }
    }

    /**
     * Builds an Event from the current row without moving the cursor; any exception while reading
     * the columns is logged and null is returned.
     */
    public static Event emitEvent(Cursor cursor) {
        Event event = null;
        try {
            // The two trailing boolean arguments are stored as ints; any value above zero reads as
            // true.
            event = new Event(cursor.getLong(cursor.getColumnIndex("connect_events_id_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_name_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_foursquare_key")),
                        cursor.getDouble(cursor.getColumnIndex("connect_events_latitude_key")),
                        cursor.getDouble(cursor.getColumnIndex("connect_evenst_longitude_key")),
                        cursor.getFloat(cursor.getColumnIndex("connect_events_radius_key")),
                        cursor.getLong(cursor.getColumnIndex("connect_events_start_time_key")),
                        cursor.getLong(cursor.getColumnIndex("connect_events_end_time_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_background_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_title_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_message_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_checkin_btn_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_skip_btn_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_header_url_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_header_text_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_checkin_text_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_tag_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_location_name_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_checkin_success_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_deeplink_key")),
                        new Event.Style(
                        cursor.getString(cursor.getColumnIndex("connect_events_style_title_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_style_message_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_style_background_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_style_checkin_stroke_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_style_checkin_btn_key")),
                        cursor.getString(cursor.getColumnIndex("connect_events_style_skip_btn_key"))),
                        cursor.getInt(cursor.getColumnIndex("connect_events_checkin_key")) > 0 ? true:false,
                        cursor.getInt(cursor.getColumnIndex("connect_events_skipped_key")) > 0 ? true:false
                        );
        } catch (Exception e) {
            // Logged here instead of rethrown, which is why emitEvents must skip nulls.
            Ln.e("emitEvent:", e);
        }
        return event;
    }

    /**
     * Maps every row to a ConnectLocation, gathers them in order, and emits the list once; an
     * empty cursor emits no list, only onCompleted.
     */
    static void emitCities(Subscriber<? super List<ConnectLocation>> subscriber, Cursor cursor) {

        final long startTimestamp = System.nanoTime() / 1000000;
        final List<ConnectLocation> connectLocations = new ArrayList<>();

        try {
            if(cursor.getCount() != 0){
                while (cursor.moveToNext()) {
                    // Columns checked against -1 are optional: getColumnIndex returns -1 when the
                    // query did not select them, and the value then falls back to null or 0, so
                    // one mapping serves queries with and without timestamps, links, durations,
                    // distance or event id.
                    final ConnectLocation connectLocation = ConnectLocation.createFromDatabase(cursor.getString(cursor.getColumnIndex("user_id_key")),
                            cursor.getString(cursor.getColumnIndex("connect_id_key")),
                            cursor.getString(cursor.getColumnIndex("user_name_key")),
                            cursor.getInt(cursor.getColumnIndex("location_type_key")),
                            cursor.getString(cursor.getColumnIndex("location_name_key")),
                            cursor.getString(cursor.getColumnIndex("address_key")),
                            cursor.getFloat(cursor.getColumnIndex("latitude_key")),
                            cursor.getFloat(cursor.getColumnIndex("longitude_key")),
                            cursor.getString(cursor.getColumnIndex("source_key")),
                            (cursor.getColumnIndex("timestamp_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("timestamp_key")))) : null),
                            cursor.getString(cursor.getColumnIndex("source_code_key")),
                            cursor.getString(cursor.getColumnIndex("location_user_context_key")),
                            (cursor.getColumnIndex("link_key") != -1? cursor.getString(cursor.getColumnIndex("link_key")) : null),
                            cursor.getString(cursor.getColumnIndex("profile_pic_url_key")),
                            cursor.getString(cursor.getColumnIndex("media_primary_key")),
                            (cursor.getColumnIndex("location_duration_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("location_duration_key")))) : null),
                            (cursor.getColumnIndex("DISTANCE") != -1? cursor.getFloat(cursor.getColumnIndex("DISTANCE")) : 0),
                            (cursor.getColumnIndex("event_id_key") != -1? cursor.getLong(cursor.getColumnIndex("event_id_key")) : 0),
                            (cursor.getColumnIndex("end_timestamp_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("end_timestamp_key")))) : null),
                            cursor.getInt(cursor.getColumnIndex("check_in_duration_key")));
                    connectLocations.add(connectLocation);
                }
                // Delivered as a single list after the last row.
                subscriber.onNext(connectLocations);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            // As in emitEvents, onCompleted runs after onError too.
            subscriber.onCompleted();
            final long stopTimestamp = System.nanoTime() / 1000000;
            final long totalTimestamp = stopTimestamp - startTimestamp;
        }
    }

    /**
     *
     * ATTENTION! this returns a HASHSET, so duplicate locations are dropped - use with care
     *
     */
    static void emitCitiesAsSet(Subscriber<? super HashSet<ConnectLocation>> subscriber, Cursor cursor) {

        final long startTimestamp = System.nanoTime() / 1000000;
        final HashSet<ConnectLocation> connectLocations = new HashSet<>();

        try {
            if(cursor.getCount() != 0){
                while (cursor.moveToNext()) {
                    // Same mapping as emitCities except that end timestamp and check-in duration
                    // are not read, using the shorter createFromDatabase form.
                    final ConnectLocation connectLocation = ConnectLocation.createFromDatabase(cursor.getString(cursor.getColumnIndex("user_id_key")),
                            cursor.getString(cursor.getColumnIndex("connect_id_key")),
                            cursor.getString(cursor.getColumnIndex("user_name_key")),
                            cursor.getInt(cursor.getColumnIndex("location_type_key")),
                            cursor.getString(cursor.getColumnIndex("location_name_key")),
                            cursor.getString(cursor.getColumnIndex("address_key")),
                            cursor.getFloat(cursor.getColumnIndex("latitude_key")),
                            cursor.getFloat(cursor.getColumnIndex("longitude_key")),
                            cursor.getString(cursor.getColumnIndex("source_key")),
                            (cursor.getColumnIndex("timestamp_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("timestamp_key")))) : null),
                            cursor.getString(cursor.getColumnIndex("source_code_key")),
                            cursor.getString(cursor.getColumnIndex("location_user_context_key")),
                            (cursor.getColumnIndex("link_key") != -1? cursor.getString(cursor.getColumnIndex("link_key")) : null),
                            cursor.getString(cursor.getColumnIndex("profile_pic_url_key")),
                            cursor.getString(cursor.getColumnIndex("media_primary_key")),
                            (cursor.getColumnIndex("location_duration_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("location_duration_key")))) : null),
                            (cursor.getColumnIndex("DISTANCE") != -1? cursor.getFloat(cursor.getColumnIndex("DISTANCE")) : 0),
                            (cursor.getColumnIndex("event_id_key") != -1? cursor.getLong(cursor.getColumnIndex("event_id_key")) : 0));
                    connectLocations.add(connectLocation);
                }
                // Emitted once as the whole set, after all rows.
                subscriber.onNext(connectLocations);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            subscriber.onCompleted();
            final long stopTimestamp = System.nanoTime() / 1000000;
            final long totalTimestamp = stopTimestamp - startTimestamp;
        }
    }

    /**
     * Emits each location on its own as soon as its row is read, rather than as a collection.
     */
    static void emitCitiesDeprecated(Subscriber<? super ConnectLocation> subscriber, Cursor cursor) {

        final long startTimestamp = System.nanoTime() / 1000000;

        try {
            if(cursor.getCount() != 0){
                while (cursor.moveToNext()) {
                    // Same column mapping as emitCitiesAsSet, including the optional-column
                    // fallbacks.
                    final ConnectLocation connectLocation = ConnectLocation.createFromDatabase(cursor.getString(cursor.getColumnIndex("user_id_key")),
                            cursor.getString(cursor.getColumnIndex("connect_id_key")),
                            cursor.getString(cursor.getColumnIndex("user_name_key")),
                            cursor.getInt(cursor.getColumnIndex("location_type_key")),
                            cursor.getString(cursor.getColumnIndex("location_name_key")),
                            cursor.getString(cursor.getColumnIndex("address_key")),
                            cursor.getFloat(cursor.getColumnIndex("latitude_key")),
                            cursor.getFloat(cursor.getColumnIndex("longitude_key")),
                            cursor.getString(cursor.getColumnIndex("source_key")),
                            (cursor.getColumnIndex("timestamp_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("timestamp_key")))) : null),
                            cursor.getString(cursor.getColumnIndex("source_code_key")),
                            cursor.getString(cursor.getColumnIndex("location_user_context_key")),
                            (cursor.getColumnIndex("link_key") != -1? cursor.getString(cursor.getColumnIndex("link_key")) : null),
                            cursor.getString(cursor.getColumnIndex("profile_pic_url_key")),
                            cursor.getString(cursor.getColumnIndex("media_primary_key")),
                            (cursor.getColumnIndex("location_duration_key") != -1? new Timestamp((cursor.getLong(cursor.getColumnIndex("location_duration_key")))) : null),
                            (cursor.getColumnIndex("DISTANCE") != -1? cursor.getFloat(cursor.getColumnIndex("DISTANCE")) : 0),
                            (cursor.getColumnIndex("event_id_key") != -1? cursor.getLong(cursor.getColumnIndex("event_id_key")) : 0));
                    // Each row reaches the subscriber immediately, so it may see some locations
                    // before a later row fails.
                    subscriber.onNext(connectLocation);
                }
            }
        } catch (Exception e) {
            subscriber.onError(e);
        } finally {
            subscriber.onCompleted();
            final long stopTimestamp = System.nanoTime() / 1000000;
            final long totalTimestamp = stopTimestamp - startTimestamp;
        }
    }

    //For the "Names" category the extra columns map the filter back to a Person for the profile
    static void emitFilters(Subscriber<? super DataFilter> subscriber, Cursor cursor, DataFilter.DataFilterLabel category) {

        // Columns are read by position, not by name: column 0 is always the filter text, and for
        // the Names category columns 1 to 5 are image URL, user id, name, connect id and location
        // name.
        while (cursor.moveToNext()) {
            String text = cursor.getString(0);
            ConnectPerson cPerson = null;
            // Only the Names category attaches a person; every other category emits filters with a
            // null person.
            if (category.getTitle().equals("Names")) {
                String imageUrl = cursor.getString(1);
                String userId = cursor.getString(2);
                String connectName = cursor.getString(3);
                String connectId = cursor.getString(4);
                String locationName = cursor.getString(5);
                // The person is built with an empty cuser id and null contact info, carrying just
                // enough to open the profile.
                cPerson = ConnectPerson.create(
                        userId,
                        "",
                        connectId,
                        imageUrl,
                        locationName,
                        connectName,
                        null);
            }

            // Rows with null or empty text are skipped, including their person.
            if (text != null && text.length() > 0)
                subscriber.onNext(DataFilter.create(category, text, cPerson));
        }
        // There is no try block, so a cursor error propagates to the caller instead of reaching
        // onError.
        subscriber.onCompleted();
    }


    /**
     * Builds one User from the first row of cursorUser and fills its sub-fields from the other
     * cursors, emitting it followed by onCompleted; any Throwable goes to onError.
     */
    public static void emitUser (Subscriber<? super User> subscriber, Cursor cursorUser, Cursor cursorBaseCity, Cursor cursorRecentLocation, Cursor cursorPastLocation, Cursor cursorCurrentLocation, Cursor cursorSource, Cursor cursorWorks, Cursor cursorEducation) {

        try {
            // Only the first row of the user cursor is read.
            cursorUser.moveToFirst();
            // Each sub-cursor with no rows becomes null rather than an empty list; single-location
            // cursors are read from their first row, while sources, works, educations and past
            // locations iterate with moveToNext and so need cursors not yet advanced.
            final User user = User.create(
                    cursorUser.getString(cursorUser.getColumnIndex("user_id_key")),
                    cursorUser.getString(cursorUser.getColumnIndex("cuser_id_key")),
                    cursorUser.getString(cursorUser.getColumnIndex("user_name_key")),
                    cursorUser.getString(cursorUser.getColumnIndex("facebook_id_key")),
                    cursorUser.getString(cursorUser.getColumnIndex("linkedin_id_key")),
                    cursorUser.getInt(cursorUser.getColumnIndex("invite_requested_key")),
                    cursorUser.getInt(cursorUser.getColumnIndex("registration_complete_key")),
                    (cursorBaseCity.getCount() == 0) ? null : getSingleLocation(cursorBaseCity),
                    cursorUser.getString(cursorUser.getColumnIndex("email_key")),
                    cursorUser.getString(cursorUser.getColumnIndex("gender_key")),
                    null,
                    cursorUser.getString(cursorUser.getColumnIndex("profile_image_key")),
                    (cursorSource.getCount() == 0) ? null : getUserSources(cursorSource),
                    (cursorWorks.getCount() == 0) ? null : getPersonsWorks(cursorWorks),
                    (cursorEducation.getCount() == 0) ? null : getEducations(cursorEducation),
                    (cursorCurrentLocation.getCount() == 0) ? null : getSingleLocation(cursorCurrentLocation),
                    (cursorRecentLocation.getCount() == 0) ? null : getSingleLocation(cursorRecentLocation),
                    (cursorPastLocation.getCount() == 0) ? null : getPastLocations(cursorPastLocation),
                    null,
                    null
            );

            // onCompleted is sent only after a successful onNext.
            subscriber.onNext(user);
            subscriber.onCompleted();
        } catch(Throwable t){
            // Errors from any cursor, including the helpers, land here.
            subscriber.onError(t);
        }
    }

    /**
     * Emits one preview per row, then closes the cursor and completes, so the caller must not use
     * the cursor afterwards.
     */
    public static void emitGroupPreviews(Subscriber<? super ConnectGroupPreview> subscriber, Cursor cursor) {
        while(cursor.moveToNext()){

            // The name and picture lists are read only when the first sampling name or picture
            // column is non-null; otherwise that list is null.
            final ConnectGroupPreview preview = ConnectGroupPreview.create(
                    cursor.getString(cursor.getColumnIndex("connect_group_group_id_key")),
                    cursor.getString(cursor.getColumnIndex("connect_group_group_name_key")),
                    cursor.getString(cursor.getColumnIndex(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(0))) == null ? null : getUserNames(cursor),
                    cursor.getString(cursor.getColumnIndex(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(1))) == null ? null : getUserPicUrls(cursor),
                    getLedeMessage(cursor));
            // Each preview is emitted as soon as its row is read.
            subscriber.onNext(preview);
        }
        // Closed here, so ownership of the cursor passes to this method; an exception before this
        // point skips both the close and onCompleted.
        cursor.close();
        subscriber.onCompleted();

    }

    /**
     * Builds the group's latest message from the lede columns of the current row, using the row's
     * group id as the message's group.
     */
    private static ConnectChatMessage getLedeMessage(Cursor cursor) {
        final ConnectChatMessage ledeMessage = ConnectChatMessage.create(
                cursor.getString(cursor.getColumnIndex("connect_group_preview_lede_message_id_key")),
                cursor.getString(cursor.getColumnIndex("connect_group_group_id_key")),
                cursor.getString(cursor.getColumnIndex("connect_group_preview_lede_message_user_id_key")),
                cursor.getString(cursor.getColumnIndex("connect_group_preview_lede_message_username")),
                cursor.getString(cursor.getColumnIndex("connect_group_preview_lede_message_user_profile_pic_key")),
                cursor.getString(cursor.getColumnIndex("connect_group_preview_lede_message_content_key")),
                cursor.getString(cursor.getColumnIndex("connect_group_preview_lede_message_content_type_key")),
                cursor.getLong(cursor.getColumnIndex("connect_group_preview_lede_message_timestamp_key")),
                false
        );
        return ledeMessage;
    }

    /**
     *
     * Grabs the user pic urls out of the cursor. The sampling keys are grouped in pairs, in order
     * of userName, followed by the user's pic url.
     *
     * @param cursor
     * @return the pic urls contained in the sampling data
     */
    private static ArrayList<String>  getUserPicUrls(Cursor cursor) {
        // Pictures sit at odd key positions: i = 0 reads key 1 and i = 9 reads key 19, so
        // SAMPLING_USERS_IN_GROUP_KEYS must hold at least 20 keys.
        final ArrayList<String> picUrls = Lists.newArrayList();
        // Always ten entries; a sampled user with no picture adds null rather than shortening the
        // list.
        for(int i = 0; i < 10; i++) {
            picUrls.add(cursor.getString(cursor.getColumnIndex(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(i * 2 + 1))));
        }
        return picUrls;
    }


    /**
     * Grabs the names of users out of the sampling data
     * @param cursor
     * @return the names of users in the collection
     */
    private static ArrayList<String> getUserNames(Cursor cursor) {
        // Names sit at even key positions: i = 0 reads key 0 and i = 9 reads key 18, giving ten
        // names with nulls where a slot is empty.
        final ArrayList<String> userNames = Lists.newArrayList();
        for(int i = 0; i < 10; i++) {
            userNames.add(cursor.getString(cursor.getColumnIndex(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(i * 2))));
        }
        return userNames;
    }

    /**
     * Builds one source per remaining row, reading from the cursor's current position.
     */
    private static ArrayList<ConnectUserSource> getUserSources(Cursor sourceCursor) {
        final ArrayList<ConnectUserSource> sources = Lists.newArrayList();

        // Stored long values in the two update columns become Timestamps, read as milliseconds.
        while (sourceCursor.moveToNext()){
            sources.add(ConnectUserSource.create(
                    sourceCursor.getString(sourceCursor.getColumnIndex("source_code_key")),
                    sourceCursor.getString(sourceCursor.getColumnIndex("source_name_key")),
                    sourceCursor.getString(sourceCursor.getColumnIndex("auth_token_key")),
                    new Timestamp((sourceCursor.getLong(sourceCursor.getColumnIndex("last_update_key")))),
                    sourceCursor.getInt(sourceCursor.getColumnIndex("linked_key")),
                    sourceCursor.getInt(sourceCursor.getColumnIndex("active_key")),
                    sourceCursor.getInt(sourceCursor.getColumnIndex("loading_key")),
                    new Timestamp((sourceCursor.getLong(sourceCursor.getColumnIndex("last_import_key")))),
                    sourceCursor.getInt(sourceCursor.getColumnIndex("data_available_key"))));
        }
        return sources;
    }


    /**
     * Assembles one connection from the first row of cursorPerson plus one cursor per sub-list;
     * each empty sub-cursor becomes null, and list cursors must not yet be advanced because their
     * helpers read with moveToNext.
     */
    public static void emitPerson (final Cursor cursorPerson, final Cursor cursorWork, final Cursor cursorEducation, final Cursor cursorBaseCity, final Cursor cursorPreviousLocation, final Cursor cursorPastLocations, final Cursor cursorSource, final Cursor cursorInterest, final Cursor cursorNotes, final Cursor cursorContacts, final Subscriber<? super ConnectConnection> subscriber) {
        // If the person cursor is empty, the subscriber gets only onCompleted.
        if (cursorPerson.moveToFirst()) {
            try {
                // Read once to test for null, because Uri.parse would not accept a null value.
                final String imageUrlAsString = cursorPerson.getString(cursorPerson.getColumnIndex("profile_image_url_key"));
                Uri imageUrl = null;
                if (imageUrlAsString != null) {
                    imageUrl = Uri.parse(cursorPerson.getString(cursorPerson.getColumnIndex("profile_image_url_key")));
                }

                // Gender is stored as an enum int, birthday as a long and favorite as an int, each
                // turned back by ConnectDBUtils; the base city and previous location both come
                // from the first row of their cursors.
                final ConnectConnection connectConnection = ConnectConnection.create(
                        cursorPerson.getString(cursorPerson.getColumnIndex("user_id_key")),
                        cursorPerson.getString(cursorPerson.getColumnIndex("connect_id_key")),
                        cursorPerson.getString(cursorPerson.getColumnIndex("connection_name_key")),
                        ConnectDBUtils.deserializeEnum(cursorPerson.getInt(cursorPerson.getColumnIndex("gender_key")), Gender.class),
                        imageUrl,
                        cursorPerson.getString(cursorPerson.getColumnIndex("relationship_status_key")),
                        ConnectDBUtils.deserializeDate(cursorPerson.getLong(cursorPerson.getColumnIndex("birthday_key"))),
                        (cursorWork.getCount() == 0) ? null : getPersonsWorks(cursorWork),
                        (cursorEducation.getCount() == 0) ? null : getEducations(cursorEducation),
                        (cursorBaseCity.getCount() == 0) ? null : getBaseCity(cursorBaseCity),
                        (cursorPreviousLocation.getCount() == 0) ? null : getSingleLocation(cursorPreviousLocation),
                        (cursorPastLocations.getCount() == 0) ? null : getPastLocations(cursorPastLocations),
                        (cursorSource.getCount() == 0) ? null : getSources(cursorSource),
                        (cursorInterest.getCount() == 0) ? null : getInterests(cursorInterest),
                        ConnectDBUtils.deserializeBoolean(cursorPerson.getInt(cursorPerson.getColumnIndex("favorite_key"))),
                        (cursorNotes.getCount() == 0) ? null : getNotes(cursorNotes),
                        (cursorContacts.getCount() == 0) ? null : getContactInfo(cursorContacts),
                        cursorPerson.getString(cursorPerson.getColumnIndex("recent_access_key")),
                        cursorPerson.getInt(cursorPerson.getColumnIndex("follow_key"))
                );
                // onCompleted is sent only after the connection has been delivered.
                subscriber.onNext(connectConnection);
                subscriber.onCompleted();
            } catch (Exception e) {
                // Errors are logged and passed to onError.
                Log.e("DBSerializer Exception", "Exception emitPerson \n", e);
                subscriber.onError(e);
            }
        } else {
            subscriber.onCompleted();
        }
    }

    /**
     * Reads only the first row, whatever the cursor's position or row count; unlike emitCities,
     * timestamp, link and duration columns are required, and only distance and event id fall back
     * to 0.
     */
    private static ConnectLocation getSingleLocation(Cursor cursorCurrentLocation){

        // moveToFirst lets the same cursor be read here even if it was already moved.
        cursorCurrentLocation.moveToFirst();
        return ConnectLocation.createFromDatabase(cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("user_id_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("connect_id_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("user_name_key")),
                cursorCurrentLocation.getInt(cursorCurrentLocation.getColumnIndex("location_type_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("location_name_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("address_key")),
                cursorCurrentLocation.getFloat(cursorCurrentLocation.getColumnIndex("latitude_key")),
                cursorCurrentLocation.getFloat(cursorCurrentLocation.getColumnIndex("longitude_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("source_key")),
                new Timestamp(cursorCurrentLocation.getLong(cursorCurrentLocation.getColumnIndex("timestamp_key"))),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("source_code_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("location_user_context_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("link_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("profile_pic_url_key")),
                cursorCurrentLocation.getString(cursorCurrentLocation.getColumnIndex("media_primary_key")),
                new Timestamp(cursorCurrentLocation.getLong(cursorCurrentLocation.getColumnIndex("location_duration_key"))),
                cursorCurrentLocation.getColumnIndex("DISTANCE") != -1 ? cursorCurrentLocation.getFloat(cursorCurrentLocation.getColumnIndex("DISTANCE")) : 0,
                cursorCurrentLocation.getColumnIndex("event_id_key") != -1 ? cursorCurrentLocation.getLong(cursorCurrentLocation.getColumnIndex("event_id_key")) : 0);
    }

    /**
     * Same mapping as getSingleLocation, reading only the first row of the base city cursor.
     */
    private static ConnectLocation getBaseCity(Cursor cursorBaseCity){

        cursorBaseCity.moveToFirst();
        return ConnectLocation.createFromDatabase(cursorBaseCity.getString(cursorBaseCity.getColumnIndex("user_id_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("connect_id_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("user_name_key")),
                cursorBaseCity.getInt(cursorBaseCity.getColumnIndex("location_type_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("location_name_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("address_key")),
                cursorBaseCity.getFloat(cursorBaseCity.getColumnIndex("latitude_key")),
                cursorBaseCity.getFloat(cursorBaseCity.getColumnIndex("longitude_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("source_key")),
                new Timestamp(cursorBaseCity.getLong(cursorBaseCity.getColumnIndex("timestamp_key"))),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("source_code_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("location_user_context_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("link_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("profile_pic_url_key")),
                cursorBaseCity.getString(cursorBaseCity.getColumnIndex("media_primary_key")),
                new Timestamp(cursorBaseCity.getLong(cursorBaseCity.getColumnIndex("location_duration_key"))),
                cursorBaseCity.getColumnIndex("DISTANCE") != -1 ? cursorBaseCity.getFloat(cursorBaseCity.getColumnIndex("DISTANCE")) : 0,
                cursorBaseCity.getColumnIndex("event_id_key") != -1 ? cursorBaseCity.getLong(cursorBaseCity.getColumnIndex("event_id_key")) : 0);
    }

    /**
     * Builds one work entry per remaining row from its name and position columns.
     */
    private static ArrayList<ConnectWork> getPersonsWorks(Cursor cursorWorks){
        final ArrayList<ConnectWork> connectWorkList = Lists.newArrayList();
        // Starts from the current position, so a cursor already moved past row 0 loses the rows
        // before it.
        while(cursorWorks.moveToNext()) {
            final ConnectWork connectWork = ConnectWork.create(
                    cursorWorks.getString(cursorWorks.getColumnIndex("name_key")),
                    cursorWorks.getString(cursorWorks.getColumnIndex("position_key")));
            connectWorkList.add(connectWork);
        }
        return connectWorkList;
    }


    /**
     * Builds one note per remaining row; the update date is stored as milliseconds and becomes a
     * Timestamp.
     */
    private static ArrayList<ConnectNote> getNotes(Cursor cursorNotes) {

        final ArrayList<ConnectNote> noteList = Lists.newArrayList();
        while (cursorNotes.moveToNext()) {
            final ConnectNote connectNote = ConnectNote.create(
                    cursorNotes.getString(cursorNotes.getColumnIndex("note_id_key")),
                    cursorNotes.getString(cursorNotes.getColumnIndex("body_key")),
                    new Timestamp(cursorNotes.getLong(cursorNotes.getColumnIndex("date_updated_key"))));
            noteList.add(connectNote);
        }
        return noteList;
    }

    /**
     * Builds one interest per remaining row from its name column.
     */
    private static ArrayList<ConnectInterest> getInterests(Cursor cursorInterest) {

        final ArrayList<ConnectInterest> interestList = Lists.newArrayList();
        while (cursorInterest.moveToNext()) {
            final ConnectInterest connectInterest = ConnectInterest.create(
                    cursorInterest.getString(cursorInterest.getColumnIndex("interest_name_key")));
            interestList.add(connectInterest);
        }
        return interestList;
    }


    /**
     * ConnectConnectionSource.create reads the columns of the current row itself; this loop only
     * advances the cursor.
     */
    private static List<ConnectConnectionSource> getSources(Cursor cursorSource){
        final List<ConnectConnectionSource> sources = Lists.newArrayList();
        while (cursorSource.moveToNext()) {
            sources.add(ConnectConnectionSource.create(cursorSource));
        }
        return sources;
    }


    /**
     * Builds one location per remaining row with the same required and optional columns as
     * getSingleLocation, keeping query order.
     */
    private static ArrayList<ConnectLocation> getPastLocations(Cursor cursorPastLocation){
        final ArrayList<ConnectLocation> pastLocationList = Lists.newArrayList();
        while(cursorPastLocation.moveToNext()) {
            final ConnectLocation previousLocation = ConnectLocation.createFromDatabase(cursorPastLocation.getString(cursorPastLocation.getColumnIndex("user_id_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("connect_id_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("user_name_key")),
                    cursorPastLocation.getInt(cursorPastLocation.getColumnIndex("location_type_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("location_name_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("address_key")),
                    cursorPastLocation.getFloat(cursorPastLocation.getColumnIndex("latitude_key")),
                    cursorPastLocation.getFloat(cursorPastLocation.getColumnIndex("longitude_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("source_key")),
                    new Timestamp(cursorPastLocation.getLong(cursorPastLocation.getColumnIndex("timestamp_key"))),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("source_code_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("location_user_context_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("link_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("profile_pic_url_key")),
                    cursorPastLocation.getString(cursorPastLocation.getColumnIndex("media_primary_key")),
                    new Timestamp(cursorPastLocation.getLong(cursorPastLocation.getColumnIndex("location_duration_key"))),
                    cursorPastLocation.getColumnIndex("DISTANCE") != -1 ? cursorPastLocation.getFloat(cursorPastLocation.getColumnIndex("DISTANCE")) : 0,
                    cursorPastLocation.getColumnIndex("event_id_key") != -1 ? cursorPastLocation.getLong(cursorPastLocation.getColumnIndex("event_id_key")) : 0);
            pastLocationList.add(previousLocation);
        }
        return pastLocationList;
    }


    /**
     * Builds one education entry per remaining row from its name and type columns.
     */
    private static ArrayList<ConnectEducation> getEducations(Cursor cursorEducation){
        final ArrayList<ConnectEducation> educationList = Lists.newArrayList();
        while(cursorEducation.moveToNext()) {
            final ConnectEducation education = ConnectEducation.create(
                    cursorEducation.getString(cursorEducation.getColumnIndex("name_key")),
                    cursorEducation.getString(cursorEducation.getColumnIndex("type_key")));
            educationList.add(education);
        }
        return educationList;
    }

    /**
     * Gathers every remaining contact row into fresh local lists, with duplicates removed by
     * deserializeContactInfoRow, so the shared static lists are left untouched.
     */
    private static ContactInfo getContactInfo(final Cursor cursorContactInfo) {
        final List<String> websites = Lists.newArrayList();
        final List<Phonenumber.PhoneNumber> phones = Lists.newArrayList();
        final List<String> emails = Lists.newArrayList();
        while(cursorContactInfo.moveToNext()) {
            deserializeContactInfoRow(cursorContactInfo, websites, phones, emails);
        }
        return ContactInfo.create(websites, phones, emails);
    }

}
