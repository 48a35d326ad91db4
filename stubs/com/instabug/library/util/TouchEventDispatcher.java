// Stand-in for the Instabug SDK (not served): plain no-op that lets the app's code run.
package com.instabug.library.util;

import android.app.Activity;
import android.view.MotionEvent;

public class TouchEventDispatcher {

    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
