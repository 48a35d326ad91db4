/*
 * Sends local image files to the "images-bucket" S3 bucket through TransferUtility, with each step
 * wrapped in RxJava Observables. Event images may pass through autoResizeImage and then md5digest,
 * and the resulting hash goes into the object key. The caller receives the transfer observer
 * together with a URL built from that key. Profile pictures are keyed by userId alone.
 */
package com.alvalix.fawkes.utils

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import timber.log.Timber

@Singleton
class ImageUploader
@Inject
constructor(private val s3: AmazonS3, private val transferUtility: TransferUtility) {

    // Pairs the transfer handle with the URL built from the same object key.
    data class TransferObserverAndUrl(val transferObserver: TransferObserver, val url: String)

    fun uploadImage(tempDirectory: String, sourceImagePath: String, userId: Int): Observable<TransferObserverAndUrl> {
        Timber.d("[AMAZON] Uploading event image from: $sourceImagePath")
        /**
         * defer postpones resizing and hashing until subscription, so each subscriber repeats
         * them.
         */
        return Observable.defer {
            autoResizeImage(sourceImagePath, tempDirectory).flatMap { filePath ->
                md5digest(filePath)
            }.flatMap { pathAndMd5 ->
                val objectKey = generateEventPicturePath(userId, pathAndMd5.md5)
                // upload starts the transfer and returns an observer at once, so the emission does
                // not wait for completion.
                val observer = transferUtility.upload("images-bucket", objectKey, File(pathAndMd5.path))
                val url = "https://images-bucket.example/$objectKey"
                Observable.just(TransferObserverAndUrl(observer, url))
            }
        }
    }

    // Same flow as uploadImage minus resizing; with no defer, md5digest is called as soon as this
    // method runs.
    fun uploadImageWithoutResizing(sourceImagePath: String, userId: Int): Observable<TransferObserverAndUrl> {
        Timber.d("[AMAZON] Uploading event image from: $sourceImagePath")

        return md5digest(sourceImagePath).flatMap { pathAndMd5 ->
            val objectKey = generateEventPicturePath(userId, pathAndMd5.md5)
            val observer = transferUtility.upload("images-bucket", objectKey, File(pathAndMd5.path))
            val url = "https://images-bucket.example/$objectKey"
            Observable.just(TransferObserverAndUrl(observer, url))
        }
    }

    // No URL is returned, and the key ignores the image content.
    fun uploadProfilePicture(tempDirectory: String, sourceImagePath: String, userId: Long): Observable<TransferObserver> {
        Timber.d("[AMAZON] Uploading profile image from: $sourceImagePath")
        // Only this method applies executeOnBackground to its chain.
        return Observable.defer {
            autoResizeImage(sourceImagePath, tempDirectory).flatMap { filePath ->
                val objectKey = generateProfilePicturePath(userId)
                Observable.just(transferUtility.upload("images-bucket", objectKey, File(filePath)))
            }
        }.executeOnBackground()
    }
}
