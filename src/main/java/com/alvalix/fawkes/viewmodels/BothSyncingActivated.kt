/*
 * Reports true only when syncing is on both for this event and for all future events.
 */
package com.alvalix.fawkes.viewmodels

import rx.functions.Func2

internal object BothSyncingActivated : Func2<Boolean, Boolean, Boolean> {
    override fun call(
            isSyncingForTheEvent: Boolean,
            isSyncingForAllFutureEvents: Boolean): Boolean {
        return isSyncingForTheEvent && isSyncingForAllFutureEvents
    }
}
