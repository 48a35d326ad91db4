/*
 * Lets a support Fragment act on its host activity: toolbar and action-bar setup, title, soft
 * keyboard, status bar color, the app settings page and runtime permission checks. The toolbar and
 * action-bar helpers cast context to AppCompatActivity, so they need an attached fragment with an
 * AppCompatActivity host. The status bar helpers return quietly when there is no window. Hiding
 * the keyboard, the forced show, opening settings and the status bar calls log and swallow any
 * throwable; the plain showKeyboard does not.
 */
package com.alvalix.fawkes.utils.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import timber.log.Timber

/**
 * The navigation listener is attached only when both toolbar and listener are given.
 */
fun Fragment.setToolbar(toolbar: Toolbar?,
                        navigationOnClickListener: View.OnClickListener? = null) {
  (context as AppCompatActivity).setSupportActionBar(toolbar)

  if (navigationOnClickListener != null && toolbar != null) {
    toolbar.setNavigationOnClickListener(navigationOnClickListener)
  }
}

fun Fragment.setTitle(title: String) {
  activity?.title = title
}

/**
 * This and setDisplayShowHomeEnabled act on whatever action bar the activity holds, such as one
 * installed by setToolbar, and do nothing when there is none.
 */
fun Fragment.setDisplayHomeUpAsEnabled(enabled: Boolean) {
  (context as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
}

fun Fragment.setDisplayShowHomeEnabled(enabled: Boolean) {
  (context as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(enabled)
}

fun Fragment.hideKeyboard() {
  try {
    val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    // Returns without action when the fragment has no view or the view isn't attached to a window.
    val binder = view?.windowToken ?: return
    inputManager?.hideSoftInputFromWindow(binder, 0)
  } catch (t: Throwable) {
    Timber.e(t,"[KEYBOARD] Error hiding the keyboard")
  }
}

fun Fragment.showKeyboard(viewToFocus: View? = null) {
  val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

  // Focus the view on the field before showing.
  viewToFocus?.requestFocus()
  // Falls back to the fragment's root view when no view to focus is given.
  inputManager.showSoftInput(viewToFocus ?: view, 0)
}

fun Fragment.showKeyboardForced(viewToFocus: View? = null) {
  try {
    val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Focus the view on the field before showing.
    viewToFocus?.requestFocus()
    // Unlike showKeyboard, toggles the soft input with SHOW_FORCED regardless of focus, so a call
    // while the keyboard is already shown hides it.
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
  } catch (t: Throwable) {
    Timber.e(t,"[KEYBOARD] Error showing the keyboard")
  }
}

fun Fragment.getSupportActionBar() : ActionBar? {
  return (context as AppCompatActivity).supportActionBar
}

/**
 * Opens the system details page for the running app's package. Failures are logged and swallowed.
 */
fun Fragment.openAppSettings() {
  try {
    val uri = Uri.fromParts("package", context.packageName, null)
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
  } catch (t: Throwable) {
    Timber.e("[FRAGMENT] Error opening the app settings page")
  }
}

fun Fragment.setStatusBarColor(color: Int) {
  try {
    // Window.statusBarColor exists only from Lollipop on; older versions do nothing here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Timber.d("[FRAGMENT] Setting the status bar color to: $color")

      // statusBarColor is drawn only while the window draws system bar backgrounds and isn't
      // translucent, which is why the flags change before the color is set.
      val window = activity?.window ?: return

      // Clear the translucent top bar.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

      // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to the window's flags.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

      window.addFlags(0)

      // Update the window's status bar color.
      window.statusBarColor = color
    }
  } catch (t: Throwable) {
    Timber.e(t,"[FRAGMENT] Error setting the status bar color")
  }
}

fun Fragment.resetStatusBarColor() {
  try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Timber.d("[FRAGMENT] Resetting the status bar color")

      // Reset the status bar color for the Activity.
      val window = activity?.window ?: return
      // Clearing this flag hands the status bar background back to the system; the translucent
      // flag removed by setStatusBarColor is not put back.
      window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
  } catch (t: Throwable) {
    Timber.e(t,"[FRAGMENT] Error resetting the status bar color")
  }
}

/**
 * Same flow as the Activity version, but the default onDenied calls the fragment's own
 * requestPermissions, so the answer reaches this fragment's onRequestPermissionsResult, and the
 * rationale flag is read through the fragment.
 */
fun Fragment.withPermission(
  permission: String,
  requestCode: Int,
  onDenied: ((Int, Boolean) -> Unit) = { requestCode, shouldShowRequestPermissionRationale ->
    // By default, a denied permission is simply requested.
    Timber.d("[PERMISSIONS] Requesting permission $permission")
    requestPermissions(arrayOf(permission), requestCode)
  },
  onGranted: () -> Unit) {
  // Uses the host activity as the context, so the fragment must be attached when this is called.
  val permissionStatus = ContextCompat.checkSelfPermission(activity, permission)
  if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
    onGranted()
  } else {
    val shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permission)
    onDenied(requestCode, shouldShowRequestPermissionRationale)
  }
}
