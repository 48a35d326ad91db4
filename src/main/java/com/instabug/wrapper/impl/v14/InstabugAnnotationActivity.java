/*
 * Adds no members and extends the library annotation activity directly, not through the
 * support-package subclass.
 */
package com.instabug.wrapper.impl.v14;

public class InstabugAnnotationActivity extends com.instabug.library.activity.InstabugAnnotationActivity {
}
