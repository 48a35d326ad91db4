/*
 * Ignores whatever value the delete call emits and maps it to true.
 */
package com.alvalix.fawkes.core

import rx.functions.Func1

internal object DeleteEventFunc : Func1<Any, Boolean> {
  override fun call(v: Any?) = true
}
