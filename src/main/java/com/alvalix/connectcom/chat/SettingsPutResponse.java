/*
 * Settings read back after an update, in the same settings.push.posts and settings.push.messages
 * shape as the request. The flags are primitive here, so a key missing from the JSON reads as
 * false rather than null.
 */
package com.alvalix.connectcom.chat;

/**
 * GSON POJO class.
 */
public class SettingsPutResponse {

    private Settings settings;

    public SettingsPutResponse(Settings settings) {
        this.settings = settings;
    }

    public static SettingsPutResponse buildSettings(boolean messagesPushEnabled, boolean postsPushEnabled) {
        // Arguments are swapped the same way as in the request: messages comes first here but
        // posts comes first in PushSettings. For example, buildSettings(false, true) yields
        // messages=false and posts=true.
        return new SettingsPutResponse(new SettingsPutResponse.Settings(new SettingsPutResponse.Settings.PushSettings(postsPushEnabled, messagesPushEnabled)));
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
            private boolean posts;
            private boolean messages;

            private PushSettings(boolean posts, boolean messages) {
                this.posts = posts;
                this.messages = messages;
            }

            public boolean isMessages() {
                return messages;
            }

            public boolean isPosts() {
                return posts;
            }
        }
    }


}
