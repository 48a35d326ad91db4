/*
 * Wraps one PushSettings object under the JSON key "push". There is no constructor of its own, so
 * the field starts null until it is set or read.
 */
package com.alvalix.connectcom.endpoint.chat.groups;

import com.alvalix.connectcom.endpoint.chat.PushSettings;
import com.google.gson.annotations.SerializedName;

public class SettingsContainer {

    @SerializedName("push")
    PushSettings pushSettings;

    public PushSettings getPushSettings() {
        return pushSettings;
    }

    public void setPushSettings(PushSettings pushSettings) {
        this.pushSettings = pushSettings;
    }
}
