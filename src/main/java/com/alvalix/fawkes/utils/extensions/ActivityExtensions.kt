/*
 * Checks a runtime permission for an activity. When the permission is held, onGranted runs at
 * once; otherwise onDenied gets the request code and the rationale flag, and its default just asks
 * the system for the permission. Also opens this app's system details page.
 */
package com.alvalix.fawkes.utils.extensions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import timber.log.Timber

/**
 * When the default onDenied requests the permission, the answer arrives later in the activity's
 * onRequestPermissionsResult with the same requestCode.
 */
fun Activity.withPermission(
  permission: String,
  requestCode: Int,
  onDenied: ((Int, Boolean) -> Unit) = { requestCode, shouldShowRequestPermissionRationale ->
    // By default, a denied permission is simply requested.
    Timber.d("[PERMISSIONS] Requesting permission $permission")
    ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
  },
  onGranted: () -> Unit) {
  val permissionStatus = ContextCompat.checkSelfPermission(this, permission)
  if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
    onGranted()
  } else {
    val shouldShowRequestPermissionRationale
            = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    onDenied(requestCode, shouldShowRequestPermissionRationale)
  }
}

fun Activity.openAppSettings() {
  // Any failure, such as no activity handling the intent, is only logged.
  try {
    val uri = Uri.fromParts("package", packageName, null)
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
  } catch (t: Throwable) {
    Timber.e("[ACTIVITY] Error opening the app settings page")
  }
}
