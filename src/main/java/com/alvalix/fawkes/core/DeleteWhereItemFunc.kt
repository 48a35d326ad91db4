/*
 * Ignores the empty Void response and maps each emission to true.
 */
package com.alvalix.fawkes.core

import rx.functions.Func1

internal object DeleteWhereItemFunc : Func1<Void, Boolean> {
  override fun call(v: Void?) = true
}
