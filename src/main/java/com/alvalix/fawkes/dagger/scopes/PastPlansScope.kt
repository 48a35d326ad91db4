/*
 * Dagger scope for PastPlansModule bindings, which are kept once per component.
 */
package com.alvalix.fawkes.dagger.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PastPlansScope
