/*
 * Data binding adapters and helpers that render event times, profile pictures or initials, place
 * icons, ratings and chat list refreshes onto Android views. The four event-time adapters hand
 * formatting to WhenItemFormatter and only shape its output, with both pill variants sharing one
 * internal helper. Many adapters catch Throwable and log through Timber so a bad model does not
 * break layout binding; the text and image ones also clear the view on failure. Both place icon
 * adapters resolve categories through LocationImageUtils and share setImageDrawable.
 */
package com.alvalix.fawkes.databinding

import android.databinding.BindingAdapter
import android.support.v4.content.ContextCompat
import android.support.v7.util.SortedList
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvalix.fawkes.R
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.models.PlaceResult
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmGeoPoint
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmNotification
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmWhenItem
import com.alvalix.fawkes.utils.LocationImageUtils
import com.alvalix.fawkes.utils.setPictureOrInitials
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.widgets.MapDraweeView
import com.facebook.drawee.view.SimpleDraweeView

import io.swagger.client.model.Person

import timber.log.Timber

/**
 * Reads the scroll position before notifyDataSetChanged, because afterwards the range already
 * includes new items, and jumps to position 0 only if the user was at the end. Does nothing when
 * no adapter is attached; any exception is logged, not thrown.
 */
fun triggerRefresh(recyclerView: RecyclerView, messages: SortedList<RealmMessage>) {
    try {
        recyclerView.adapter?.let {
            val shouldScroll = isScrolledAllTheWayDown(recyclerView)
            it.notifyDataSetChanged()
            Timber.d("[CHAT] Notifying data set changed")
            if (shouldScroll) {
                recyclerView.scrollToPosition(0)
            }
        }
    } catch (e: Throwable) {
        Timber.e(e, "[CHAT] Error refreshing the chat feed adapter")
    }
}

// True when the scroll offset plus the visible extent covers the whole scroll range
fun isScrolledAllTheWayDown(view: RecyclerView): Boolean {
    // Here offset holds the total range and extent holds offset plus visible height, so equality
    // means the window ends exactly at the range end: range 2000, offset 1200, extent 800 gives
    // true, while a one-pixel gap gives false.
    val offset = view.computeVerticalScrollRange()
    val extent = view.computeVerticalScrollOffset() + view.computeVerticalScrollExtent()
    return offset == extent
}

/**
 * Forwards the point unchanged, including null.
 */
@BindingAdapter(value = ["app:coordinates"])
fun setMapCoordinates(mapDraweeView: MapDraweeView, coordinates: RealmGeoPoint?) {
    mapDraweeView.geoPoint = coordinates
}

/**
 * On any failure the text is cleared so the previous text is not left showing.
 */
@BindingAdapter("formattedWhenPillFormat", "whenItemFormatter", requireAll = true)
fun setFormattedWhenPillFormat(textView: TextView, whenItem: RealmWhenItem?, whenItemFormatter: WhenItemFormatter?) {
    try {
        setFormattedWhenPillFormatInternal(textView, whenItem, whenItemFormatter)
    } catch (e: Throwable) {
        Timber.e(e, "[BINDING_ADAPTER] Error displaying an event when")
        textView.text = null
    }
}

/**
 * A null formatter or item gives null text, which TextView shows as empty, so the empty-state
 * string appears in that case too.
 */
@BindingAdapter("formattedWhenPillFormatWithEmptyState", "whenItemFormatter", requireAll = true)
fun setFormattedWhenPillFormatWithEmptyState(textView: TextView, whenItem: RealmWhenItem?, whenItemFormatter: WhenItemFormatter?) {
    try {
        setFormattedWhenPillFormatInternal(textView, whenItem, whenItemFormatter)
        if (textView.text.toString().isEmpty()) {
            textView.setText(R.string.empty_state_event_time)
        }
    } catch (e: Throwable) {
        Timber.e(e, "[BINDING_ADAPTER] Error displaying an event when")
        textView.text = null
    }
}


/**
 * Specific-time items show the formatter output unchanged; all others get the text before the
 * first line break shrunk to 12, e.g. for "AB\nCD" only "AB" is resized.
 */
private fun setFormattedWhenPillFormatInternal(textView: TextView, whenItem: RealmWhenItem?, whenItemFormatter: WhenItemFormatter?) {
    // A missing formatter is only logged; whenText then becomes null and the view ends up empty.
    if (whenItemFormatter == null) {
        Timber.w("[ADAPTER] When item formatter was null")
    }

    var whenText = whenItemFormatter?.toDisplayStringWithLineBreaks(whenItem)
    // A null item counts as not specific and takes the span branch.
    if (whenItem?.isSpecificTimeWhenItem() ?: false) {
        textView.text = whenText
    } else {
        // Null text maps to -1 so it falls through to the plain assignment.
        val newLineIndex = whenText?.indexOf('\n') ?: -1

        if (newLineIndex > -1) {
            val wordToSpan = SpannableString(whenText)
            // The true flag makes the size density-independent; the end index is exclusive, so the
            // line break and later lines keep the view's own size.
            wordToSpan.setSpan(AbsoluteSizeSpan(12, true), 0, newLineIndex, 0)
            textView.text = wordToSpan
        } else {
            textView.text = whenText;
        }
    }
}

@BindingAdapter("formattedWhenOneLineFormat", "whenItemFormatter", requireAll = true)
fun setFormattedWhenOneLineFormat(textView: TextView, whenItem: RealmWhenItem?, whenItemFormatter: WhenItemFormatter?) {
    try {
        if (whenItemFormatter == null) {
            Timber.w("[ADAPTER] When item formatter was null")
        }

        // A missing formatter leaves the view empty without reaching the catch.
        var whenText = whenItemFormatter?.toDisplayStringWithoutLineBreaksAndSometimeHeader(whenItem)
        // Lowercases each space-separated word and then uppercases its first letter, so "NEXT
        // week" becomes "Next Week"; repeated spaces give empty tokens that are kept, preserving
        // the spacing.
        val text = whenText?.split(" ")?.map { it.lowercase() }?.map { it.capitalize() }?.joinToString(" ")
        textView.text = text
    } catch (e: Throwable) {
        Timber.e(e, "[BINDING_ADAPTER] Error displaying an event when")
        textView.text = null
    }
}

@BindingAdapter("formattedWhenWithJustDates", "whenItemFormatter", requireAll = true)
fun setFormattedWhenWithJustDates(textView: TextView, whenItem: RealmWhenItem?, whenItemFormatter: WhenItemFormatter?) {
    try {
        if (whenItemFormatter == null) {
            Timber.w("[ADAPTER] When item formatter was null")
        }
        // Date-only text; a null formatter clears the view.
        textView.text = whenItemFormatter?.toDisplayStringWithJustDates(whenItem)
    } catch (e: Throwable) {
        Timber.e(e, "[BINDING_ADAPTER] Error displaying an event when")
        textView.text = null
    }
}

@BindingAdapter("planListItemRowPicture")
fun setCreatorProfilePicture(draweeView: SimpleDraweeView, event: RealmEvent?) {
    try {
        // A missing creatorId, missing or empty people list, or no person with that id all throw
        // into the catch, which clears the image.
        val creatorId = event?.creatorId ?: throw IllegalArgumentException("creatorId")
        val people = event?.people ?: throw IllegalArgumentException("people")
        check(people.isNotEmpty())
        val creator: RealmPerson = people.find { it.id == creatorId } ?: throw IllegalArgumentException("creator")
        draweeView.setImageURI(creator.pictureUrl, null)
    } catch (e: Throwable) {
        Timber.e(e, "[PLAN_LIST] Error setting the picture for the plan row")
        // The cast selects the String overload of setImageURI, since a bare null would be
        // ambiguous.
        draweeView.setImageURI(null as String?, null)
    }
}

@BindingAdapter("userDirectory", "pictureOrInitialsAdapterForRealmPerson")
fun setPictureOrInitialsWithUserDirectory(relativeLayout: RelativeLayout, person: RealmPerson?, userDirectory: UserDirectory?) {
    try {
        // Exceptions from setPictureOrInitials are logged and the layout keeps whatever it showed
        // before.
        setPictureOrInitials(person, relativeLayout, true, userDirectory)
    } catch (exception: Throwable) {
        Timber.e(exception, "[IDENTITY] Error setting the profile picture for this person: $person")
    }
}

@BindingAdapter("pictureOrInitialsAdapterForRealmPerson")
fun setPictureOrInitialsAdapterForRealmPerson(relativeLayout: RelativeLayout, person: Person?) {
    try {
        // Same call as the profile view adapter below except the third argument is true here and
        // false there.
        setPictureOrInitials(person, relativeLayout, true)
    } catch (exception: Throwable) {
        Timber.e(exception, "[IDENTITY] Error setting the profile picture for this person: $person")
    }
}
@BindingAdapter("pictureOrInitialsForProfileView")
fun setPictureOrInitialsForProfileView(relativeLayout: RelativeLayout, person: Person?) {
    try {
        setPictureOrInitials(person, relativeLayout, false)
    } catch (exception: Throwable) {
        Timber.e(exception, "[IDENTITY] Error setting the profile picture for this person: $person")
    }
}



/**
 * Shares its attribute name with the Person overload above; data binding picks between them by the
 * type of the bound value.
 */
@BindingAdapter("pictureOrInitialsAdapterForRealmPerson")
fun setPictureOrInitialsAdapterForRealmPerson(relativeLayout: RelativeLayout, notification: RealmNotification?) {
    try {
        setPictureOrInitials(notification, relativeLayout)
    } catch (exception: Throwable) {
        Timber.e(exception, "[IDENTITY] Error setting the profile picture for this person: $notification")
    }
}

@BindingAdapter("backgroundOnWhenItem")
fun setBackgroundOnWhenItem(textView: TextView?, whenItem: RealmWhenItem?) {
    textView?.let {
        // Teal outline only for a present item that is not a specific time; a null item or a
        // specific-time item gets the light outline.
        if (whenItem != null && !whenItem.isSpecificTimeWhenItem()) {
            textView.background = ContextCompat.getDrawable(textView.context, R.drawable.shape_rectangle_outline_teal)
        } else {
            textView.background = ContextCompat.getDrawable(textView.context, R.drawable.shape_rectangle_outline_light)
        }
    }
}

@BindingAdapter("creatorPictureOrInitialsAdapterForRealmPerson")
fun setCreatorPictureOrInitialsAdapterForRealmPerson(relativeLayout: RelativeLayout, event: RealmEvent?) {
    try {
        // Same creator lookup as the plan row picture, but renders picture or initials; on failure
        // the layout is left unchanged.
        val creatorId = event?.creatorId ?: throw IllegalArgumentException("creatorId")
        val people = event?.people ?: throw IllegalArgumentException("people")
        check(people.isNotEmpty())
        val creator: RealmPerson = people.find { it.id == creatorId } ?: throw IllegalArgumentException("creator")
        setPictureOrInitials(creator, relativeLayout)
    } catch (exception: Throwable) {
        Timber.e(exception, "[IDENTITY] Error setting the creator profile picture for this event: $event")
    }
}

@BindingAdapter("shouldRefreshAdapter")
fun setShouldRefreshAdapter(recyclerView: RecyclerView?, shouldRefreshAdapter: Boolean?) {
    recyclerView?.let {
        // Only an explicit true triggers a full refresh; null and false do nothing.
        if (it.adapter != null && shouldRefreshAdapter == true) {
            it.adapter.notifyDataSetChanged()
        }
    }
}

@BindingAdapter("app:layout_constraintNumStars")
fun setNumStars(ratingBar : AppCompatRatingBar, rating : Float?) {
    Timber.d("[PLACES] Setting a rating of: $rating")
    // Null or values below 1 hide the bar; otherwise the value is truncated into the star count,
    // so 3.7 shows 3 stars.
    if (rating != null && rating >= 1) {
        ratingBar.numStars = rating.toInt()
        ratingBar.visibility = View.VISIBLE
    } else {
        ratingBar.visibility = View.GONE
    }
}

@BindingAdapter("app:layout_constraintPlaceImageSmall")
fun setLocationImageSmallIcon(imageView: ImageView, place: PlaceResult) {
    // Unless resolving the category throws, this placeholder is overwritten by one of the branches
    // below.
    setImageDrawable(imageView, R.drawable.airplane_small)
    place.category?.let {
        val smallDrawable = LocationImageUtils.resolveIconsForCategory(it.toInt()).smallDrawable
        // A result of -1 means the category has no icon, so the generic location drawable is used.
        if (smallDrawable != -1) {
            setImageDrawable(imageView, smallDrawable)
        } else {
            setImageDrawable(imageView, R.drawable.location_small)
        }
    } ?: run {
        setImageDrawable(imageView, R.drawable.location_small)
    }
}

@BindingAdapter("app:layout_constraintPlaceImageLarge")
fun setLocationImageLargeIcon(imageView: ImageView, place: PlaceResult) {
    Timber.d("[PLACE] from BindingAdapter $place")
    // The placeholder is the same small airplane drawable as in the small variant.
    setImageDrawable(imageView, R.drawable.airplane_small)
    place.category?.let {
        // Same resolution as the small icon adapter, reading the large drawable instead.
        val largeDrawable = LocationImageUtils.resolveIconsForCategory(it.toInt()).largeDrawable
        Timber.d("Image drawable $largeDrawable")
        if (largeDrawable != -1) {
            setImageDrawable(imageView, largeDrawable)
        } else {
            setImageDrawable(imageView, R.drawable.location_large)
        }
    } ?: run {
        setImageDrawable(imageView, R.drawable.location_large)
    }
}

/**
 * Shared by both place icon adapters; resource is passed straight to setImageResource and must be
 * a drawable id.
 */
fun setImageDrawable(imageView: ImageView, resource: Int) {
    imageView.setImageResource(resource)
}
