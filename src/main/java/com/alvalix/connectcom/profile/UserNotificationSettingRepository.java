/*
 * Caches one user's notification settings in a private SharedPreferences file and reads them back.
 * storeUserNotificationSettings walks the User's nested settings through the static helpers
 * getNotificationState, getNotificationStateNearTypeDouble and getNotificationFrequency, then
 * writes one entry per key constant. getUserNotificationSetting rebuilds a
 * LoggedInUserNotificationSettings from those same keys. clear resets them. The update methods
 * turn an int setting type plus a channel into a key through the two getNotificationTypeFor
 * methods, then flip or overwrite that single entry. Every instance method opens the same file, so
 * a write from one is seen by the others.
 */
package com.alvalix.connectcom.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import roboguice.util.Ln;

public class UserNotificationSettingRepository {

    /**
     * Name of the preferences file that every instance method opens, so all keys below live in one
     * shared store.
     */
    private static final String USER_NOTIFICATION_SETTINGS_REPO = "user_notification_settings_repo";
    /**
     * Holds the cached user's id. getUserNotificationSetting returns null unless this key holds a
     * value, and clear removes it.
     */
    public static final String USER_ID_KEY = "user_id_key";

    // Notification types
    static final int NOTIFICATION_SETTING_TYPE_OUT_OF_TOWN_FRIENDS_VISIT = 1;
    /**
     * These int type codes are the inputs to getNotificationTypeForBoolean and
     * getNotificationTypeForRadiusOrFrequency. A code with no case there, such as 2 or 3, maps to
     * a null key.
     */
    static final int NOTIFICATION_SETTING_TYPE_FAVORITES_POSTS = 4;
    static final int NOTIFICATION_SETTING_TYPE_FRIENDS_TRAVEL = 5;
    static final int NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY = 6;
    static final int NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME = 7;
    static final int NOTIFICATION_SETTING_TYPE_DIGEST = 8;

    /**
     * Channel codes. getNotificationState also requires the chosen channel entry to carry this
     * same number as its id. Any channel value other than 1 is handled as email.
     */
    public static final int MOBILE_NOTIFICATION_CHANNEL = 1;
    public static final int EMAIL_NOTIFICATION_CHANNEL = 2;

    /**
     * Preference keys. The plain keys hold booleans, the _RADIUS keys hold radii as strings, and
     * the frequency key holds an int. Readers must use the matching getter type, because
     * SharedPreferences throws ClassCastException when a key is read as a different type.
     */
    public static final String PUSH_NOTIFICATION_FAVORITE_POST = "notification_favorite_post";
    public static final String PUSH_NOTIFICATION_FRIEND_TRAVEL = "notification_friend_travel";
    public static final String PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT = "notification_out_of_town_f_v" ;
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY ="notification_friend_post_near_my_city";
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS ="notification_friend_post_near_my_city_radius";
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME ="notification_friend_post_near_me";
    public static final String PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS = "notification_friend_post_near_me_radius";
    public static final String EMAIL_NOTIFICATION_DIGEST = "email_notification_digest";
    public static final String EMAIL_NOTIFICATION_DIGEST_FRECUENCY = "email_notification_digest_frecuency";
    public static final String EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT = "email_notification_out_of_town_friend_visit";

    /**
     * Kept as a String because radii are stored as strings. Double.valueOf turns "5" into 5.0 when
     * read.
     */
    public static final String DEFAULT_RADIUS = "5";
    /**
     * Fallback digest frequency, used when the user object has none, when the key is missing, and
     * after clear.
     */
    public static final Integer DEFAULT_FREQUENCY = 1;

    /**
     * Used only to open the preferences file.
     */
    private final Context context;

    @Inject
    public UserNotificationSettingRepository(final Context context) {
        this.context = context;
    }

    /**
     * Returns the digest frequency only when type is the frequency key. Any other type, or any
     * exception along the getter chain (for example a null digest or extra), yields
     * DEFAULT_FREQUENCY.
     */
    public static int getNotificationFrequency (final User user,
                                                  final String type) {

        // type.equals runs outside the try, so a null type throws NullPointerException to the
        // caller instead of falling back.
        if (type.equals(EMAIL_NOTIFICATION_DIGEST_FRECUENCY)) {
            try {
                return user.getNotifications().getSettings().getDigest().getExtra().getFrequency();
            } catch (Throwable e) {
                Ln.w("Handled error getting Notification frequency");
            }
        }
        return DEFAULT_FREQUENCY;
    }

    /**
     * Maps the near-me radius key to the GPS-near-me extra and the near-my-city radius key to the
     * all-nearby extra. For example, near-me with a null extra throws inside the try. The error is
     * logged, the second check does not match, and 5.0 is returned.
     */
    public static double getNotificationStateNearTypeDouble (final User user,
                                                             final String type) {

        if (type.equals(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS)) {
            try {
                return user.getNotifications().getSettings().getGpsNearMe().getExtra().getRadius();
            } catch (Throwable e) {
                Ln.w("Handled error getting Post near me radius.");
            }
        }
        if (type.equals(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS)) {
            try {
                return user.getNotifications().getSettings().getAllNearby().getExtra().getRadius();
            } catch (Throwable e) {
                Ln.w("Handled error getting Post near my city radius.");
            }
        }
        return Double.valueOf(DEFAULT_RADIUS);
    }

    /**
     * Helper function to get a notification state from the user object.
     */
    public static Boolean getNotificationState(final User user,
                                               final String type,
                                               final int channel) {

        boolean valid;

        try {

            // Stays null unless type is one of the keys handled for the chosen channel.
            ConnectUserNotificationsSettings.NotificationType notificationType = null;
            final ConnectUserNotificationsSettings.Settings settings = user.getNotifications().getSettings();

            int channelPosition;

            // Only channel 1 takes the mobile branch. Any other value, for example 3, is looked up
            // as email.
            if (channel == MOBILE_NOTIFICATION_CHANNEL) {
                channelPosition = MOBILE_NOTIFICATION_CHANNEL;
                // These ifs are independent rather than else-if, but the keys are distinct
                // strings, so at most one assignment happens.
                if (type.equals(PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT)) {
                    notificationType = settings.getEnterMyCity();
                }

                if (type.equals(PUSH_NOTIFICATION_FAVORITE_POST)) {
                    notificationType = settings.getFavoritesNearby();
                }

                if (type.equals(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY)) {
                    notificationType = settings.getAllNearby();
                }

                if (type.equals(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME)) {
                    notificationType = settings.getGpsNearMe();
                }

                if (type.equals(PUSH_NOTIFICATION_FRIEND_TRAVEL)) {
                    notificationType = settings.getTravelers();
                }
            } else {
                channelPosition = EMAIL_NOTIFICATION_CHANNEL;
                if (type.equals(EMAIL_NOTIFICATION_DIGEST)) {
                    notificationType = settings.getDigest();
                }

                if (type.equals(EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT)) {
                    notificationType = settings.getEnterMyCity();
                }
            }

            // A type string that does not belong to the chosen channel leaves notificationType
            // null, and the method returns false without logging.
            valid = (notificationType != null);

            // The channel lookup is skipped when no type matched, so getChannels is never called
            // on null.
            ConnectUserNotificationsSettings.ChannelType channelType = valid ? getChannelType(notificationType.getChannels(),
                    channelPosition) : null;

            // A setting counts as enabled only when the channel entry exists and its id equals the
            // channel code. For example, email needs an em entry with id 2. A missing entry reads
            // as false.
            return channelType != null && channelType.getId() == channelPosition;
        } catch (Throwable e) {
            // Any exception, such as a user without notifications, is logged and treated as
            // disabled.
            valid = false;
            Ln.e("Error getting notification state " +
                            "(%s) on channel (%s)",
                    type,
                    channel);
        }

        // Reached only through the catch above, so this always returns false.
        return valid;
    }


    /**
     * Picks the mob entry for channel 1 and the em entry for any other channel. A null channels
     * object throws, which the caller's catch turns into false.
     */
    private static ConnectUserNotificationsSettings.ChannelType getChannelType(final ConnectUserNotificationsSettings.Channels channels,
                                              final int channel) {
        return MOBILE_NOTIFICATION_CHANNEL == channel ? channels.getMob() : channels.getEm();
    }

    /**
     * Only the out-of-town type depends on channel. The other types ignore it, so type 8 with the
     * mobile channel still yields the email digest key. An unknown type returns null.
     */
    public String getNotificationTypeForBoolean(int type, int channel) {
        String notificationType = null;
        switch (type){
            case NOTIFICATION_SETTING_TYPE_OUT_OF_TOWN_FRIENDS_VISIT:
                if (channel == MOBILE_NOTIFICATION_CHANNEL){
                    notificationType = PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT;
                } else {
                    notificationType = EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT;
                }
                break;

            case NOTIFICATION_SETTING_TYPE_FAVORITES_POSTS:
                notificationType = PUSH_NOTIFICATION_FAVORITE_POST;
                break;

            case NOTIFICATION_SETTING_TYPE_FRIENDS_TRAVEL:
                notificationType = PUSH_NOTIFICATION_FRIEND_TRAVEL;
                break;

            case NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY:
                notificationType = PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY;
                break;

            case NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME:
                notificationType = PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME;
                break;

            case NOTIFICATION_SETTING_TYPE_DIGEST:
                notificationType = EMAIL_NOTIFICATION_DIGEST;
                break;
        }
        return notificationType;

    }

    /**
     * Only types 6, 7 and 8 map here. Type 8 yields the frequency key only on the email channel.
     * Every other combination returns null.
     */
    public String getNotificationTypeForRadiusOrFrequency(int type, int channel) {
        String notificationType = null;
        switch (type){

            case NOTIFICATION_SETTING_TYPE_FRIEND_POSTS_NEAR_MY_CITY:
                notificationType = PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS;
                break;

            case NOTIFICATION_SETTING_TYPE_FRIENDS_POSTS_NEAR_ME:
                notificationType = PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS;
                break;

            case NOTIFICATION_SETTING_TYPE_DIGEST:
                if (channel == EMAIL_NOTIFICATION_CHANNEL){
                    notificationType = EMAIL_NOTIFICATION_DIGEST_FRECUENCY;
                }
                break;
        }
        return notificationType;
    }

    /**
     * Stores the radius as its Double.toString form, for example 5.0 becomes "5.0", and does
     * nothing when radius is null. commit writes synchronously before returning.
     */
    public void updateUserNotificationSettingsRadius(int type,
                                           int channel,
                                           Double radius) {

        // Update notifications preferences with values by user interaction
        if (radius != null){
            try {
                final SharedPreferences sp = context.getSharedPreferences(
                        USER_NOTIFICATION_SETTINGS_REPO,
                        Context.MODE_PRIVATE);

                sp.edit().putString(getNotificationTypeForRadiusOrFrequency(type, channel), radius.toString()).commit();
            } catch (Throwable t) {
                Ln.e(t, "Error getting thumbnails.");
            }
        }
    }

    /**
     * Same as the radius variant, but stores an int and always writes, because a primitive
     * frequency cannot be null.
     */
    public void updateUserNotificationSettingsFrequency(int type,
                                                     int channel,
                                                     int frequency) {

        // Update notifications preferences with values by user interaction
        try {
            final SharedPreferences sp = context.getSharedPreferences(
                    USER_NOTIFICATION_SETTINGS_REPO,
                    Context.MODE_PRIVATE);

            sp.edit().putInt(getNotificationTypeForRadiusOrFrequency(type, channel), frequency).commit();
        } catch (Throwable t) {
            Ln.e(t, "Error getting thumbnails.");
        }
    }


    /**
     * Toggles the boolean for type and channel, reading it with a default of false and writing the
     * negation, then stores the radius when one is given. apply updates the in-memory values at
     * once and writes to disk in the background.
     */
    public void updateUserNotificationSettings(int type,
                                               int channel,
                                               Double radius) {

        // Update notifications preferences with values by user interaction
        try {
            final SharedPreferences sp = context.getSharedPreferences(
                    USER_NOTIFICATION_SETTINGS_REPO,
                    Context.MODE_PRIVATE);

            // The toggle is relative. A stored true becomes false, and two calls restore the
            // original, so the cached state must already match what the user sees.
            Boolean currentState = sp.getBoolean(getNotificationTypeForBoolean(type,channel), false);

            sp.edit().putBoolean(getNotificationTypeForBoolean(type,channel), !currentState).apply();
        } catch (Throwable t) {
            Ln.e(t, "Error getting thumbnails.");
        }
        // Runs in its own try, so a failure in the toggle above does not skip the radius write.
        if (radius != null){
            try {
                final SharedPreferences sp = context.getSharedPreferences(
                        USER_NOTIFICATION_SETTINGS_REPO,
                        Context.MODE_PRIVATE);

                sp.edit().putString(getNotificationTypeForRadiusOrFrequency(type, channel), radius.toString()).apply();
            } catch (Throwable t) {
                Ln.e(t, "Error getting thumbnails.");
            }
        }
    }

    /**
     * Overload of the radius variant. Which one runs depends on the static type of the third
     * argument, so a bare null literal there does not compile as ambiguous.
     */
    public void updateUserNotificationSettings(int type,
                                               int channel,
                                               Integer frequency) {

        // Update notifications preferences with values by user interaction
        try {
            final SharedPreferences sp = context.getSharedPreferences(
                    USER_NOTIFICATION_SETTINGS_REPO,
                    Context.MODE_PRIVATE);

            Boolean currentState = sp.getBoolean(getNotificationTypeForBoolean(type,channel), false);

            sp.edit().putBoolean(getNotificationTypeForBoolean(type,channel), !currentState).apply();
        } catch (Throwable t) {
            Ln.e(t, "Error getting thumbnails.");
        }
        if (frequency != null){
            try {
                final SharedPreferences sp = context.getSharedPreferences(
                        USER_NOTIFICATION_SETTINGS_REPO,
                        Context.MODE_PRIVATE);

                // Unboxing is safe here because frequency was checked for null.
                sp.edit().putInt(getNotificationTypeForRadiusOrFrequency(type, channel), frequency).apply();
            } catch (Throwable t) {
                Ln.e(t, "Error getting thumbnails.");
            }
        }
    }




    /**
     * Writes a full snapshot of the user's settings in one editor and one commit. Parts missing
     * from the user become false, 5.0 or 1 through the helpers. user.getId() is called outside any
     * try, so user must be non-null. This must run before getUserNotificationSetting can return a
     * value, since that needs the id key.
     */
    public void storeUserNotificationSettings(final User user) {
        final SharedPreferences sp = context.getSharedPreferences(
                        USER_NOTIFICATION_SETTINGS_REPO, Context.MODE_PRIVATE);



        sp.edit()
                .putString(USER_ID_KEY, user.getId())
                .putBoolean(PUSH_NOTIFICATION_FAVORITE_POST,
                        getNotificationState(user, PUSH_NOTIFICATION_FAVORITE_POST, MOBILE_NOTIFICATION_CHANNEL))
                .putBoolean(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME,
                        getNotificationState(user, PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME, MOBILE_NOTIFICATION_CHANNEL))
                .putBoolean(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY,
                        getNotificationState(user, PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY, MOBILE_NOTIFICATION_CHANNEL))
                .putBoolean(PUSH_NOTIFICATION_FRIEND_TRAVEL,
                        getNotificationState(user, PUSH_NOTIFICATION_FRIEND_TRAVEL, MOBILE_NOTIFICATION_CHANNEL))
                .putBoolean(PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT,
                        getNotificationState(user, PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT, MOBILE_NOTIFICATION_CHANNEL))

                .putBoolean(EMAIL_NOTIFICATION_DIGEST,
                        getNotificationState(user, EMAIL_NOTIFICATION_DIGEST, EMAIL_NOTIFICATION_CHANNEL))

                .putBoolean(EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT,
                        getNotificationState(user, EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT, EMAIL_NOTIFICATION_CHANNEL))

                .putString(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS,
                        Double.valueOf(getNotificationStateNearTypeDouble(user,PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS)).toString())
                .putString(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS,
                        Double.valueOf(getNotificationStateNearTypeDouble(user,PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS)).toString())

                .putInt(EMAIL_NOTIFICATION_DIGEST_FRECUENCY,
                        getNotificationFrequency(user,EMAIL_NOTIFICATION_DIGEST_FRECUENCY)).commit();

    }

    /**
     * Returns null when no id is stored, either before storeUserNotificationSettings has run or
     * after clear. Missing keys fall back to false, DEFAULT_RADIUS or DEFAULT_FREQUENCY. The
     * values are passed by position, so their order must match the
     * LoggedInUserNotificationSettings constructor.
     */
    public LoggedInUserNotificationSettings getUserNotificationSetting() {
        final SharedPreferences sp = context.getSharedPreferences(USER_NOTIFICATION_SETTINGS_REPO, Context.MODE_PRIVATE);
        final String id = sp.getString(USER_ID_KEY, null);
        if (id != null) {
            return new LoggedInUserNotificationSettings(id,
                    sp.getBoolean(PUSH_NOTIFICATION_FAVORITE_POST, false),
                    sp.getBoolean(PUSH_NOTIFICATION_FRIEND_TRAVEL, false),
                    sp.getBoolean(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME, false),
                    sp.getBoolean(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY, false),
                    sp.getBoolean(PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT, false),
                    Double.valueOf(sp.getString(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS, DEFAULT_RADIUS)),
                    Double.valueOf(sp.getString(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS, DEFAULT_RADIUS)),
                    sp.getBoolean(EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT, false),
                    sp.getBoolean(EMAIL_NOTIFICATION_DIGEST, false),
                    sp.getInt(EMAIL_NOTIFICATION_DIGEST_FRECUENCY, DEFAULT_FREQUENCY));
        } else {
            return null;
        }
    }

    /**
     * Putting a null string removes the id key in SharedPreferences, so getUserNotificationSetting
     * returns null afterwards. The other keys are reset to their defaults rather than removed.
     */
    public void clear() {
        final SharedPreferences sp = context.getSharedPreferences(USER_NOTIFICATION_SETTINGS_REPO, Context.MODE_PRIVATE);
        sp.edit()
                .putString(USER_ID_KEY, null)
                .putBoolean(PUSH_NOTIFICATION_FAVORITE_POST, false)
                .putBoolean(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME, false)
                .putBoolean(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY, false)
                .putBoolean(PUSH_NOTIFICATION_FRIEND_TRAVEL, false)
                .putBoolean(PUSH_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT, false)

                .putBoolean(EMAIL_NOTIFICATION_DIGEST, false)
                .putBoolean(EMAIL_NOTIFICATION_OUT_OF_TOWN_FRIEND_VISIT, false)

                .putString(PUSH_NOTIFICATION_FRIEND_POST_NEAR_ME_RADIUS, DEFAULT_RADIUS)
                .putString(PUSH_NOTIFICATION_FRIEND_POST_NEAR_MY_CITY_RADIUS, DEFAULT_RADIUS)

                .putInt(EMAIL_NOTIFICATION_DIGEST_FRECUENCY, DEFAULT_FREQUENCY)

                .commit();
    }
}
