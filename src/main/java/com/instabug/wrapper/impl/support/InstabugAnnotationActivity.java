/*
 * Adds no members, so it exposes the library annotation activity unchanged under this package.
 */
package com.instabug.wrapper.impl.support;

public class InstabugAnnotationActivity extends com.instabug.library.activity.InstabugAnnotationActivity{

}
