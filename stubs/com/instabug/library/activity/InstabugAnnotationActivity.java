// Stand-in for the Instabug SDK (not served): the screenshot-annotation activity, here a plain
// activity with no content.
package com.instabug.library.activity;

import android.app.Activity;

public class InstabugAnnotationActivity extends Activity {
}
