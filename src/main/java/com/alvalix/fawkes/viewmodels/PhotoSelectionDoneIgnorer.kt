/*
 * Maps any event to Unit and does nothing else, so the event value is discarded.
 */
package com.alvalix.fawkes.viewmodels

import com.alvalix.fawkes.models.RealmEvent

import rx.functions.Func1

internal object PhotoSelectionDoneIgnorer : Func1<RealmEvent, Unit> {
    override fun call(it: RealmEvent) {
        // Nothing to do.
    }
}
