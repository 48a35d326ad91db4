// Stand-in for the Facebook SDK 4.x (sign-in, replaced here): routes activity results to Facebook;
// no Facebook activity is ever started here, so no result is Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
