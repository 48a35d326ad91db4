// Stand-in for the Facebook SDK 3.x native share dialog (replaced here): the Facebook app is never
// available, so canPresentShareDialog answers false.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class FacebookDialog {

    private final PendingCall pendingCall;

    private FacebookDialog(PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    /** Nothing is launched: the call stays pending, as no Facebook app can answer it. */
    public PendingCall present() {
        return pendingCall;
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG,
        PHOTOS
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {

        private final UUID callId = UUID.randomUUID();

        public UUID getCallId() {
            return callId;
        }
    }

    public static class ShareDialogBuilder {

        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            params.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            params.putString("link", link);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(new PendingCall());
        }
    }
}
