/*
 * Contract for a holder of the chosen RealmWhereItem, with Observable<Unit> streams that signal
 * when a selection is finished or removed.
 */
package com.alvalix.fawkes.viewmodels.dataholder

import com.alvalix.fawkes.models.RealmWhereItem

import kotlin.Unit

import rx.Observable

interface SelectWhereListener {
    fun onWhereSelectionDone(): Observable<Unit>
    fun onRemoveWhereSelection(): Observable<Unit>
    var whereItem: RealmWhereItem?
}
