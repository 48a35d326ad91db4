/*
 * Dagger scope for StreamItemModule's binding, which is kept once per component.
 */
package com.alvalix.fawkes.dagger.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class StreamItemScope
