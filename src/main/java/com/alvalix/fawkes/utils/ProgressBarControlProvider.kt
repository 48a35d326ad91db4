package com.alvalix.fawkes.utils

/**
 * Something that shows a progress bar while work runs, such as a view model. Requests shown with
 * subscribeWithNamedParams switch it on and off through setShowingProgressBar.
 */
interface ProgressBarControlProvider {
    var isShowingProgressBar: Boolean

    /**
     * Shows (true) or hides the progress bar; null hides it.
     */
    fun setShowingProgressBar(showing: Boolean?) {
        isShowingProgressBar = showing == true
    }
}
