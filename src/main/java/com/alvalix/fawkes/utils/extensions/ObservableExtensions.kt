package com.alvalix.fawkes.utils.extensions

import com.alvalix.fawkes.utils.ProgressBarControlProvider
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * Work is subscribed on the IO scheduler and results are delivered on the main thread, so
 * callbacks may touch views.
 */
fun <T> Observable<T>.executeOnBackground(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Banner put in front of the default error log so failures stand out.
 */
@JvmField
val WAT =
            "\n __      __  ________________\n" +
            "/  \\    /  \\/  _  \\__    ___/\n" +
            "\\   \\/\\/   /  /_\\  \\|    |\n" +
            " \\        /    |    \\    |\n" +
            "  \\__/\\  /\\____|__  /____|\n" +
            "       \\/         \\/\n"

/**
 * Subscribes to this Observable. By using named parameters with default values we ensure that this method is not
 * so error prone (if all parameters were required it would hurt legibility because you need to explicitly specify
 * all parameters (you can't only specify those you want)
 */
fun <T> Observable<T>.subscribeWithNamedParams(
        firstResultOnly: Boolean = false,
        onComplete: () -> Unit = { },
        onError: (Throwable?) -> Unit = { Timber.e(it, "$WAT$it") },
        progressBarControlProvider: ProgressBarControlProvider? = null,
        onNext: (T) -> Unit = { Timber.d("$it")  }
): Subscription {

    //here we add support for finer grained progress handling because different sticky/non-sticky progress bars might be
    // used for different flows in the same activity
    progressBarControlProvider?.setShowingProgressBar(true)

    // Every event hides the progress bar, so for a multi-item stream it goes away after the first
    // item.
    val internalObserver = object : Observer<T> {

        override fun onError(error: Throwable?) {
            progressBarControlProvider?.setShowingProgressBar(false)
            onError(error)
        }

        override fun onNext(t: T) {
            progressBarControlProvider?.setShowingProgressBar(false)
            onNext(t)
        }

        override fun onCompleted() {
            progressBarControlProvider?.setShowingProgressBar(false)
            onComplete()
        }

    }

    // first() turns an empty stream into an onError with NoSuchElementException.
    return if (firstResultOnly) {
        this.first().subscribe(internalObserver)
    } else {
        this.subscribe(internalObserver)
    }
}
