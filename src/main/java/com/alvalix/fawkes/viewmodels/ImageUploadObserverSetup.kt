/*
 * Attaches a transfer listener to an S3 image upload and feeds the outcome into an event details
 * view model. When the transfer completes, the event takes the uploaded URL as its picture and its
 * thumbnail URL is cleared. True is then pushed to the upload subject, and the local file at the
 * given path is deleted. The error callback pushes false instead. Other states and progress
 * changes are only logged.
 */
package com.alvalix.fawkes.viewmodels

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.alvalix.fawkes.utils.ImageUploader

import java.io.File

import timber.log.Timber

internal class ImageUploadObserverSetup(
        private val viewModel: EventDetailsViewModel,
        private val imagePath: String) : (ImageUploader.TransferObserverAndUrl) -> Unit {
    override fun invoke(transferObserverAndUrl: ImageUploader.TransferObserverAndUrl) {
        transferObserverAndUrl.transferObserver.setTransferListener(object : TransferListener {
            override fun onError(id: Int, e: Exception?) {
                Timber.e(e.toString())
                viewModel.imageUploadedSubject.onNext(false)
            }

            override fun onStateChanged(id: Int, state: TransferState?) {
                when (state) {
                    TransferState.COMPLETED -> {
                        Timber.d("[PHOTO] Image upload Complete! Image at URL: ${transferObserverAndUrl.url}")
                        viewModel.event.pictureUrl = transferObserverAndUrl.url
                        viewModel.event.thumbnailPictureUrl = null
                        // Subscribers learn of the success before the local image file is removed.
                        viewModel.imageUploadedSubject.onNext(true)

                        // Delete the uploaded image file
                        val uploadedFile = File(imagePath)
                        // File.delete returns false rather than throwing when the file can't be
                        // removed.
                        uploadedFile.delete()
                    }
                    TransferState.IN_PROGRESS -> Timber.d("Image upload in progress")
                    // A FAILED state only logs here, so false reaches the subject solely through
                    // onError.
                    TransferState.FAILED -> Timber.e("Image upload failed")
                    else -> Timber.d("Image upload state: ${state?.toString()}")
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Timber.d("Progress: $bytesCurrent -> $bytesTotal")
            }
        })
    }
}
