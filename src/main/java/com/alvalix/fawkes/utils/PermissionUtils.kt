/*
 * Answers whether the app holds the fine or the coarse location permission, each as a plain
 * function and as a Context extension. All four go through holds, so a null context gives false.
 */
package com.alvalix.fawkes.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * Whether the app holds the permission; false without a context.
 */
private fun Context?.holds(permission: String): Boolean =
    this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun hasFineLocationPermission(context: Context?): Boolean = context.holds(Manifest.permission.ACCESS_FINE_LOCATION)

fun hasCoarseLocationPermission(context: Context?): Boolean = context.holds(Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * JvmName avoids a JVM signature clash with the plain function, since both take a single Context.
 */
@JvmName("contextHasFineLocationPermission")
fun Context?.hasFineLocationPermission(): Boolean = hasFineLocationPermission(this)

@JvmName("contextHasCoarseLocationPermission")
fun Context?.hasCoarseLocationPermission(): Boolean = hasCoarseLocationPermission(this)
