/*
 * Holds an optional string for data binding and notifies observers only when an assignment changes
 * its value.
 */
package com.alvalix.fawkes.databinding

import android.databinding.BaseObservable

class BindableString : BaseObservable() {
    var str: String? = null
        set(value) {
            if (field != null && field != value || value != null && value != field) {
                field = value
                notifyChange()
            }
        }
}
