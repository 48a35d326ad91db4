/*
 * Adds no members and inherits all behavior from the support-package annotation activity.
 */
package com.instabug.wrapper.impl.v10;

public class InstabugAnnotationActivity extends com.instabug.wrapper.impl.support.InstabugAnnotationActivity {

}
