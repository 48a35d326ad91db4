/*
 * Runs an S3 download or upload and blocks the calling thread until it ends. Listener callbacks
 * signal through the caller's lock and an AtomicBoolean: completion or failure sets the flag and
 * notifies, while the caller waits on the same lock. The result is true only when the transfer
 * reaches COMPLETED.
 */
package com.alvalix.fawkes.utils.extensions

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import timber.log.Timber
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Only COMPLETED and FAILED end the wait; onError and every other state just log.
 */
@Throws(InterruptedException::class)
fun TransferUtility.transferBlocking(
        lock: Any,
        bucket: String,
        key: String,
        file: File,
        transferMode: TransferMode): Boolean {
    try {
        // If the listener finishes before waiting starts, the loop sees the flag already true and
        // skips wait(), so no notify is lost.
        val isTransferDone = AtomicBoolean()
        isTransferDone.set(false)

        var transferOk = false

        val observer: TransferObserver = when (transferMode) {
            TransferMode.DOWNLOAD -> this.download(bucket, key, file)
            TransferMode.UPLOAD -> this.upload(bucket, key, file)
        }

        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState?) {
                when (state) {
                    TransferState.COMPLETED -> {
                        Timber.d("[CONTACTS] Transfer was completed")
                        // set before notifying so the waiting thread sees the result
                        transferOk = true
                        notifyTransferUtilityFinished(lock, isTransferDone)
                    }
                    TransferState.IN_PROGRESS -> Timber.d("[CONTACTS] Transfer is in progress")
                    TransferState.FAILED -> {
                        Timber.e("[CONTACTS] Transfer failed")
                        notifyTransferUtilityFinished(lock, isTransferDone)
                    }
                    else -> Timber.d("[CONTACTS] Transfer is now in state: $state")
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            }
            override fun onError(id: Int, ex: Exception?) {
                Timber.e(ex, "[CONTACTS] Error downloading a file")
            }
        })

        waitUntilTransferUtilityFinishes(lock, isTransferDone)

        return transferOk
    } catch (t: Throwable) {
        Timber.e(t, "[CONTACTS] Error while transferring a file")
        // Errors, including InterruptedException from the wait, are logged and rethrown unchanged.
        throw t
    }
}

/**
 * notify() requires holding the same lock the caller waits on, and it wakes one waiting thread.
 */
private fun notifyTransferUtilityFinished(lock: Any, isTransferDone: AtomicBoolean) {
    synchronized(lock) {
        isTransferDone.set(true)
        Timber.d("[CONTACTS] Notifying that a transfer finished (maybe unsuccessfully)")
        (lock as Object).notify()
    }
}

@Throws(InterruptedException::class)
private fun waitUntilTransferUtilityFinishes(lock: Any, isTransferDone: AtomicBoolean) {
    synchronized(lock) {
        // The flag is rechecked after every wake-up, so spurious or unrelated notifies send the
        // thread back to waiting.
        while (!isTransferDone.get()) {
            Timber.d("[CONTACTS] Waiting until the transfer completes...")
            (lock as Object).wait()
        }
        Timber.d("[CONTACTS] Done waiting... resuming")
    }
}
