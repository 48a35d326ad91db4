/*
 * Backs a photo-picking screen. It either loads a place's own photos or runs a text photo search
 * through the data repository, and exposes the results as bindable lists whose setters notify data
 * binding. loadPhotos picks one path from the query and placeId. getAllPhotoUrls fills
 * placePhotos, searchPhotoFromSplashAndBing fills searchResultsPhotos, and each path then raises
 * shouldRefreshAdapter and recomputes the no-images state. Selection setters mirror their values
 * into the two listeners, and updateImage asks photoSearchListener to finish, then reports success
 * or failure on onPhotoUpdatedObservable.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.PhotoResult
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener

import javax.inject.Inject

import kotlin.jvm.Transient

import rx.Observable
import rx.subjects.PublishSubject

import timber.log.Timber

class PhotoSearchViewModel @Inject constructor(@Transient val dataRepository: DataRepository,
                                               @Transient val photoSearchListener: PhotoSearchListener,
                                               @Transient val userPhotoSelectedListener: UserPhotoSelectedListener,                                               context: Context,
                                               userSessionManager: UserSessionManager,
                                               connectivityNinja: ConnectivityNinja)
    : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * A PublishSubject delivers only to subscribers present at emission time, so selections made
     * before onPhotoSelected is subscribed are not replayed.
     */
    private val onPhotoSelectedSubject = PublishSubject.create<PhotoResult>()
    private val onPhotoUpdatedSubject = PublishSubject.create<Boolean>()

    /**
     * Emits true when photoSearchListener's completion observable emits and false when it errors.
     */
    val onPhotoUpdatedObservable = onPhotoUpdatedSubject.asObservable()

    var photoSrc: String? = null
        set(value) {
            field = value
            // Every assignment, including null, is copied into userPhotoSelectedListener so the
            // listener and this field stay equal.
            userPhotoSelectedListener.selectedPhotoPath = value
        }

    var placeName: String? = null
    var placePhotoUrl: String? = null
    /**
     * Branch code set by loadPhotos: 1 is an empty query with a place, 2 is a query with a place,
     * 3 is a query without a place, and 4 is neither.
     */
    var queryStringToSearchHas: Int = 0

    // Numeric arguments to notifyPropertyChanged are data-binding property ids
    var shouldShowCameraPermissionDeniedBanner: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldShowCameraPermissionDeniedBanner)
        }

    var isShowingNoImagesState: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.showingNoImagesState)
        }

    var selectedPhoto: PhotoResult? = null
        set(value) {
            field = value

            // The listener is updated before subscribers are notified, so a subscriber reading
            // photoSearchListener already sees the new value.
            photoSearchListener.selectedPhotoResult = value

            onPhotoSelectedSubject.onNext(value)
        }

    val onPhotoSelected: Observable<PhotoResult>
        get() = onPhotoSelectedSubject.asObservable()

    var shouldRefreshAdapter = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldRefreshAdapter)
        }

    var searchResultsPhotos: List<PhotoResult> = emptyList()
        set(value) {
            field = value
            notifyPropertyChanged(BR.searchResultsPhotos)
        }

    var placePhotos: List<PhotoResult> = emptyList()
        set(value) {
            field = value
            notifyPropertyChanged(BR.placePhotos)
        }

    fun getAllPhotoUrls(placeId: String) {
        // Cleared first so no stale empty state shows while the request runs; onNext sets it again
        // from the response.
        isShowingNoImagesState = false

        // Moves the photo matching the place's own photo url to the front
        val googlePhotoAtEnd = dataRepository.getGooglePlacesPhotosAndPhotoUrls(placeId)
                .map { photoResults ->
                    if (placePhotoUrl != null) {
                        // Example: with [A, B, C] where C's photoUrlHD matches placePhotoUrl, the
                        // result is [C, A, B]. Several matches each go to index 0, so the last
                        // match ends up first.
                        val placePhotoResults = mutableListOf<PhotoResult>()
                        photoResults.forEach {
                            if (it.photoUrlHD == placePhotoUrl)
                                placePhotoResults.add(0, it)
                            else
                                placePhotoResults.add(it)
                        }
                        placePhotoResults
                    } else {
                        photoResults
                    }
                }

        // On success, placePhotos is assigned before the refresh flag is raised, and an empty
        // response switches on the no-images state.
        googlePhotoAtEnd.subscribeWithNamedParams(
                onError = { error ->
                    handleError(error)
                    Timber.e(error, "[PHOTO_SEARCH] Bad Error Occurred")
                },
                progressBarControlProvider = this,
                onNext = { placePhotosResponse ->
                    Timber.d("DONE $placePhotosResponse")
                    placePhotos = placePhotosResponse
                    Timber.d("[PHOTO_SEARCH VIEW_MODEL GOOGLE_PHOTO]${placePhotos.firstOrNull()?.photoUrlHD}")
                    shouldRefreshAdapter = true
                    isShowingNoImagesState = placePhotosResponse.isEmpty()
                })
    }

    fun updateImage() {
        // Completion and failure arrive as true and false on the same subject, so subscribers tell
        // them apart by value.
        photoSearchListener.onPhotoSelectionDone().subscribeWithNamedParams(
                onError = { onPhotoUpdatedSubject.onNext(false) },
                progressBarControlProvider = this,
                onNext = { onPhotoUpdatedSubject.onNext(true) })
    }

    fun loadPhotos(query: String, placeId: String?){


        // Example: query "" with placeId "p1" gives 1, and query "cat" with placeId null gives 3.
        if (query.length == 0 && placeId != null)
            queryStringToSearchHas = 1
        else if (query.length > 0 && placeId == null)
            queryStringToSearchHas = 3
        else if (query.length == 0 && placeId == null)
            queryStringToSearchHas = 4
        else
            queryStringToSearchHas = 2

        // Codes 2 and 3 both run the same query search and differ only in logging.
        if (queryStringToSearchHas == 1) {
            resetPhotoToDefaultPlacePhotosAvailable()
        } else if (queryStringToSearchHas == 3) {
            Timber.d("[SEARCH PARAM]" + query)
            searchPhotoFromSplashAndBing(query)
        } else if (queryStringToSearchHas == 2) {
            searchPhotoFromSplashAndBing(query)
        } else if (queryStringToSearchHas == 4) {
            Timber.d("[SEARCH PARAM]" + query)
            resetPhotosToStockPhotos()
        }
    }

    /**
     * Drops search results but keeps placePhotos, so only the place's own photos remain for the
     * adapter.
     */
    fun resetPhotoToDefaultPlacePhotosAvailable() {
        isShowingNoImagesState = false
        searchResultsPhotos = emptyList()
        shouldRefreshAdapter = true
    }

    fun searchPhotoFromSplashAndBing(query: String) {
        isShowingNoImagesState = false

        dataRepository.searchForPhoto(query).subscribeWithNamedParams(
                onError = {
                    handleError(it)
                    Timber.e(it, "[PHOTO_SEARCH] Bad Error Occurred")
                },
                progressBarControlProvider = this,
                onNext = {
                    searchResultsPhotos = it
                    shouldRefreshAdapter = true
                    isShowingNoImagesState = query.equals("").not() && it.isEmpty()


                })
    }

    fun resetPhotosToStockPhotos() {
        isShowingNoImagesState = false

        placePhotos = emptyList()
        searchResultsPhotos = emptyList()
        shouldRefreshAdapter = true
        // No request is started here, so the progress bar is hidden directly instead of by a
        // subscription.
        setShowingProgressBar(false)
    }

    override fun deserialize(viewModelJsonString: String) {

    }


}
