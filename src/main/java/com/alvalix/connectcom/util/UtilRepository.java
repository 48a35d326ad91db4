/*
 * Keeps one-shot string values, an invite ID and a group link, in a private SharedPreferences file
 * shared by both keys. Each value is written by a store method and read back by a getter that also
 * removes it. A second read therefore returns null until the value is stored again.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

public class UtilRepository {
    // Storing the invite ID in Shared Preferences
    public static final String INVITE_ID_KEY = "invite_id_key";
    // Storing the group link in Shared Preferences
    public static final String GROUP_LINK_KEY = "group_link_key";
    
    private final Context context;

    private static final String USER_UTILS_REPOSITORY = "user_notification_settings_repo";

    @Inject
    public UtilRepository(Context context) {
        this.context = context;
    }

    public void storeInviteId(String inviteId) {
        storeKeyValue(INVITE_ID_KEY, inviteId);
    }

    public void storeGroupLink(String groupLink) {
        storeKeyValue(GROUP_LINK_KEY, groupLink);
    }

    /**
     * Writes with commit, which saves synchronously, so the value is on disk when the call
     * returns.
     */
    private void storeKeyValue(String key, String value){
        SharedPreferences userNotificationSettingsRepo = context.
                getSharedPreferences(USER_UTILS_REPOSITORY, context.MODE_PRIVATE);

        userNotificationSettingsRepo.edit().
                putString(key, value).commit();
    }

    public String getInviteIdAndDeleteIt(){
        return getValueFromKeyAndDelete(INVITE_ID_KEY);
    }

    public String getGroupLinkAndDeleteIt(){
        return getValueFromKeyAndDelete(GROUP_LINK_KEY);
    }

    /**
     * Returns null if the key is absent. Removal uses apply, which updates memory at once and
     * writes to disk in the background, so later reads in this process already miss the key.
     */
    public String getValueFromKeyAndDelete(String key){
        SharedPreferences userNotificationSettingsRepo = context.
                getSharedPreferences(USER_UTILS_REPOSITORY, context.MODE_PRIVATE);

        String valueFromKey = userNotificationSettingsRepo.getString(key, null);
        userNotificationSettingsRepo.edit().remove(key).apply();

        return valueFromKey;
    }
}
