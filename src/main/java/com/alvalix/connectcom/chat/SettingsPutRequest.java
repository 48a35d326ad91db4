/*
 * Body for a settings update, shaped as settings.push.posts and settings.push.messages when Gson
 * serialises it. Because the nested constructors are private, buildSettings is how code outside
 * this class builds the nested objects.
 */
package com.alvalix.connectcom.chat;

/**
 * GSON POJO class.
 */
public class SettingsPutRequest {

    private Settings settings;

    public SettingsPutRequest(Settings settings) {
        this.settings = settings;
    }

    public static SettingsPutRequest buildSettings(Boolean messagesPushEnabled, Boolean postsPushEnabled) {
        // Parameters come messages first, but PushSettings takes posts first, so they are swapped
        // on the way in. For example, buildSettings(true, false) gives messages=true and
        // posts=false. The flags are Boolean, so null is allowed, and under Gson's default
        // settings a null flag is left out of the JSON.
        return new SettingsPutRequest(new SettingsPutRequest.Settings(new SettingsPutRequest.Settings.PushSettings(postsPushEnabled, messagesPushEnabled)));
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private PushSettings push;

        private Settings(PushSettings push) {
            this.push = push;
        }

        public PushSettings getPush() {
            return push;
        }

        public static class PushSettings {
            private Boolean posts;
            private Boolean messages;

            private PushSettings(Boolean posts, Boolean messages) {
                this.posts = posts;
                this.messages = messages;
            }

            public Boolean isMessages() {
                return messages;
            }

            public Boolean isPosts() {
                return posts;
            }
        }
    }


}
