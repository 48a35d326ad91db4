package com.alvalix.connectcom.settings;

import android.app.Activity;

/**
 * The tutorial that the tour screen starts for a result. Only its class is used.
 */
public class TutorialCirclesDefault extends Activity {
}
