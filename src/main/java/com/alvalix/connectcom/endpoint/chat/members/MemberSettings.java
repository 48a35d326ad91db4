/*
 * Wraps one PushSettings object under the JSON key "push". It is set at construction and can be
 * replaced through the setter.
 */
package com.alvalix.connectcom.endpoint.chat.members;

import com.alvalix.connectcom.endpoint.chat.PushSettings;
import com.google.gson.annotations.SerializedName;

public class MemberSettings {

    @SerializedName("push")
    PushSettings pushSettings;

    /**
     * A null argument is stored as is.
     */
    public MemberSettings(PushSettings pushSettings) {
        this.pushSettings = pushSettings;
    }

    public PushSettings getPushSettings() {
        return pushSettings;
    }

    public void setPushSettings(PushSettings pushSettings) {
        this.pushSettings = pushSettings;
    }
}
