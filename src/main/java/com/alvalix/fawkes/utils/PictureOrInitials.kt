package com.alvalix.fawkes.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.models.RealmGroupsUser
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.models.RealmPerson
import com.facebook.drawee.view.SimpleDraweeView

import io.swagger.client.model.Person

import timber.log.Timber

/**
 * Shows a person's picture in the container's SimpleDraweeView, or, when there is no picture,
 * their initials in the container's TextView. small picks a small picture size (list rows) over a
 * large one (profiles). Without such views in the container nothing is shown; it never throws.
 */
fun setPictureOrInitials(person: RealmPerson?, container: ViewGroup, small: Boolean = true, userDirectory: UserDirectory? = null) {
    // A person known to the directory may have a picture this copy lacks.
    val known = person?.id?.let { id -> userDirectory?.getUserById(id.toLong()) }
    val pictureUrl = person?.pictureUrl?.takeIf { it.isNotEmpty() } ?: known?.pictureUrl
    val name = person?.name?.takeIf { it.isNotEmpty() } ?: known?.name
    val surname = person?.surname?.takeIf { it.isNotEmpty() } ?: known?.surname
    showPictureOrInitials(container, pictureUrl, initialsOf(name, surname), small)
}

fun setPictureOrInitials(person: Person?, container: ViewGroup, small: Boolean = true) {
    showPictureOrInitials(container, person?.pictureUrl, initialsOf(person?.name, person?.surname), small)
}

/**
 * The picture of the notification's source, or the initial of its title.
 */
fun setPictureOrInitials(notification: RealmNotification?, container: ViewGroup) {
    showPictureOrInitials(container, notification?.pictureUrl, initialsOf(notification?.title, null), true)
}

/**
 * The chat user's picture, or the initials of their user name.
 */
fun RealmGroupsUser?.setPictureOrInitials(container: ViewGroup) {
    val parts = this?.username?.trim()?.split(Regex("\\s+")).orEmpty()
    showPictureOrInitials(container, this?.picture, initialsOf(parts.getOrNull(0), parts.getOrNull(1)), true)
}

/**
 * Up to two capital letters: the first of the name and the first of the surname.
 */
internal fun initialsOf(name: String?, surname: String?): String {
    return listOfNotNull(name, surname)
        .mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }
        .joinToString("")
}

private fun showPictureOrInitials(container: ViewGroup, pictureUrl: String?, initials: String, small: Boolean) {
    try {
        val picture = findView(container, SimpleDraweeView::class.java)
        val initialsView = findView(container, TextView::class.java)
        if (!pictureUrl.isNullOrEmpty()) {
            picture?.visibility = View.VISIBLE
            picture?.setImageURI(pictureUrl.toCloudinaryUrl(if (small) ImageWidth.SMALL else ImageWidth.LARGE))
            initialsView?.visibility = View.GONE
        } else {
            picture?.setImageURI(null as String?)
            picture?.visibility = View.GONE
            initialsView?.text = initials
            initialsView?.visibility = View.VISIBLE
        }
    } catch (t: Throwable) {
        Timber.e(t, "[IDENTITY] Error showing a picture or initials")
    }
}

/**
 * The first view of this type in the container, searching depth first.
 */
private fun <T : View> findView(group: ViewGroup, type: Class<T>): T? {
    for (index in 0 until group.childCount) {
        val child = group.getChildAt(index)
        if (type.isInstance(child)) {
            return type.cast(child)
        }
        if (child is ViewGroup) {
            findView(child, type)?.let { return it }
        }
    }
    return null
}
