/*
 * Contract for a holder of the chosen RealmWhenItem, with Observable<Unit> streams that signal
 * when a selection is finished or removed.
 */
package com.alvalix.fawkes.viewmodels.dataholder

import com.alvalix.fawkes.models.RealmWhenItem

import kotlin.Unit

import rx.Observable

interface SelectWhenListener {
    fun onWhenSelectionDone(): Observable<Unit>
    fun onRemoveWhenSelection(): Observable<Unit>
    var whenItem: RealmWhenItem?
}
