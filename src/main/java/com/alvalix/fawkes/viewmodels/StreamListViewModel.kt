/*
 * Keeps a list of stream documents for the logged-in user, sorted in reverse of their natural
 * order, that this class only adds to as it fetches pages from the data repository with optional
 * coordinates. refreshStreamEvents requests from offset 0, and loadMoreStreamEvents requests from
 * the number of documents the server has returned so far. Both go through maybeLoadEvents, which
 * filters each page, adds the survivors to the shared SortedList, then emits that list and
 * notifies the binding. A stored flag records whether location permissions were requested.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable
import android.support.v7.util.SortedList

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import rx.Observable
import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class StreamListViewModel(@Transient val dataRepository: DataRepository,
                          @Transient val userDirectory: UserDirectory,
                          context: Context,
                          userSessionManager: UserSessionManager,
                          connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * One callback object is shared by every SortedList built here, and its insert, remove, move
     * and change hooks do nothing, so changes reach observers only through streamEventsSubject and
     * notifyPropertyChanged. Both item checks use equals, so an added document that compares as
     * zero to one already held and equals it replaces that document rather than being added twice.
     */
    object StreamDocumentSortedListCallback : SortedList.Callback<StreamDocument>() {
        /**
         * Negating compareTo puts the greatest document in natural order first; for example, a
         * result of 1 for (a, b) becomes -1, so a sorts before b.
         */
        override fun compare(o1: StreamDocument, o2: StreamDocument): Int {
            // Reverse the natural order of the documents.
            return o1.compareTo(o2) * -1
        }

        override fun onInserted(position: Int, count: Int) {
            // Do nothing.
        }

        override fun onRemoved(position: Int, count: Int) {
            // Do nothing.
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            // Do nothing.
        }

        override fun onChanged(position: Int, count: Int) {
            // Do nothing.
        }

        override fun areContentsTheSame(oldItem: StreamDocument, newItem: StreamDocument): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(item1: StreamDocument, item2: StreamDocument): Boolean {
            return item1 == item2
        }
    }

    //region Fields
    private val KEY_HAS_REQUESTED_LOCATION_PERMISSIONS = "com.alvalix.KEY_HAS_REQUESTED_LOCATION_PERMISSIONS"
    private val PAGE_SIZE = 20

    /**
     * Documents returned by the server so far, counted before filtering.
     */
    @Transient private var fetchedEventsCount = 0

    /**
     * Replacing the whole list through this setter emits the new list and notifies
     * BR.streamEvents; maybeLoadEvents instead mutates the current list in place and emits it
     * itself.
     */
    @Transient var streamEvents = SortedList(StreamDocument::class.java, StreamDocumentSortedListCallback)
        @Bindable get
        set(value) {
            field = value
            streamEventsSubject.onNext(value)

            notifyPropertyChanged(BR.streamEvents)
        }

    @Transient private val streamEventsSubject = PublishSubject<SortedList<StreamDocument>>()
    val streamEventsObservable: Observable<SortedList<StreamDocument>> = streamEventsSubject.asObservable()

    @Transient @Bindable var areLocationPermissionsEnabled = true
        set(value) {
            field = value
            notifyPropertyChanged(BR.areLocationPermissionsEnabled)
        }

    @Transient @Bindable var filteredBannerTextSuffix: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.filteredBannerTextSuffix)
        }

    @Transient var shouldShowFilteredBanner = false
        @Bindable get
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldShowFilteredBanner)
            Timber.d("shouldShowFilteredBanner: $field")
        }
    //endregion

    //region Methods - Public
    fun setHasRequestedLocationPermissions(context: Context) {
        dataRepository.saveOrUpdateBoolean(context, KEY_HAS_REQUESTED_LOCATION_PERMISSIONS, true)
    }

    fun getHasRequestedLocationPermissions(context: Context): Boolean {
        return dataRepository.getBoolean(context, KEY_HAS_REQUESTED_LOCATION_PERMISSIONS, false)
    }

    fun refreshStreamEvents(latitude: Double?, longitude: Double?) {

        try {
            Timber.d("[DISCOVERY] Refreshing stream events")

            // Always start from 0 and only change the lat/lng params.
            maybeLoadEvents(true, latitude, longitude, PAGE_SIZE, 0)
        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error refreshing the list of stream events")
        }
    }

    fun loadMoreStreamEvents(lat: Double?, lng: Double?) {

        try {
            Timber.d("[DISCOVERY] Loading more stream events")

            // Skip the documents that the server has already returned. An emptied list starts over.
            if (streamEvents.size() == 0) fetchedEventsCount = 0
            // Worked example: a first page of 20 documents sets the count to 20 even if only 15
            // pass the filter, so this call skips 20 server-side documents rather than 15.
            val skip = fetchedEventsCount

            Timber.d("[DISCOVERY] Skipping $skip events")

            maybeLoadEvents(true, lat, lng, PAGE_SIZE, skip)
        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error loading more stream events")
        }
    }

    fun searchForIdea(query: String) {
        // TODO: implement
    }
    //endregion

    //region Methods - Private
    private fun maybeLoadEvents(shouldForceReload: Boolean = false, lat: Double? = null, lon: Double? = null, pageSize: Int? = null, skip: Int? = null) {
        try {
            // With no logged-in user ID, requireNotNull throws, the outer catch logs it, and no
            // request is made.
            val userId = requireNotNull(getIdForLoggedInUser()?.toLong())

            // Both public callers pass true; the flag is set on the base class before
            // shouldSkipReloadingAttempt is consulted, and when that check returns true nothing is
            // fetched.
            this.shouldForceReload = shouldForceReload

            if (shouldSkipReloadingAttempt()) {
                return
            } else {
                Timber.d("[DISCOVERY] Fetching the stream with lat: $lat, lon: $lon")

                dataRepository.getStream(userId = userId, latitude = lat, longitude = lon, limit = pageSize, offset = skip)
                        .subscribeWithNamedParams(onError = {
                            handleError(it)
                        }, progressBarControlProvider = this, onNext = {
                            // Do some basic filtering.
                            val filteredEvents = it.filter {
                                // Only documents with at least one photo and a non-null streamId
                                // and streamTime are kept; dropped ones are still counted in
                                // fetchedEventsCount.
                                val photos = it.displayModel?.photos
                                photos != null &&
                                        photos.count() > 0 &&
                                        it.streamId != null &&
                                        it.streamTime != null
                            }

                            filteredEvents.forEach {
                                streamEvents.add(it)
                            }

                            // A refresh from 0 keeps the count of the pages the list already holds.
                            fetchedEventsCount = maxOf(fetchedEventsCount, (skip ?: 0) + it.size)
                            hasLoadedData = true
                            streamEventsSubject.onNext(streamEvents)
                            notifyPropertyChanged(BR.streamEvents)
                            Timber.d("[DISCOVERY] Loaded ${it.size} stream events")
                            Timber.d("[DISCOVERY] Total amount of events: ${streamEvents.size()}")
                        })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error getting the list of stream events")
        }
    }
    //endregion

    //region Methods - Overridden
    override fun deserialize(viewModelJsonString: String) {
        // Do nothing.
    }
    //endregion
}
