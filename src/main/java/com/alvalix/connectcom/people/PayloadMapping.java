/*
 * Converts profile, connection, location, event, group, wall-post and chat-message objects into
 * Android ContentValues rows keyed by fixed column-name strings, ready for database inserts or
 * updates. Every method is static and builds fresh ContentValues on each call. The only shared
 * state is the phone-number utility used for contact rows. Child rows for a connection or user
 * (contact details, notes, interests, sources, locations, work, education) all carry the parent's
 * id under "user_id_key", and most also carry a "unique_key" integer mixed from hash codes.
 * Single-row location builders return null when the source object is absent, while list builders
 * return a possibly empty list.
 */
package com.alvalix.connectcom.people;

import android.content.ContentValues;

import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.ConnectGroupPreview;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.PostComment;
import com.alvalix.connectcom.groups.WallPost;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.profile.ConnectEducation;
import com.alvalix.connectcom.profile.ConnectUserSource;
import com.alvalix.connectcom.profile.ConnectWork;
import com.alvalix.connectcom.profile.User;
import com.alvalix.connectcom.util.ConnectDBUtils;
import com.google.common.collect.Lists;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

final public class PayloadMapping {
  /**
   * Shared libphonenumber instance, read by buildContactInfos to turn each parsed phone number
   * into its international text form before storage.
   */
  private static final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

  /**
   * Private constructor so the class cannot be instantiated; every member is static.
   */
  private PayloadMapping() {
  }

  /**
   * Builds the main row for a connection. Gender and birthday pass through ConnectDBUtils
   * serializers, so their stored form is whatever those helpers produce. The other fields are
   * stored as their getters return them.
   */
  static ContentValues buildSimpleValues(ConnectConnection connection) {
    final ContentValues connectionValues = new ContentValues();
    connectionValues.put("user_id_key", connection.getId());
    // Stores the connection's own hashCode() as a column, so the stored value depends entirely on
    // ConnectConnection's hashCode implementation and changes if that implementation changes.
    connectionValues.put("hash_key", connection.hashCode());
    connectionValues.put("connect_id_key", connection.getConnectId());
    connectionValues.put("connection_name_key", connection.getName());
    connectionValues.put("gender_key",
            ConnectDBUtils.serializeEnum(connection.getGender()));
    connectionValues.put("profile_image_url_key", connection.getProfilePictureUrlForDatabase());
    connectionValues.put("relationship_status_key", connection.getRelationshipStatus());
    connectionValues.put("favorite_key", connection.getFavorite());
    connectionValues.put("birthday_key",
            ConnectDBUtils.serializeDate(connection.getBirthday()));
    connectionValues.put("follow_key", connection.getFollow());
    return connectionValues;
  }

  /**
   * Builds one row for an Event with every text, id, geofence, time and header field copied as
   * returned. The style colour columns are added only when a style object exists.
   */
  static ContentValues buildEventSimpleValues(Event connectEvent) {
    final ContentValues connectionValues = new ContentValues();
    connectionValues.put("connect_events_id_key", connectEvent.getId());
    connectionValues.put("connect_events_checkin_key", connectEvent.hasCheckin());
    connectionValues.put("connect_events_skipped_key", connectEvent.hasSkipped());
    connectionValues.put("connect_events_title_key", connectEvent.getTitle_text());
    connectionValues.put("connect_events_name_key", connectEvent.getName());
    connectionValues.put("connect_events_foursquare_key", connectEvent.getFoursquare_event_id());
    connectionValues.put("connect_events_message_key", connectEvent.getMessage_text());
    connectionValues.put("connect_events_radius_key", connectEvent.getFence_radius());
    connectionValues.put("connect_events_location_name_key", connectEvent.getLocation_name());
    connectionValues.put("connect_events_latitude_key",
            connectEvent.getLatitude());
    connectionValues.put("connect_evenst_longitude_key",
            connectEvent.getLongitude());
    connectionValues.put("connect_events_start_time_key", connectEvent.getStart_time());
    connectionValues.put("connect_events_end_time_key", connectEvent.getEnd_time());
    connectionValues.put("connect_events_tag_key", connectEvent.getEvent_tag_name());
    connectionValues.put("connect_events_background_key", connectEvent.getBackground_image_url());
    connectionValues.put("connect_events_checkin_btn_key", connectEvent.getCheckin_btn_text());

    connectionValues.put("connect_events_checkin_text_key", connectEvent.getCheckin_default_text());
    connectionValues.put("connect_events_deeplink_key", connectEvent.getCheckin_success_deeplink());
    connectionValues.put("connect_events_checkin_success_key", connectEvent.getCheckin_success_message());
    connectionValues.put("connect_events_skip_btn_key", connectEvent.getSkip_btn_text());
    connectionValues.put("connect_events_header_text_key", connectEvent.getHeader_logo_alt_text());
    connectionValues.put("connect_events_header_url_key", connectEvent.getHeader_logo_url());

    // When getStyle() is null, the six style keys are left out of the ContentValues entirely
    // rather than set to null. An update built from this row leaves those columns untouched, and
    // an insert gives them the table defaults.
    if (connectEvent.getStyle() != null) {
      connectionValues.put("connect_events_style_background_key",
                           connectEvent.getStyle().getBackground_color());
      connectionValues.put("connect_events_style_message_key",
                           connectEvent.getStyle().getMessage_font_color());
      connectionValues.put("connect_events_style_title_key",
                           connectEvent.getStyle().getTitle_font_color());

      connectionValues.put("connect_events_style_checkin_btn_key",
                           connectEvent.getStyle().getCheckin_btn_font_color());
      connectionValues.put("connect_events_style_checkin_stroke_key",
                           connectEvent.getStyle().getCheckin_btn_stroke_color());
      connectionValues.put("connect_events_style_skip_btn_key",
                           connectEvent.getStyle().getSkip_btn_font_color());
    }
    return connectionValues;
  }

  /**
   * Builds the main row for the signed-in User. Unlike the connection variant, gender is stored
   * exactly as getGender() returns it, without ConnectDBUtils serialization, and neither a hash
   * nor a birthday is written.
   */
  public static ContentValues buildSimpleValues(final User user) {
    final ContentValues userValues = new ContentValues();
    userValues.put("user_id_key", user.getId());

    userValues.put("user_name_key", user.getUsersName());
    userValues.put("facebook_id_key", user.getFacebookId());
    userValues.put("linkedin_id_key", user.getLinkedInId());
    userValues.put("invite_requested_key", user.getInviteRequested());
    userValues.put("registration_complete_key", user.getRegistrationComplete());
    userValues.put("email_key", user.getEmail());
    userValues.put("gender_key", user.getGender());
    userValues.put("profile_image_key", user.getProfileImageUrlForDatabase());
    return userValues;
  }

  /**
   * Flattens a connection's contact info into one row per entry, in this order: all websites, then
   * all non-null phones, then all emails. Each row records the owning connection id, the
   * serialized method enum and the detail text. The contact info and its three collections must be
   * non-null, because they are iterated without checks.
   */
  static Iterable<ContentValues> buildContactInfos(final ConnectConnection connection) {
    final List<ContentValues> values = Lists.newArrayList();
    final ContactInfo contactInfo = connection.getContactInfo();
    for (final String website : contactInfo.getWebsites()) {
      values.add(serializeContactDetails(connection, ContactInfo.Method.WEBSITE, website));
    }
    // Null phone entries are skipped; website and email entries are passed through even if null,
    // so a null entry becomes a row with a null details_key.
    for (final Phonenumber.PhoneNumber phone : contactInfo.getPhones()) {
      if (phone != null) {
        // Phones are stored as formatted text, not the parsed object. INTERNATIONAL format puts a
        // leading "+" and the country code before grouped digits, for example a number with
        // country code 44 becomes "+44 ..." with spaces between groups.
        values.add(serializeContactDetails(connection,
                                           ContactInfo.Method.PHONE,
                                           phoneUtil.format(phone,
                                                            PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)));
      }
    }
    for (final String email : contactInfo.getEmails()) {
      values.add(serializeContactDetails(connection, ContactInfo.Method.EMAIL, email));
    }
    return values;
  }

  /**
   * Builds the three-column row shared by every contact-detail kind. The method enum goes through
   * ConnectDBUtils.serializeEnum, so website, phone and email rows differ only in that column and
   * in the detail text.
   */
  private static ContentValues serializeContactDetails(final ConnectConnection connection, final ContactInfo.Method method,
          final String details) {
    final ContentValues contentValues = new ContentValues();
    contentValues.put("user_id_key", connection.getId());
    contentValues.put("method_key", ConnectDBUtils.serializeEnum(method));
    contentValues.put("details_key", details);
    return contentValues;
  }

  /**
   * Builds one row per note, keyed by the connection id. getNotes() must return a non-null
   * collection, and each note id must be non-null, because its hashCode is taken when the unique
   * key is computed.
   */
  static ArrayList<ContentValues> buildNotesValues(final ConnectConnection connection) {
    final ArrayList<ContentValues> notes = Lists.newArrayList();
    for (final ConnectNote note : connection.getNotes()) {
      final ContentValues noteValues = new ContentValues();
      noteValues.put("user_id_key", connection.getId());
      noteValues.put("note_id_key", note.getId() == null ? null : note.getId());
      noteValues.put("body_key", note.getBody() == null ? null : note.getBody());
      // With no update date the column receives an empty string; otherwise it receives epoch
      // milliseconds as a long. Readers of date_updated_key must therefore accept both a text
      // value and a number.
      if (note.getDateUpdated() == null) {
        noteValues.put("date_updated_key", "");
      } else {
        noteValues.put("date_updated_key", note.getDateUpdated().getTime());
      }
      // Here the prefix is built from the id's hashCode, not from the id itself as in the other
      // builders. If connection.getId().hashCode() is 42, the string is "42&%", whose
      // String.hashCode is 1598397.
      final String hash = connection.getId().hashCode() + "&%";
      // Continuing the example, a note id with hashCode 10 adds 10 * 27 = 270, giving unique_key
      // 1598667. The int arithmetic wraps silently on overflow, so large hashes can produce
      // negative keys.
      noteValues.put("unique_key", hash.hashCode() + note.getId().hashCode() * 27);
      notes.add(noteValues);
    }
    return notes;
  }

  /**
   * Builds one row per interest holding only the owner id and the interest name. A null interest
   * list yields an empty list, and no unique key is written, so repeated names become separate
   * rows.
   */
  static ArrayList<ContentValues> buildInterestsValues(final ConnectConnection connection) {
    final ArrayList<ContentValues> interests = Lists.newArrayList();
    if (connection.getConnectInterests() != null) {
      for (final ConnectInterest interest : connection.getConnectInterests()) {
        final ContentValues interestValues = new ContentValues();
        interestValues.put("user_id_key", connection.getId());
        interestValues.put("interest_name_key", interest.getName());
        interests.add(interestValues);
      }
    }
    return interests;
  }

  /**
   * Builds one row per linked source of a connection, copying code, name, id, display name and
   * profile URL. getSources() is iterated without a null check, so it must return a collection.
   */
  static ArrayList<ContentValues> buildSourcesValues(final ConnectConnection connection) {
    final ArrayList<ContentValues> sources = Lists.newArrayList();
    for (final ConnectConnectionSource source : connection.getSources()) {
      final ContentValues sourceValues = new ContentValues();
      sourceValues.put("user_id_key", connection.getId());
      sourceValues.put("code_key", source.getCode());
      sourceValues.put("name_key", source.getName());
      sourceValues.put("id_key", source.getId());
      sourceValues.put("display_name_key", source.getDisplayName());
      sourceValues.put("profile_url_key", source.getProfileUrl());
      sources.add(sourceValues);
    }
    return sources;
  }

  /**
   * Builds one row per source linked to the User. A null source list gives an empty result. Each
   * source must have a non-null last-update date, because both last_update_key and, as a fallback,
   * last_import_key read it.
   */
  public static ArrayList<ContentValues> buildSourcesValues(final User user) {
    final ArrayList<ContentValues> sources = Lists.newArrayList();
    if (user.getSources() != null) {
      for (final ConnectUserSource source : user.getSources()) {
        final ContentValues sourcesValues = new ContentValues();
        sourcesValues.put("user_id_key", user.getId());
        sourcesValues
                .put("source_code_key", source.getSourceCode() == null ? null : source.getSourceCode());
        sourcesValues.put("source_name_key", source.getSourceName() == null ? null : source.getSourceName());
        sourcesValues.put("auth_token_key", source.getAuthToken() == null ? null : source.getAuthToken());
        sourcesValues.put("last_update_key", source.getLastUpdate().getTime());
        sourcesValues.put("linked_key", source.getLinked());
        sourcesValues.put("active_key", source.getActive());
        sourcesValues.put("loading_key", source.getLoading());
        // When a source has never been imported, its last-update time is stored as the import
        // time, so last_import_key is never null for a row that is built.
        sourcesValues.put("last_import_key",
                source.getLastImport() != null ? source.getLastImport().getTime() : source.getLastUpdate().getTime());
        sourcesValues.put("data_available_key", source.getDataAvailable());

        // The prefix uses the id's string form directly. For user id 7 the string is "7&%", whose
        // hashCode is 54070.
        final String hash = user.getId() + "&%";
        // The source code's hashCode is added, or 0 when there is no code. With the example prefix
        // and a null code, unique_key is 54070, so every code-less source of the same user shares
        // that key.
        sourcesValues.put("unique_key",
                          hash.hashCode() + (source.getSourceCode() == null ? 0 : source.getSourceCode().hashCode()));

        sources.add(sourcesValues);
      }
    }
    return sources;
  }

  /**
   * Builds the base-city row for a connection, tagged location_type 0, or returns null when the
   * connection has no base city. Callers must handle the null instead of inserting it.
   */
  static ContentValues buildBaseCityValues(final ConnectConnection connection) {
    ContentValues contentValues;
    if (connection.getBaseCity() != null) {
      contentValues = new ContentValues();
      final ConnectLocation baseCity = connection.getBaseCity();

      contentValues.put("user_id_key", connection.getId());
      contentValues.put("connect_id_key",
                        connection.getConnectId() == null ? null : connection.getConnectId());
      contentValues.put("user_name_key", connection.getName());
      // 0 = base city
      contentValues.put("location_type_key", 0);
      contentValues.put("latitude_key", baseCity.getLatitude());
      contentValues.put("longitude_key", baseCity.getLongitude());
      contentValues.put("location_name_key",
                        baseCity.getName() == null ? null : baseCity.getName());
      contentValues.put("address_key", baseCity.getAddress() == null ? null : baseCity.getAddress());
      contentValues.put("source_key", baseCity.getSource() == null ? null : baseCity.getSource());
      contentValues.put("timestamp_key",
              baseCity.getTimestamp() == null ? null : baseCity.getTimestamp().getTime());
      contentValues.put("source_code_key",
                        baseCity.getSourceCode() == null ? null : baseCity.getSourceCode());
      // A user context of exactly "false" is stored as NULL, any other non-null string is stored
      // unchanged, and a null context stays NULL. For example "home" is kept, while "false" is
      // dropped.
      contentValues.put("location_user_context_key",
                        baseCity.getUserContext() != null && baseCity.getUserContext().equals("false") ? null : baseCity.getUserContext() != null ? baseCity.getUserContext() : null);
      contentValues.put("link_key",
                        baseCity.getLink() == null ? null : baseCity.getLink());
      // The profile picture belongs to the connection, not the location, so every location row
      // repeats the owner's picture URL.
      contentValues.put("profile_pic_url_key",
              connection.getProfilePictureUrlForDatabase() != null ? connection.getProfilePictureUrlForDatabase() : null);
      // The primary media column gets the first available image URL from the location's media,
      // picked by getImageFromCheckin.
      contentValues.put("media_primary_key",
                        getImageFromCheckin(baseCity != null ? baseCity.getConnectMedia() : null));
      // Mixes the owner id and name with the location hash: (id + "&%" + name).hashCode() * 19 +
      // baseCity.hashCode() * 31, in wrapping int arithmetic. Renaming a connection or changing
      // the location's hashCode changes the key.
      final String hash = connection.getId() + "&%" + connection.getName();
      contentValues.put("unique_key", hash.hashCode() * 19 + baseCity.hashCode() * 31);
    } else {
      contentValues = null;
    }
    return contentValues;
  }

  /**
   * User counterpart of the connection base-city builder. It is tagged type 0, returns null when
   * there is no base city, and writes no connect_id_key. The owner's name and picture come from
   * the User.
   */
  public static ContentValues buildBaseCityValues(final User user) {
    ContentValues contentValues;
    if (user.getBaseCity() != null) {
      contentValues = new ContentValues();
      final ConnectLocation baseCity = user.getBaseCity();

      contentValues.put("user_id_key", user.getId());
      contentValues.put("user_name_key", user.getUsersName());
      // 0 = base city
      contentValues.put("location_type_key", 0);
      contentValues.put("latitude_key", baseCity.getLatitude());
      contentValues.put("longitude_key", baseCity.getLongitude());
      contentValues.put("location_name_key",
                        baseCity.getName() == null ? null : baseCity.getName());
      contentValues.put("address_key", baseCity.getAddress() == null ? null : baseCity.getAddress());
      contentValues.put("source_key", baseCity.getSource() == null ? null : baseCity.getSource());
      contentValues.put("timestamp_key",
              baseCity.getTimestamp() == null ? null : baseCity.getTimestamp().getTime());
      contentValues.put("source_code_key",
                        baseCity.getSourceCode() == null ? null : baseCity.getSourceCode());
      contentValues.put("location_user_context_key",
                        baseCity.getUserContext() != null && baseCity.getUserContext().equals("false") ? null : baseCity.getUserContext() != null ? baseCity.getUserContext() : null);
      contentValues.put("link_key",
                        baseCity.getLink() == null ? null : baseCity.getLink());
      contentValues.put("profile_pic_url_key",
              user.getProfileImageUrlForDatabase() != null ? user.getProfileImageUrlForDatabase() : null);
      contentValues.put("media_primary_key",
                        getImageFromCheckin(baseCity != null ? baseCity.getConnectMedia() : null));
      // Same key formula as the connection variant, built from the user id and the user's name.
      final String hash = user.getId() + "&%" + user.getUsersName();
      contentValues.put("unique_key", hash.hashCode() * 19 + baseCity.hashCode() * 31);
    } else {
      contentValues = null;
    }
    return contentValues;
  }

  /**
   * Builds the most-recent check-in row for a connection, tagged location_type 1, or returns null
   * when there is none. The check-in must carry a non-null duration, because its time is read
   * without a check. This variant writes no end time or check-in duration columns.
   */
  static ContentValues buildMostRecentCheckinValues(final ConnectConnection connection) {
    ContentValues contentValues;
    if (connection.getRecentCheckin() != null) {
      contentValues = new ContentValues();
      final ConnectLocation recentCheckin = connection.getRecentCheckin();

      contentValues.put("user_id_key", connection.getId());
      contentValues.put("connect_id_key",
                        connection.getConnectId() == null ? null : connection.getConnectId());
      contentValues.put("user_name_key",
                        connection.getName() == null ? null : connection.getName());
      // 1 = most recent check-in
      contentValues.put("location_type_key", 1);
      contentValues.put("latitude_key", recentCheckin.getLatitude());
      contentValues.put("longitude_key", recentCheckin.getLongitude());
      contentValues.put("location_name_key",
                        recentCheckin.getName() == null ? null : recentCheckin.getName());
      contentValues.put("address_key",
                        recentCheckin.getAddress() == null ? null : recentCheckin.getAddress());
      contentValues.put("source_key",
                        recentCheckin.getSource() == null ? null : recentCheckin.getSource());
      contentValues.put("timestamp_key",
              recentCheckin.getTimestamp() == null ? null : recentCheckin.getTimestamp().getTime());
      contentValues.put("source_code_key",
                        recentCheckin.getSourceCode() == null ? null : recentCheckin.getSourceCode());
      contentValues.put("location_user_context_key",
                        recentCheckin.getUserContext() != null && recentCheckin.getUserContext().equals("false") ? null : recentCheckin.getUserContext() != null ? recentCheckin.getUserContext() : null);
      contentValues.put("link_key",
                        recentCheckin.getLink() == null ? null : recentCheckin.getLink());
      contentValues.put("profile_pic_url_key",
              connection.getProfilePictureUrlForDatabase() != null ? connection.getProfilePictureUrlForDatabase() : null);

      contentValues.put("media_primary_key",
                        getImageFromCheckin(recentCheckin != null ? recentCheckin.getConnectMedia() : null));
      // Duration is stored as the epoch-millisecond value of a Date object returned by
      // getDuration.
      contentValues.put("location_duration_key", recentCheckin.getDuration().getTime());
      contentValues.put("event_id_key", recentCheckin.getEvent_id());
      // unique_key is (id + "&%").hashCode() + checkin.hashCode() * 23. The factor 23 differs from
      // the 17 used for past check-ins and the 29 used for the current location, so the same
      // location usually gets different keys in different roles.
      final String hash = connection.getId() + "&%";
      contentValues
              .put("unique_key", hash.hashCode() + recentCheckin.hashCode() * 23);
    } else {
      contentValues = null;
    }
    return contentValues;
  }

  /**
   * Picks the image URL for a location's media in order of preference: primary image, then
   * standard resolution, then low resolution. It returns null when the media is null or none of
   * the three yields a URL.
   */
  public static String getImageFromCheckin(ConnectMedia connectMedia) {
    String imgStr = null;
    if (connectMedia != null) {
      imgStr = connectMedia.getPrimaryImage() != null ? connectMedia.getPrimaryImage().getUrl() : null;
      // Falling through also happens when an image object exists but its URL is null. For example,
      // a primary image with a null URL plus a standard-resolution image "s.jpg" returns "s.jpg".
      if (imgStr == null) {
        imgStr = connectMedia.getStandardResolution() != null
                ? connectMedia.getStandardResolution().getUrl() :
                null;
      }
      if (imgStr == null) {
        imgStr = connectMedia.getLowResolution() != null ? connectMedia.getLowResolution().getUrl() : null;
      }
    }
    return imgStr;
  }

  /**
   * User counterpart of the recent check-in builder, tagged type 1, which returns null when
   * absent. It adds end_timestamp_key and check_in_duration_key, and takes connect_id_key from
   * getCuid().
   */
  public static ContentValues buildMostRecentCheckinValues(final User user) {
    ContentValues contentValues;
    if (user.getRecentCheckin() != null) {
      contentValues = new ContentValues();
      final ConnectLocation recentCheckin = user.getRecentCheckin();

      contentValues.put("user_id_key", user.getId());
      contentValues.put("connect_id_key", user.getCuid());
      contentValues.put("user_name_key",
                        user.getUsersName() == null ? null : user.getUsersName());
      // 1 = most recent check-in
      contentValues.put("location_type_key", 1);
      contentValues.put("latitude_key", recentCheckin.getLatitude());
      contentValues.put("longitude_key", recentCheckin.getLongitude());
      contentValues.put("location_name_key",
                        recentCheckin.getName() == null ? null : recentCheckin.getName());
      contentValues.put("address_key",
                        recentCheckin.getAddress() == null ? null : recentCheckin.getAddress());
      contentValues.put("source_key",
                        recentCheckin.getSource() == null ? null : recentCheckin.getSource());
      contentValues.put("timestamp_key",
              recentCheckin.getTimestamp() == null ? null : recentCheckin.getTimestamp().getTime());
      contentValues.put("source_code_key",
                        recentCheckin.getSourceCode() == null ? null : recentCheckin.getSourceCode());
      contentValues.put("location_user_context_key",
                        recentCheckin.getUserContext() != null && recentCheckin.getUserContext().equals("false") ? null : recentCheckin.getUserContext() != null ? recentCheckin.getUserContext() : null);
      contentValues.put("link_key",
                        recentCheckin.getLink() == null ? null : recentCheckin.getLink());
      contentValues.put("profile_pic_url_key",
              user.getProfileImageUrlForDatabase() != null ? user.getProfileImageUrlForDatabase() : null);

      contentValues.put("media_primary_key",
                        getImageFromCheckin(recentCheckin != null ? recentCheckin.getConnectMedia() : null));
      contentValues.put("location_duration_key", recentCheckin.getDuration().getTime());
      contentValues.put("event_id_key", recentCheckin.getEvent_id());
      // A missing end time is stored as 0, not NULL, so readers treat 0 as meaning no end time.
      contentValues.put("end_timestamp_key",
              recentCheckin.getEndTime() == null ? 0 : recentCheckin.getEndTime().getTime());
      contentValues.put("check_in_duration_key", recentCheckin.getCheckInDuration());
      // Same formula as the connection variant: (id + "&%").hashCode() + checkin.hashCode() * 23.
      final String unique = user.getId() + "&%";
      contentValues
              .put("unique_key", unique.hashCode() + recentCheckin.hashCode() * 23);
    } else {
      contentValues = null;
    }
    return contentValues;
  }

  /**
   * Builds a location row straight from a standalone ConnectLocation. The owner id, connect id,
   * name, picture, location type and media URL are all read from the location itself, not from a
   * parent User or connection. The argument and its duration must be non-null, and a row is always
   * returned.
   */
  public static ContentValues buildCheckInValues(final ConnectLocation checkIn) {
    ContentValues contentValues;
    contentValues = new ContentValues();

    contentValues.put("user_id_key", checkIn.getUserId());
    contentValues.put("connect_id_key", checkIn.getConnectId());
    contentValues.put("user_name_key", checkIn.getUserName());
    // Unlike the other builders, which hard-code 0 to 3, the type discriminator comes from the
    // location object, so the caller must have set it.
    contentValues.put("location_type_key", checkIn.getLocationTypeKey());
    contentValues.put("latitude_key", checkIn.getLatitude());
    contentValues.put("longitude_key", checkIn.getLongitude());
    contentValues.put("location_name_key", checkIn.getName() == null ? null : checkIn.getName());
    contentValues.put("address_key", checkIn.getAddress() == null ? null : checkIn.getAddress());
    contentValues.put("source_key", checkIn.getSource() == null ? null : checkIn.getSource());
    contentValues.put("timestamp_key",
            checkIn.getTimestamp() == null ? null : checkIn.getTimestamp().getTime());
    contentValues.put("source_code_key",
                      checkIn.getSourceCode() == null ? null : checkIn.getSourceCode());
    contentValues
            .put("location_user_context_key",
                 checkIn.getUserContext() != null && checkIn.getUserContext().equals("false") ? null : checkIn.getUserContext() != null ? checkIn.getUserContext() : null);
    contentValues.put("link_key", checkIn.getLink() == null ? null : checkIn.getLink());
    contentValues.put("profile_pic_url_key", checkIn.getProfilePictureUrl());
    contentValues.put("media_primary_key", checkIn != null ? checkIn.getPrimaryMediaUrl() : null);
    contentValues.put("location_duration_key", checkIn.getDuration().getTime());
    contentValues.put("event_id_key", checkIn.getEvent_id());
    // The key depends only on the location's hashCode times 17, with no owner prefix. Two owners'
    // rows for equal locations therefore collide, and the key differs from the one
    // buildPastCheckinsValues gives the same location.
    contentValues.put("unique_key", checkIn.hashCode() * 17);
    contentValues.put("end_timestamp_key",
            checkIn.getEndTime() == null ? 0 : checkIn.getEndTime().getTime());
    contentValues.put("check_in_duration_key", checkIn.getCheckInDuration());
    return contentValues;
  }

  /**
   * Builds rows for a connection's past check-ins followed by its current check-ins, all tagged
   * location_type 2. Each list is skipped when null. Every entry needs a non-null duration.
   */
  static ArrayList<ContentValues> buildPastCheckinsValues(final ConnectConnection connection) {
    final ArrayList<ContentValues> pastLocations = Lists.newArrayList();

    if (connection.getPastCheckins() != null) {
      for (final ConnectLocation pastLocation : connection.getPastCheckins()) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("user_id_key", connection.getId());
        contentValues.put("connect_id_key",
                          connection.getConnectId() == null ? null : connection.getConnectId());
        contentValues.put("user_name_key",
                          connection.getName() == null ? null : connection.getName());
        // 2 = past check-in
        contentValues.put("location_type_key", 2);
        contentValues.put("latitude_key", pastLocation.getLatitude());
        contentValues.put("longitude_key", pastLocation.getLongitude());
        contentValues.put("location_name_key",
                          pastLocation.getName() == null ? null : pastLocation.getName());
        contentValues.put("address_key",
                          pastLocation.getAddress() == null ? null : pastLocation.getAddress());
        contentValues.put("source_key",
                          pastLocation.getSource() == null ? null : pastLocation.getSource());
        contentValues.put("timestamp_key",
                pastLocation.getTimestamp() == null ? null : pastLocation.getTimestamp().getTime());
        contentValues.put("source_code_key",
                          pastLocation.getSourceCode() == null ? null : pastLocation.getSourceCode());
        contentValues.put("location_user_context_key",
                          pastLocation.getUserContext() != null && pastLocation.getUserContext().equals("false") ? null : pastLocation.getUserContext() != null ? pastLocation
                                  .getUserContext() :
                                  null);
        contentValues.put("link_key",
                          pastLocation.getLink() == null ? null : pastLocation.getLink());
        contentValues.put("profile_pic_url_key",
                          connection.getProfilePictureUrlForDatabase() == null ? null : connection
                          .getProfilePictureUrlForDatabase());
        contentValues.put("media_primary_key",
                          getImageFromCheckin(pastLocation != null ? pastLocation.getConnectMedia() : null));
        contentValues.put("location_duration_key", pastLocation.getDuration().getTime());
        contentValues.put("event_id_key", pastLocation.getEvent_id());
        contentValues.put("end_timestamp_key",
                          pastLocation.getEndTime() == null ? 0 : pastLocation.getEndTime().getTime());
        contentValues.put("check_in_duration_key", pastLocation.getCheckInDuration());
        final String hash = connection.getId() + "&%";
        // unique_key is (id + "&%").hashCode() + location.hashCode() * 17. For id 7, with prefix
        // hash 54070, and a location hashCode of 100, the key is 55770.
        contentValues.put("unique_key", hash.hashCode() + pastLocation.hashCode() * 17);

        pastLocations.add(contentValues);
      }
    }
    // Current check-ins are appended after past ones and use the same columns, type and key
    // formula. A location present in both lists with equal hashCode therefore produces two rows
    // with identical unique_key values.
    if (connection.getCurrentCheckins() != null) {
      for (final ConnectLocation pastLocation : connection.getCurrentCheckins()) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("user_id_key", connection.getId());
        contentValues.put("connect_id_key",
                          connection.getConnectId() == null ? null : connection.getConnectId());
        contentValues.put("user_name_key",
                          connection.getName() == null ? null : connection.getName());
        // current check-ins are stored as past check-ins (2)
        contentValues.put("location_type_key", 2);
        contentValues.put("latitude_key", pastLocation.getLatitude());
        contentValues.put("longitude_key", pastLocation.getLongitude());
        contentValues.put("location_name_key",
                          pastLocation.getName() == null ? null : pastLocation.getName());
        contentValues.put("address_key",
                          pastLocation.getAddress() == null ? null : pastLocation.getAddress());
        contentValues.put("source_key",
                          pastLocation.getSource() == null ? null : pastLocation.getSource());
        contentValues.put("timestamp_key",
                pastLocation.getTimestamp() == null ? null : pastLocation.getTimestamp().getTime());
        contentValues.put("source_code_key",
                          pastLocation.getSourceCode() == null ? null : pastLocation.getSourceCode());
        contentValues.put("location_user_context_key",
                          pastLocation.getUserContext() != null && pastLocation.getUserContext().equals("false") ? null : pastLocation.getUserContext() != null ? pastLocation
                                  .getUserContext() :
                                  null);
        contentValues.put("link_key",
                          pastLocation.getLink() == null ? null : pastLocation.getLink());
        contentValues.put("profile_pic_url_key",
                          connection.getProfilePictureUrlForDatabase() == null ? null : connection
                          .getProfilePictureUrlForDatabase());
        contentValues.put("media_primary_key",
                          getImageFromCheckin(pastLocation != null ? pastLocation.getConnectMedia() : null));
        contentValues.put("location_duration_key", pastLocation.getDuration().getTime());
        contentValues.put("event_id_key", pastLocation.getEvent_id());
        contentValues.put("end_timestamp_key",
                          pastLocation.getEndTime() == null ? 0 : pastLocation.getEndTime().getTime());
        contentValues.put("check_in_duration_key", pastLocation.getCheckInDuration());

        final String hash = connection.getId() + "&%";
        contentValues.put("unique_key", hash.hashCode()
                + pastLocation.hashCode() * 17);

        pastLocations.add(contentValues);
      }
    }

    return pastLocations;
  }

  /**
   * User counterpart of the past check-ins builder. It handles only the past list, not current
   * check-ins, tags each row type 2, and writes end time and check-in duration like the connection
   * version.
   */
  public static ArrayList<ContentValues> buildPastCheckinsValues(final User user) {
    final ArrayList<ContentValues> pastLocations = Lists.newArrayList();
    if (user.getPastCheckins() != null) {
      for (final ConnectLocation pastLocation : user.getPastCheckins()) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("user_id_key", user.getId());
        contentValues.put("connect_id_key", user.getCuid());
        contentValues.put("user_name_key",
                          user.getUsersName() == null ? null : user.getUsersName());
        // 2 = past check-in
        contentValues.put("location_type_key", 2);
        contentValues.put("latitude_key", pastLocation.getLatitude());
        contentValues.put("longitude_key", pastLocation.getLongitude());
        contentValues.put("location_name_key",
                          pastLocation.getName() == null ? null : pastLocation.getName());
        contentValues.put("address_key",
                          pastLocation.getAddress() == null ? null : pastLocation.getAddress());
        contentValues.put("source_key",
                          pastLocation.getSource() == null ? null : pastLocation.getSource());
        contentValues.put("timestamp_key",
                pastLocation.getTimestamp() == null ? null : pastLocation.getTimestamp().getTime());
        contentValues.put("source_code_key",
                          pastLocation.getSourceCode() == null ? null : pastLocation.getSourceCode());
        contentValues.put("location_user_context_key",
                          pastLocation.getUserContext() != null && pastLocation.getUserContext().equals("false") ? null : pastLocation.getUserContext() != null ? pastLocation
                                  .getUserContext() :
                                  null);
        contentValues.put("link_key",
                          pastLocation.getLink() == null ? null : pastLocation.getLink());
        contentValues.put("profile_pic_url_key",
                          user.getProfileImageUrlForDatabase() == null ? null : user
                          .getProfileImageUrlForDatabase());
        contentValues.put("media_primary_key",
                          getImageFromCheckin(pastLocation != null ? pastLocation.getConnectMedia() : null));
        contentValues.put("location_duration_key", pastLocation.getDuration().getTime());
        contentValues.put("event_id_key", pastLocation.getEvent_id());
        contentValues.put("end_timestamp_key",
                          pastLocation.getEndTime() == null ? 0 : pastLocation.getEndTime().getTime());
        contentValues.put("check_in_duration_key", pastLocation.getCheckInDuration());
        final String hash = user.getId() + "&%";
        contentValues.put("unique_key", hash.hashCode() + pastLocation.hashCode() * 17);
        pastLocations.add(contentValues);
      }
    }
    return pastLocations;
  }

  /**
   * Builds the User's current-location row, tagged location_type 3, or returns null when there is
   * no current location. It writes no connect id, event id, end time or check-in duration.
   */
  public static ContentValues buildCurrentCityValues(final User user) {
    ContentValues contentValues;
    if (user.getCurrentLocation() != null) {
      contentValues = new ContentValues();
      final ConnectLocation currentLoc = user.getCurrentLocation();

      contentValues.put("user_id_key", user.getId());
      contentValues.put("user_name_key", user.getUsersName());
      // 3 = current location
      contentValues.put("location_type_key", 3);
      contentValues.put("latitude_key", currentLoc.getLatitude());
      contentValues.put("longitude_key", currentLoc.getLongitude());
      contentValues.put("location_name_key",
                        currentLoc.getName() == null ? null : currentLoc.getName());
      contentValues.put("address_key",
                        currentLoc.getAddress() == null ? null : currentLoc.getAddress());
      contentValues.put("source_key",
                        currentLoc.getSource() == null ? null : currentLoc.getSource());
      contentValues.put("timestamp_key",
              currentLoc.getTimestamp() == null ? null : currentLoc.getTimestamp().getTime());
      contentValues.put("source_code_key",
                        currentLoc.getSourceCode() == null ? null : currentLoc.getSourceCode());
      contentValues.put("location_user_context_key",
                        currentLoc.getUserContext() != null && currentLoc.getUserContext().equals("false") ? null : currentLoc.getUserContext() != null ? currentLoc.getUserContext()
                                                                                                                                                            : null);
      contentValues.put("link_key",
                        currentLoc.getLink() == null ? null : currentLoc.getLink());
      contentValues.put("profile_pic_url_key",
              user.getProfileImageUrlForDatabase() != null ? user.getProfileImageUrlForDatabase() : null);
      contentValues.put("media_primary_key",
                        getImageFromCheckin(currentLoc != null ? currentLoc.getConnectMedia() : null));
      // Unlike the check-in builders, a missing duration is tolerated here and stored as 0.
      contentValues.put("location_duration_key",
              currentLoc.getDuration() == null ? 0 : currentLoc.getDuration().getTime());
      final String hash = user.getId() + "&%";
      // The factor 29 keeps current-location keys apart from check-in keys for the same owner and
      // location: (id + "&%").hashCode() + location.hashCode() * 29.
      contentValues.put("unique_key",
                        hash.hashCode() + currentLoc.hashCode() * 29);

    } else {
      contentValues = null;
    }
    return contentValues;
  }

  /**
   * Builds one row per work entry with company name and position, and returns an empty list when
   * the history is null.
   */
  static ArrayList<ContentValues> buildWorksValues(final ConnectConnection connection) {
    final ArrayList<ContentValues> works = Lists.newArrayList();
    if (connection.getWorkHistory() != null) {
      for (final ConnectWork connectWork : connection.getWorkHistory()) {
        final ContentValues workValues = new ContentValues();
        workValues.put("user_id_key", connection.getId());
        workValues.put("name_key", connectWork.getName() == null ? null : connectWork.getName());
        workValues.put("position_key",
                       connectWork.getPosition() == null ? null : connectWork.getPosition());
        final String hash = connection.getId() + "&%";
        // The work object's hashCode is added unscaled, so the key is (id + "&%").hashCode() +
        // work.hashCode(). Equal work entries for the same owner share a key.
        workValues.put("unique_key", hash.hashCode() + connectWork.hashCode());
        works.add(workValues);
      }
    }
    return works;
  }

  /**
   * User counterpart of the work builder, with the same columns and the same key formula.
   */
  public static ArrayList<ContentValues> buildWorksValues(final User user) {
    final ArrayList<ContentValues> works = Lists.newArrayList();
    if (user.getWorkHistory() != null) {
      for (final ConnectWork connectWork : user.getWorkHistory()) {
        final ContentValues workValues = new ContentValues();
        workValues.put("user_id_key", user.getId());
        workValues.put("name_key", connectWork.getName() == null ? null : connectWork.getName());
        workValues.put("position_key",
                       connectWork.getPosition() == null ? null : connectWork.getPosition());
        final String hash = user.getId() + "&%";
        workValues.put("unique_key", hash.hashCode() + connectWork.hashCode());
        works.add(workValues);
      }
    }
    return works;
  }

  /**
   * Builds one row per education entry with name and type. The unique key is (id +
   * "&%").hashCode() + education.hashCode(), unscaled like the work rows.
   */
  static ArrayList<ContentValues> buildEducationsValues(final ConnectConnection connection) {
    final ArrayList<ContentValues> educations = Lists.newArrayList();
    if (connection.getEducations() != null) {
      for (final ConnectEducation connectEducation : connection.getEducations()) {
        final ContentValues educationValues = new ContentValues();
        educationValues.put("user_id_key", connection.getId());
        educationValues
                .put("name_key", connectEducation.getName() == null ? null : connectEducation.getName());
        educationValues
                .put("type_key", connectEducation.getType() == null ? null : connectEducation.getType());
        final String hash = connection.getId() + "&%";
        educationValues.put("unique_key", hash.hashCode() + connectEducation.hashCode());
        educations.add(educationValues);
      }
    }
    return educations;
  }

  /**
   * User counterpart of the education builder, with the same columns and key formula.
   */
  public static ArrayList<ContentValues> buildEducationsValues(final User user) {
    final ArrayList<ContentValues> educations = Lists.newArrayList();
    if (user.getEducations() != null) {
      for (final ConnectEducation connectEducation : user.getEducations()) {
        final ContentValues educationValues = new ContentValues();
        educationValues.put("user_id_key", user.getId());
        educationValues
                .put("name_key", connectEducation.getName() == null ? null : connectEducation.getName());
        educationValues
                .put("type_key", connectEducation.getType() == null ? null : connectEducation.getType());
        final String hash = user.getId() + "&%";
        educationValues.put("unique_key", hash.hashCode() + connectEducation.hashCode());
        educations.add(educationValues);
      }
    }
    return educations;
  }

  /**
   * Builds the group preview row. It holds id and name, the group's own lede chat message and lede
   * wall post when present, up to a fixed number of sample member names and photos, and the group
   * flags and timestamps. Both lede objects must have a non-null message type, because its value
   * is read without a check.
   */
  public static ContentValues buildSimpleGroupValues(ConnectGroup connectGroup) {
    final ContentValues simpleGroupValues = new ContentValues();

    simpleGroupValues.put("connect_group_group_id_key", connectGroup.getGroupId());
    simpleGroupValues.put("connect_group_group_name_key", connectGroup.getGroupName());

    // Get lede message
    final ConnectChatMessage ledeMessage = connectGroup.getLedeMessage();
    // When there is no lede message, its eight columns are left out of the ContentValues rather
    // than nulled, so an update keeps whatever lede was stored before.
    if (ledeMessage != null) {
      simpleGroupValues.put("connect_group_preview_lede_message_id_key", ledeMessage.getMessageId());
      simpleGroupValues.put("connect_group_preview_lede_message_user_id_key", ledeMessage.getConnectUserId());
      simpleGroupValues.put("connect_group_preview_lede_message_username", ledeMessage.getUsername());
      simpleGroupValues.put("connect_group_preview_lede_message_user_profile_pic_key", ledeMessage.getProfilePhotoUrl());
      simpleGroupValues.put("connect_group_preview_lede_message_timestamp_key", ledeMessage.getLongTimeStamp());
      simpleGroupValues.put("connect_group_preview_lede_message_content_key", ledeMessage.getMessageContent());
      simpleGroupValues.put("connect_group_preview_lede_message_content_type_key", ledeMessage.getMessageType()
              .getValue());
      simpleGroupValues.put("connect_group_preview_lede_message_system_key", ledeMessage.isSystem());
    }

    // Get lede wall post
    final ConnectChatMessage ledeWallPost = connectGroup.getLedeWallPost();
    if (ledeWallPost != null) {
      simpleGroupValues.put("connect_group_preview_lede_wall_post_id_key", ledeWallPost.getMessageId());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_user_id_key", ledeWallPost.getConnectUserId());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_username", ledeWallPost.getUsername());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_user_profile_pic_key", ledeWallPost.getProfilePhotoUrl());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_timestamp_key", ledeWallPost.getLongTimeStamp());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_content_key", ledeWallPost.getMessageContent());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_content_type_key", ledeWallPost.getMessageType()
              .getValue());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_system_key", ledeWallPost.isSystem());
    }

    // Get sample usernames/profile photos
    final List<GroupMember> groupMembers = connectGroup.getMembers();
    if (groupMembers != null) {
      for (final GroupMember groupMember : groupMembers) {
        if (groupMember != null) {
          // indexOf returns the first position whose element is equal, so a duplicated member
          // writes into the first occurrence's slot, not its own. A null member is skipped but
          // still takes up its position, leaving that slot unset.
          final int index = groupMembers.indexOf(groupMember);
          // The key list holds pairs in the order username, photo URL, so member i uses keys 2i
          // and 2i+1. With six keys, members 0 to 2 fill pairs (0,1), (2,3) and (4,5); member 3
          // gives 6, which is not below 6, so it is dropped.
          if (index * 2 < ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.size()) {
            simpleGroupValues.put(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(index * 2),
                    groupMember.getUsername());
            simpleGroupValues.put(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(index * 2 + 1),
                    groupMember.getProfilePhotoUrl());
          }
        }
      }
    }

    // Get group details
    simpleGroupValues.put("connect_group_group_type_key", connectGroup.getType());
    simpleGroupValues.put("connect_group_group_open_key", connectGroup.getOpen());
    simpleGroupValues.put("connect_group_group_admin_key", connectGroup.getAdmin());
    simpleGroupValues.put("connect_group_group_chat_key", connectGroup.isChat());
    simpleGroupValues.put("connect_group_group_wall_key", connectGroup.isWall());
    simpleGroupValues.put("connect_group_group_rtl_key", connectGroup.isSharingRTL());
    simpleGroupValues.put("connect_group_group_created_key", connectGroup.getCreated());
    simpleGroupValues.put("connect_group_group_updated_key", connectGroup.getUpdated());
    simpleGroupValues.put("connect_group_group_status_messages_key", connectGroup.getStatusMessages());
    simpleGroupValues.put("connect_group_group_status_posts_key", connectGroup.getStatusPosts());

    return simpleGroupValues;
  }

  /**
   * Same preview row as buildSimpleGroupValues, except that the lede wall post comes from the
   * given message instead of the group. A null message leaves the wall-post columns out even if
   * the group has its own lede wall post.
   */
  public static ContentValues buildSimpleGroupValuesWithLedeWallPost(ConnectGroup connectGroup,
                                                                     ConnectChatMessage connectChatMessage) {
    final ContentValues simpleGroupValues = new ContentValues();

    simpleGroupValues.put("connect_group_group_id_key", connectGroup.getGroupId());
    simpleGroupValues.put("connect_group_group_name_key", connectGroup.getGroupName());
    // The RTL flag is written here at the start rather than among the group details further down.
    // The resulting ContentValues is the same either way, since each key is put only once.
    simpleGroupValues.put("connect_group_group_rtl_key", connectGroup.isSharingRTL());

    // Get lede message
    final ConnectChatMessage ledeMessage = connectGroup.getLedeMessage();
    if (ledeMessage != null) {
      simpleGroupValues.put("connect_group_preview_lede_message_id_key", ledeMessage.getMessageId());
      simpleGroupValues.put("connect_group_preview_lede_message_user_id_key", ledeMessage.getConnectUserId());
      simpleGroupValues.put("connect_group_preview_lede_message_username", ledeMessage.getUsername());
      simpleGroupValues.put("connect_group_preview_lede_message_user_profile_pic_key", ledeMessage.getProfilePhotoUrl());
      simpleGroupValues.put("connect_group_preview_lede_message_timestamp_key", ledeMessage.getLongTimeStamp());
      simpleGroupValues.put("connect_group_preview_lede_message_content_key", ledeMessage.getMessageContent());
      simpleGroupValues.put("connect_group_preview_lede_message_content_type_key", ledeMessage.getMessageType()
              .getValue());
      simpleGroupValues.put("connect_group_preview_lede_message_system_key", ledeMessage.isSystem());
    }

    // Get lede wall post
    final ConnectChatMessage ledeWallPost = connectChatMessage;
    if (ledeWallPost != null) {
      simpleGroupValues.put("connect_group_preview_lede_wall_post_id_key", ledeWallPost.getMessageId());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_user_id_key", ledeWallPost.getConnectUserId());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_username", ledeWallPost.getUsername());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_user_profile_pic_key", ledeWallPost.getProfilePhotoUrl());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_timestamp_key", ledeWallPost.getLongTimeStamp());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_content_key", ledeWallPost.getMessageContent());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_content_type_key", ledeWallPost.getMessageType()
              .getValue());
      simpleGroupValues.put("connect_group_preview_lede_wall_post_system_key", ledeWallPost.isSystem());
    }

    // Get sample usernames/profile photos
    final List<GroupMember> groupMembers = connectGroup.getMembers();
    if (groupMembers != null) {
      for (final GroupMember groupMember : groupMembers) {
        if (groupMember != null) {
          final int index = groupMembers.indexOf(groupMember);
          if (index * 2 < ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.size()) {
            simpleGroupValues.put(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(index * 2),
                    groupMember.getUsername());
            simpleGroupValues.put(ConnectGroupPreview.SAMPLING_USERS_IN_GROUP_KEYS.get(index * 2 + 1),
                    groupMember.getProfilePhotoUrl());
          }
        }
      }
    }

    // Get group details
    simpleGroupValues.put("connect_group_group_type_key", connectGroup.getType());
    simpleGroupValues.put("connect_group_group_open_key", connectGroup.getOpen());
    simpleGroupValues.put("connect_group_group_admin_key", connectGroup.getAdmin());
    simpleGroupValues.put("connect_group_group_chat_key", connectGroup.isChat());
    simpleGroupValues.put("connect_group_group_wall_key", connectGroup.isWall());
    simpleGroupValues.put("connect_group_group_created_key", connectGroup.getCreated());
    simpleGroupValues.put("connect_group_group_updated_key", connectGroup.getUpdated());
    simpleGroupValues.put("connect_group_group_status_messages_key", connectGroup.getStatusMessages());
    simpleGroupValues.put("connect_group_group_status_posts_key", connectGroup.getStatusPosts());

    return simpleGroupValues;
  }

  /**
   * Builds one row per non-null group member; null entries produce no row. The list itself must be
   * non-null. Every row carries type, ids, photo, adder and base city. isMember() then decides
   * which extra columns are filled: membership details for joined members, or contact and invite
   * timing for the rest.
   */
  public static ArrayList<ContentValues> buildGroupMembersValues(List<GroupMember> groupMembers) {
    final ArrayList<ContentValues> groupMemberValues = Lists.newArrayList();

    for (final GroupMember groupMember : groupMembers) {
      final ContentValues memberValuesContent = new ContentValues();
      if (groupMember != null) {
        memberValuesContent.put("group_member_type_key", groupMember.getType());
        memberValuesContent.put("group_member_id_key", groupMember.getMemberId());
        memberValuesContent.put("group_member_group_id_key", groupMember.getGroupId());
        memberValuesContent.put("group_member_user_id_key", groupMember.getUserId());
        memberValuesContent.put("group_member_profile_photo_url_key", groupMember.getProfilePhotoUrl());
        memberValuesContent.put("group_member_added_by_key", groupMember.getAddedBy());

        // Joined members get user type, username, push settings and creation time. Non-members get
        // the connection's id, name, phone, email and sent/expires values. Columns from the other
        // branch are left out of the row.
        if (groupMember.isMember()) {

          memberValuesContent.put("group_member_user_type_key", groupMember.getUserType());
          memberValuesContent.put("group_member_username_key", groupMember.getUsername());
          memberValuesContent.put("group_member_push_messages_key", groupMember.getPushMessages());
          memberValuesContent.put("group_member_posts_key", groupMember.getPushPosts());
          memberValuesContent.put("group_member_created_key", groupMember.getCreated());
          memberValuesContent.put("group_member_connection_base_city_key", groupMember.getConnectionBaseCity());

        } else {
          memberValuesContent.put("group_member_connection_id_key", groupMember.getConnectionId());
          memberValuesContent.put("group_member_connection_name_key", groupMember.getConnectionName());
          memberValuesContent.put("group_member_connection_base_city_key", groupMember.getConnectionBaseCity());
          memberValuesContent.put("group_member_connection_phone_key", groupMember.getConnectionPhone());
          memberValuesContent.put("group_member_connection_email_key", groupMember.getConnectionEmail());
          memberValuesContent.put("group_member_sent_key", groupMember.getSent());
          memberValuesContent.put("group_member_expires_key", groupMember.getExpires());
        }

        groupMemberValues.add(memberValuesContent);
      }
    }

    return groupMemberValues;
  }

  /**
   * Builds the single row for a wall post, copying ids, text, image, location and status fields as
   * returned. Comments are stored separately by buildPostCommentsValues.
   */
  public static ContentValues buildSimplePostValues(WallPost wallPost) {
    final ContentValues wallPostValues = new ContentValues();

    wallPostValues.put("wall_post_id_key", wallPost.getPostId());
    wallPostValues.put("wall_post_group_id_key", wallPost.getGroupId());
    wallPostValues.put("wall_post_user_id_key", wallPost.getUserId());
    wallPostValues.put("wall_post_text_key", wallPost.getText());
    wallPostValues.put("wall_post_image_key", wallPost.getImage());
    wallPostValues.put("wall_post_location_latitude_key", wallPost.getLocationLatitude());
    wallPostValues.put("wall_post_location_longitude_key", wallPost.getLocationLongitude());
    wallPostValues.put("wall_post_location_name_key", wallPost.getLocationName());
    wallPostValues.put("wall_post_created_key", wallPost.getCreated());
    wallPostValues.put("wall_post_status_key", wallPost.getStatus());

    return wallPostValues;
  }

  /**
   * Builds one row per comment of a wall post, each linked to its post by
   * post_comment_post_id_key. getComments() must return a non-null collection, since it is
   * iterated without a check.
   */
  public static ArrayList<ContentValues> buildPostCommentsValues(WallPost wallPost) {
    final ArrayList<ContentValues> postComments = Lists.newArrayList();

    for (final PostComment wallPostComment : wallPost.getComments()) {
      ContentValues commentValues = new ContentValues();

      commentValues.put("post_comment_id_key", wallPostComment.getCommentId());
      commentValues.put("post_comment_post_id_key", wallPostComment.getPostId());
      commentValues.put("post_comment_user_id_key", wallPostComment.getUserId());
      commentValues.put("post_comment_created_key", wallPostComment.getCreated());
      commentValues.put("post_comment_text_key", wallPostComment.getText());
      commentValues.put("post_comment_type_key", wallPostComment.getType());

      postComments.add(commentValues);
    }

    return postComments;
  }

  /**
   * Builds a chat-message row keyed by message, group and user id. Most column names here lack the
   * "_key" suffix used elsewhere, so readers must use these exact strings. The status must be
   * non-null, because its value is read directly.
   */
  public static ContentValues buildSimpleMessageValues(ConnectChatMessage message) {
    ContentValues contentValues = new ContentValues();

    contentValues.put("message_id_key", message.getMessageId());
    contentValues.put("group_id_key", message.getGroupId());
    contentValues.put("user_id_key", message.getConnectUserId());
    contentValues.put("message_username", message.getUsername());
    contentValues.put("profile_photo_url", message.getProfilePhotoUrl());
    contentValues.put("message_timestamp", message.getLongTimeStamp());
    contentValues.put("message_content", message.getMessageContent());
    contentValues.put("message_location_name", message.getMessageLocationName());
    contentValues.put("message_latitude", message.getMessageLatitude());
    contentValues.put("message_longitude", message.getMessageLongitude());
    contentValues.put("message_system", message.isSystem());
    contentValues.put("message_image_url", message.getImageUrl());
    contentValues.put("message_image_name", message.getImageName());
    // Status is stored as the enum's getValue() code rather than its name, so reading it back
    // needs the matching lookup from that value.
    contentValues.put("message_status", message.getStatus().getValue());

    return contentValues;
  }
}
