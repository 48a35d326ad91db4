/*
 * Loads one person's profile by numeric id on a background thread and publishes it in two ways:
 * through the data-bound person property and through an observable stream.
 * getUserProfileDetailsFromApi starts the fetch. Each result is stored in person, which notifies
 * the binding layer, and is then emitted to subscribers of userProfileDetailsObservable. Because
 * the subject is a PublishSubject, subscribers only receive results that arrive after they
 * subscribe.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import io.swagger.client.model.Person

import rx.Observable
import rx.lang.kotlin.PublishSubject

import timber.log.Timber

class InfluencerViewModel(
        val dataRepository: DataRepository,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    private val userProfileDetailsSubject = PublishSubject<Person>()

    var person: Person = Person()
        set(value) {
            field = value
            // Raising BR.person makes data-bound views re-read person after every assignment,
            // including the one made in the fetch callback.
            notifyPropertyChanged(BR.person)
        }

    override fun deserialize(viewModelJsonString: String) {
    }

    fun getUserProfileDetailsFromApi(userId: Int?, filterString: String?) {
        // A null userId makes the whole call a no-op: no request is made and nothing is emitted,
        // not even an error.
        userId?.let {
            dataRepository.findPersonById(it.toString(), filterString)

                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onError = ::handleError,
                            progressBarControlProvider = this@InfluencerViewModel,
                            onNext = {
                                Timber.d("Person is: $it")
                                person = it
                                userProfileDetailsSubject.onNext(it)
                            }
                    )
        }
    }

    /**
     * asObservable hides the subject, so callers can listen but cannot push their own Person
     * values.
     */
    val userProfileDetailsObservable: Observable<Person>
        get() = userProfileDetailsSubject.asObservable()
}
