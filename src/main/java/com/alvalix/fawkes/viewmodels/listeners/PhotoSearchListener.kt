/*
 * Contract for a holder of the nullable selected PhotoResult, plus an Observable<Unit> that
 * signals when photo selection is done.
 */
package com.alvalix.fawkes.viewmodels.listeners

import com.alvalix.fawkes.core.PhotoResult

import kotlin.Unit

import rx.Observable

interface PhotoSearchListener {
    fun onPhotoSelectionDone(): Observable<Unit>
    var selectedPhotoResult : PhotoResult?
}
