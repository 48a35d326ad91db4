/*
 * Defines two Leanplum boolean variables that default to true and exposes their inverse as flags
 * for the alternate capture and stream FAB icons.
 */
package com.alvalix.fawkes.core

import com.leanplum.Var

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LeanplumVariables
@Inject constructor() {
  private val logoCaptureButton = Var.define("logoCaptureButton", true)
  private val logoStreamCaptureButton = Var.define("logoStreamCaptureButton", true)

  val shouldUseCaptureAlternateFABIcon: Boolean
    get() {
      // A null variable or value yields false; for example, a value of true gives false (default
      // icon) and a value of false gives true.
      var useAlternateIcon = false
      val shouldUseDefaultIcon = logoCaptureButton?.value()
      if (shouldUseDefaultIcon != null) {
        useAlternateIcon = !shouldUseDefaultIcon
      }
      return useAlternateIcon
    }

  val shouldUseStreamAlternateFABIcon: Boolean
    get() {
      var useAlternateIcon = false
      val shouldUseDefaultIcon = logoStreamCaptureButton?.value()
      if (shouldUseDefaultIcon != null) {
        useAlternateIcon = !shouldUseDefaultIcon
      }
      return useAlternateIcon
    }
}
