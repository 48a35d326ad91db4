/*
 * Dagger scope: bindings marked with it are created once per annotated component.
 */
package com.alvalix.fawkes.dagger.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CaptureScope
