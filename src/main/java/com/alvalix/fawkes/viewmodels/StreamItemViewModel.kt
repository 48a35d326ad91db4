/*
 * Loads one stream document by its ID from the data repository and exposes it in two ways: as the
 * bindable streamItem property and as emissions of streamItemObservable. getStreamItem runs the
 * repository query off the main thread. Each loaded document is first stored in streamItem, which
 * notifies the binding, and is then pushed to the subject. The place rating, type and contact
 * fields are plain bindable values that notify their own binding IDs when set.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.api.stream.models.StreamDocument
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import rx.Observable
import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class StreamItemViewModel(@Transient val dataRepository: DataRepository,
                          context: Context,
                          userSessionManager: UserSessionManager,
                          connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {
    //region Fields
    @Transient var streamItem: StreamDocument? = null
        @Bindable get
        set(value) {
            field = value
            notifyPropertyChanged(BR.streamItem)
        }

    /**
     * A PublishSubject delivers only documents emitted after a subscriber attaches, so a screen
     * that subscribes late can read streamItem for the current value.
     */
    @Transient private val streamItemSubject = PublishSubject<StreamDocument>()
    val streamItemObservable: Observable<StreamDocument> = streamItemSubject.asObservable()

    @Bindable var placeRating: Float? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.placeRating)
        }

    @Bindable var placeType: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.placeType)
        }

    @Bindable var combinedPhoneNumberAndWebsite: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.combinedPhoneNumberAndWebsite)
        }
    //endregion

    //region Methods - Public
    fun getStreamItem(itemId: String) {

        // The try only covers building and subscribing the query; failures emitted by the
        // observable reach onError and handleError instead of this catch.
        try {
            dataRepository.getStreamItemById(itemId)
                    .executeOnBackground()
                    .subscribeWithNamedParams(onError = {
                        handleError(it)
                    }, progressBarControlProvider = this, onNext = {
                        Timber.d("[DISCOVERY] Loaded an stream item: $it")

                        streamItem = it
                        streamItemSubject.onNext(it)
                    })
        } catch (t: Throwable) {
            Timber.e(t, "[DISCOVERY] Error getting the information for a stream item with id: $itemId")
        }
    }
    //endregion

    //region Methods - Overridden
    override fun deserialize(viewModelJsonString: String) {
        // Do nothing.
    }
    //endregion
}
