package com.alvalix.fawkes.utils

/**
 * Something that shows a progress bar while work runs, such as a view model. Requests shown with
 * subscribeWithNamedParams switch it on and off through setShowingProgressBar. Kotlin callers
 * write `showingProgressBar = x`; Java and data binding read it through isShowingProgressBar().
 */
interface ProgressBarControlProvider {
    var showingProgressBar: Boolean

    fun isShowingProgressBar(): Boolean = showingProgressBar

    /**
     * Shows (true) or hides the progress bar; null hides it.
     */
    fun setShowingProgressBar(showing: Boolean?) {
        showingProgressBar = showing == true
    }
}
