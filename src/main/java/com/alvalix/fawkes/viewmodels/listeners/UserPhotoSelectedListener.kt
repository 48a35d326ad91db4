/*
 * Contract for anything that keeps the nullable path of a photo the user picked.
 */
package com.alvalix.fawkes.viewmodels.listeners

interface UserPhotoSelectedListener {
    var selectedPhotoPath: String?
}
