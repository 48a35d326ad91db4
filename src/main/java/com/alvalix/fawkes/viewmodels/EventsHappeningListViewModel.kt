/*
 * Holds the happening-events list for a data-bound screen, loading it from the DataRepository and
 * sorting it with RealmEvent.COMPARATOR_WHEN_ITEM. It keeps two lists: unfilteredEvents is the
 * full sorted list, and events is the view shown after a search. Each assignment to events pushes
 * the new list to eventsSubject and notifies the binding. Add and remove calls change the lists in
 * place between reloads, and searchForEvent rebuilds events from unfilteredEvents.
 */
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
import rx.subjects.PublishSubject

import timber.log.Timber

class EventsHappeningListViewModel(val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja) {

  var events: MutableList<RealmEvent> = ArrayList()
    @Bindable
    get
    set(value) {
      field = value
      // Each assignment both emits on eventsSubject and fires the binding notification, so
      // subscribers and bound views get the same list.
      eventsSubject.onNext(value)
      notifyPropertyChanged(BR.events)
    }

  val eventCreatedObservable: Observable<RealmEvent> get() {
    return dataRepository.eventCreatedObservable
  }

  val eventDeletedObservable: Observable<Int> get() {
    return dataRepository.eventDeletedObservable
  }

  var shouldShowFilteredBanner: Boolean = false
    @Bindable
    get
    set(value) {
      field = value
      notifyPropertyChanged(BR.shouldShowFilteredBanner)
      Timber.d("shouldShowFilteredBanner: $shouldShowFilteredBanner")
    }

  var filteredBannerTextSuffix: String = ""
    set(value) {
      field = value
      notifyPropertyChanged(BR.filteredBannerTextSuffix)
    }

  val eventsSubject: PublishSubject<List<RealmEvent>> = PublishSubject.create<List<RealmEvent>>()
  var unfilteredEvents: MutableList<RealmEvent> = ArrayList()

  fun maybeLoadEvents(forceLoad: Boolean = false) {
    // This is stored before the skip check runs, so a forced load is seen by that check.
    shouldForceReload = forceLoad

    if (!shouldSkipReloadingAttempt()) {
      dataRepository.getEventsHappening()
          .subscribeWithNamedParams(
              onComplete = {
                Timber.d("[PERF] Completed refreshing the happening events list view")
              },
              onError = { throwable: Throwable? ->
                Timber.e(throwable, "[EVENTS] Error on the event list")
                handleError(throwable)
              },
              progressBarControlProvider = this,
              onNext = { events: List<RealmEvent> ->
                try {
                  // One sorted list is given to both events and unfilteredEvents, so they are the
                  // same instance until a search replaces events. In-place edits to one then show
                  // in the other.
                  val sortedEvents = events
                      .sortedWith(RealmEvent.COMPARATOR_WHEN_ITEM).toMutableList()
                  this.events = sortedEvents
                  unfilteredEvents = sortedEvents
                  hasLoadedData = true
                  Timber.d("[PERF] Refreshed the happening events list view. " +
                      "Displaying ${sortedEvents.size} events.")
                } catch (t: Throwable) {
                  Timber.e(t, "[EVENTS] Error displaying the events list")
                  handleError(t)
                }
              })
    }
  }

  override fun deserialize(viewModelJsonString: String) {
  }

  fun addEventToLocalEventList(event: RealmEvent) {
    try {
      //Do not add an event without a date or a past event
      event.whenItem ?: return
      // Events in a past section type are left out, like events with no date.
      if (event.sectionType.isPastSectionType()) {
        return
      }

      // Duplicates are skipped by RealmEvent equality, but the current events list is still
      // emitted below.
      if (!unfilteredEvents.contains(event)) {
        Timber.d("[EVENTS_POSSIBLE_LIST] Proactively adding an event to the list to improve UX: " +
            event.id)
        unfilteredEvents.add(event)
        unfilteredEvents.sortWith(RealmEvent.COMPARATOR_WHEN_ITEM)
      }
      eventsSubject.onNext(this.events)
    } catch (t: Throwable) {
      Timber.e(t,
          "[EVENTS_POSSIBLE_LIST] Error while proactively adding an event to the UI")
    }
  }

  fun removeEventFromLocalEventList(eventId: Int) {
    try {
      Timber.d("[EVENTS_POSSIBLE_LIST] Proactively removing an event ($eventId) to the list to improve UX")
      // Every entry with this id is removed, not just the first. If both fields point to the same
      // list, the second removeAll finds nothing left to remove.
      unfilteredEvents.removeAll { it.id == eventId }
      this.events.removeAll { it.id == eventId }
      eventsSubject.onNext(events)
    } catch (t: Throwable) {
      Timber.e(t,
          "[EVENTS_POSSIBLE_LIST] Error while proactively removing an event from the UI")
    }
  }

  fun searchForEvent(query: String) {
    val title: String = query.lowercase()
    // Filtering always starts from the full list, so each query replaces the last one rather than
    // narrowing it.
    this@EventsHappeningListViewModel.events = this@EventsHappeningListViewModel.unfilteredEvents

    // An empty query keeps every item, including non-events. Otherwise an item is kept only if
    // isEvent is true and its trimmed, lowercased whatItem name contains the lowercased query. For
    // example, "Jazz" matches " Late jazz night ". The query itself is not trimmed.
    val predicate = if (query.isEmpty()) { _: RealmEvent -> true } else { event: RealmEvent ->
      if (event.isEvent == true) {
        val matchesTxtQuery = event.whatItem?.name?.trim()?.lowercase()?.contains(
            title)
        if (matchesTxtQuery == true) {
          true
        } else {
          false
        }
      } else {
        false
      }
    }
    this@EventsHappeningListViewModel.events = this@EventsHappeningListViewModel.events.filter(
        predicate).toMutableList()
    // The banner shows only for a non-empty query with at least one match.
    shouldShowFilteredBanner = (this@EventsHappeningListViewModel.events.size > 0
        && query.isNotEmpty())

    // The suffix changes only when the banner is shown, so otherwise it keeps its previous text.
    if (shouldShowFilteredBanner == true) {
      filteredBannerTextSuffix = "'$query'"
    }
  }
}
