package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable
import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import rx.Observable
import rx.lang.kotlin.PublishSubject
import timber.log.Timber

class EventsPastListViewModel(val dataRepository: DataRepository,
                              context: Context,
                              userSessionManager: UserSessionManager,
                              connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    var events: MutableList<RealmEvent> = mutableListOf()
        set(value) {
            // The field is assigned before notifying, so subscribers that read events see the new
            // list.
            field = value
            // Notify the subject so that the view can update
            eventsSubject.onNext(value)
            notifyPropertyChanged(BR.events)
        }

    val eventCreatedObservable: Observable<RealmEvent>
        get() {
            return dataRepository.eventCreatedObservable
        }

    val eventDeletedObservable: Observable<Int>
        get() {
            return dataRepository.eventDeletedObservable
        }

    /**
     * For being able to show only the events that apply to a given filter
     */

    var unfilteredEvents: MutableList<RealmEvent> = mutableListOf()

    @get:Bindable
    var shouldShowFilteredBanner: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldShowFilteredBanner)
            Timber.d("shouldShowFilteredBanner: $shouldShowFilteredBanner")
        }

    @get:Bindable
    var filteredBannerTextSuffix: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.filteredBannerTextSuffix)
        }

    /**
     * Subjects for pushing updates to the view
     */

    val eventsSubject = PublishSubject<List<RealmEvent>>()

    override fun deserialize(viewModelJsonString: String) {
        // Nothing to restore from the serialized state.
    }

    fun maybeLoadEvents(forceLoad: Boolean = false) {
        // This must be set before shouldSkipReloadingAttempt() runs, because that check reads it.
        shouldForceReload = forceLoad
        if (shouldSkipReloadingAttempt()) { return }

        dataRepository.getEventsInThePast()
                .subscribeWithNamedParams(progressBarControlProvider = this,
                        onComplete = {
                            Timber.d("[PERF] Completed refreshing the past events list view")
                        },
                        onError = {
                            Timber.e(it, "[EVENTS] Error on the event list")
                            handleError(it)
                        },
                        onNext = { eventsPastList ->
                            try {
                                // sortedWith returns a new list, so the repository's list is left
                                // untouched. If sorting throws, events and hasLoadedData keep
                                // their previous values.
                                events = eventsPastList.sortedWith(RealmEvent.COMPARATOR_WHEN_ITEM).toMutableList()

                                // Cache the original data source so that we can later be able to show only some of the
                                // list items through filtering by different search query strings
                                unfilteredEvents = events

                                hasLoadedData = true

                                Timber.d("[PERF] Refreshed the past events list view")
                            } catch (t: Throwable) {
                                Timber.e(t, "[EVENTS] Error displaying the events list")
                                handleError(t)
                            }
                        })
    }

    /**
     * Proactively adds a past event to the local list to improve UX.
     */
    fun addEventToLocalEventList(event: RealmEvent) {
        try {
            // Only past events that already have a when item are added
            if (event.whenItem != null && event.sectionType.isPastSectionType()) {

                // Only add the event to the list if it wasn't already in the list
                if (!unfilteredEvents.contains(event)) {
                    Timber.d("[EVENTS_POSSIBLE_LIST] Proactively adding an event to the list to improve UX: ${event.id}")

                    // After a load, unfilteredEvents and events are the same list object, so this
                    // also adds to events. After a search, they are separate lists.
                    unfilteredEvents.add(event)

                    // Keep the list sorted after adding
                    unfilteredEvents.sortWith(RealmEvent.COMPARATOR_WHEN_ITEM)
                }

                // This emits even when the event was already present and nothing changed.
                eventsSubject.onNext(events)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENTS_POSSIBLE_LIST] Error while proactively adding an event to the UI")
        }
    }

    /**
     * Proactively removes an event from the local lists to improve UX.
     */
    fun removeEventFromLocalEventList(eventId: Int) {
        try {
            Timber.d("[EVENTS_POSSIBLE_LIST] Proactively removing an event ($eventId) to the list to improve UX")
            // Both lists are cleared because a search may have made them separate objects. Every
            // event with that id is removed, and an unknown id still emits.
            unfilteredEvents.removeAll { event ->
                event.id == eventId
            }
            events.removeAll { event ->
                event.id == eventId
            }
            eventsSubject.onNext(events)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENTS_POSSIBLE_LIST] Error while proactively removing an event from the UI")
        }
    }

    fun searchForEvent(query: String) {
        val lowercaseQuery = query.lowercase()

        // The setter emits the full list here, then emits again at the filter step.
        events = unfilteredEvents

        // An empty query keeps every item. Otherwise, non-events never match, and a missing name
        // does not match. The query is lowercased but not trimmed: a name of "  Team Lunch "
        // matches "lunch" but not "lunch ".
        val isMatchingQueryFilter: (RealmEvent) -> Boolean = if (query.isEmpty()) {
            { _ -> true }
        } else {
            { realmEvent ->
                var didMatch = false

                // Filter only matters for events
                if (realmEvent.isEvent == true) {

                    didMatch = realmEvent.whatItem?.name?.trim()?.lowercase()?.contains(lowercaseQuery) ?: false
                }

                didMatch
            }
        }

        events = events.filter { isMatchingQueryFilter(it) }.toMutableList()
        // The banner is hidden when nothing matches.
        shouldShowFilteredBanner = (events.size > 0) && !query.isEmpty()

        if (shouldShowFilteredBanner) {
            // The suffix is only replaced while the banner shows, so otherwise it keeps its last
            // value.
            filteredBannerTextSuffix = "'${query}'"
        }
    }

}
