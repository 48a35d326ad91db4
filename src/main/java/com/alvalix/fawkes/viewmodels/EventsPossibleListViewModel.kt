/*
 * Keeps a list of possible events for data binding, loads it from DataRepository and narrows it by
 * a search query. Two lists are kept: unfilteredEvents holds every loaded event and events holds
 * what is shown. Each change to events is pushed to eventsObservable and announced to bindings.
 * The add and remove helpers edit the lists in place and push events again without reloading.
 * searchForIdea always rebuilds events from unfilteredEvents.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class EventsPossibleListViewModel(
    @Transient val dataRepository: DataRepository,
    @Transient val userDirectory: UserDirectory,
    context: Context,
    userSessionManager: UserSessionManager,
    connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    @Transient
    private val eventsSubject = PublishSubject<MutableList<RealmEvent>>()
    /**
     * Subscribers get every list pushed through eventsSubject. That includes the events setter and
     * the direct emissions in the add and remove helpers.
     */
    val eventsObservable = eventsSubject.asObservable()

    @Transient
    var events: MutableList<RealmEvent> = mutableListOf()
        set(value) {
            field = value
            eventsSubject.onNext(value)
            notifyPropertyChanged(BR.events)
        }

    fun getEventCreatedObservable(): rx.Observable<RealmEvent> {
        return dataRepository.eventCreatedObservable
    }

    fun getEventDeletedObservable(): rx.Observable<Int> {
        return dataRepository.eventDeletedObservable
    }

    @Transient
    var shouldShowFilteredBanner: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldShowFilteredBanner)
            Timber.d("shouldShowFilteredBanner: $shouldShowFilteredBanner")
        }

    @Transient
    var filteredBannerTextSuffix: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.filteredBannerTextSuffix)
        }

    @Transient
    var unfilteredEvents: MutableList<RealmEvent> = mutableListOf()

    fun maybeLoadEvents(forceLoad : Boolean = false) {
        // The flag is assigned before shouldSkipReloadingAttempt runs, so that check sees this
        // call's forceLoad value.
        this.shouldForceReload = forceLoad
        if (shouldSkipReloadingAttempt()) return

        // After each emission, unfilteredEvents refers to the same list object as events. Until a
        // search replaces events, an edit to one list shows in the other.
        dataRepository.getEventsPossible().subscribeWithNamedParams(
            onError = { handleError(it) },
            progressBarControlProvider = this,
            onNext = {
                events = it.toMutableList()
                unfilteredEvents = events

                // Set after the lists so they are in place before the UI reacts to hasLoadedData.
                this.hasLoadedData = true
                Timber.d("[PERF] Refreshed the possible events list view. Displaying ${events.size} events.")

            },
            onComplete = { Timber.d("[PERF] Completed refreshing the possible events list view") }
        )
    }


    fun addEventToLocalEventList(event: RealmEvent) {
        try {
            // Only events whose whenItem is null are added; any other event is ignored.
            if (event.whenItem == null) {
                if (!unfilteredEvents.contains(event)) {
                    // Proactively add the event to the list
                    Timber.d("[EVENTS_POSSIBLE_LIST] Proactively adding an event to the list to improve UX: ${event.id}")
                    unfilteredEvents.add(event)
                    if (unfilteredEvents.size > 1) {
                        unfilteredEvents.sortByDescending { it.updatedAt }
                    }
                }
                // This emits even when the event was already present. The emitted events list
                // contains the new event only while it is still the same object as
                // unfilteredEvents.
                eventsSubject.onNext(events)
            }
        } catch (e: Throwable) {
            Timber.e(e, "[EVENTS_POSSIBLE_LIST] Error while proactively adding an event to the UI")
        }
    }


    fun removeEventFromLocalEventList(eventId: Int) {
        try {
            Timber.d("[EVENTS_POSSIBLE_LIST] Proactively removing an event ($eventId) to the list to improve UX")
            // Both lists are cleared of the id. When they are the same object, the second
            // removeAll finds nothing left.
            unfilteredEvents.removeAll( {it.id == eventId })
            events.removeAll( {it.id == eventId })
            // Emitting on the subject skips the setter, so data bindings get no
            // notifyPropertyChanged here.
            eventsSubject.onNext(events)
        } catch (t: Throwable) {
            Timber.e(t, "[EVENTS_POSSIBLE_LIST] Error while proactively removing an event from the UI")
        }
    }

    override fun deserialize(viewModelJsonString: String) {}

    fun searchForIdea(query: String) {
        val cleanQuery = query.lowercase()
        // Resetting to the full list first means each search filters all events, not the previous
        // result. This fires the setter once before the filtered list fires it again.
        events = unfilteredEvents

        // For example, query "Pizza" becomes "pizza" and matches an event named " Pizza Night ".
        // An empty query keeps every event, including those whose isEvent is not true.
        val filterExpression: (RealmEvent) -> Boolean = if (query.isEmpty()) {
            { event -> true }
        } else {
            { event -> event.isEvent == true && event.whatItem?.name?.trim()?.lowercase()?.contains(cleanQuery) == true }
        }

        events = events.filter(filterExpression).toMutableList()

        // When the banner is hidden, filteredBannerTextSuffix keeps its last value.
        shouldShowFilteredBanner = events.size > 0 && query.isNotEmpty() // Don't show banner when empty query (clearing the search)
        if (shouldShowFilteredBanner) {
            filteredBannerTextSuffix = "'$query'"
        }
    }
}
