/*
 * Turns a SearchView's typing and submits into one stream of query strings that is delivered on
 * the Android main thread. Setting the listener replaces any earlier one on this view.
 */
package com.alvalix.fawkes.utils.extensions

import android.support.v7.widget.SearchView
import com.alvalix.fawkes.core.Constants
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import java.util.concurrent.TimeUnit

fun SearchView.getTextStream(): Observable<String> {
    val textSubject = PublishSubject<String>()

    this.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            textSubject.onNext(newText)
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            textSubject.onNext(query)
            return true
        }
    })

    // debounce drops text that is replaced within DEBOUNCE_PERIOD_SLOW milliseconds, emitting only
    // the latest query once typing pauses.
    return textSubject.asObservable()
            .debounce(Constants.DEBOUNCE_PERIOD_SLOW, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
}
