/*
 * Fetches one user's profile by id and hands it out two ways: as the bindable person property and
 * as an emission on userProfileDetailsObservable. The id is passed on each call rather than
 * stored, and the deserialize override is empty, so none of this state is restored from JSON.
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

class UserProfileViewModel(@Transient val dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja) : ViewModel(context, userSessionManager, connectivityNinja) {

    @Transient
    private val userProfileDetailsSubject = PublishSubject<Person>()



    override fun deserialize(viewModelJsonString: String) {
    }

    val userProfileDetailsObservable: Observable<Person>
        get() = userProfileDetailsSubject.asObservable()

    /**
     * A null userId skips the request silently, with no error and no progress handling; otherwise
     * the Int is sent as its decimal string, for example 7 becomes "7".
     */
    fun getUserProfileDetailsFromApi(userId: Int?, filterString: String?) {
        userId?.let {
            dataRepository.findPersonById("$it", filterString)
                    .executeOnBackground()
                    .subscribeWithNamedParams(
                            onError = this@UserProfileViewModel::handleError,
                            progressBarControlProvider = this@UserProfileViewModel,
                            onNext = { searchResult ->
                                Timber.d("Person is: $searchResult")
                                person = searchResult
                                userProfileDetailsSubject.onNext(searchResult)
                            }
                    )
        }
    }

    /**
     * Holds an empty Person until a fetch succeeds; each assignment notifies BR.person so bound
     * views refresh.
     */
    @Transient
    var person: Person = Person()
        set(value) {
            field = value
            notifyPropertyChanged(BR.person)
        }
}
