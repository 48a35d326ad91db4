/*
 * Shows one image whose URL arrives in the fragment arguments, with toolbar actions to share it or
 * save it under the public Pictures directory. onCreate reads the URL, and onInjectDependencies
 * hands it to the injected view model and binds that view model to the layout inflated in
 * onCreateView. Both menu actions go through withPermission for external storage writes, and
 * onRequestPermissionsResult sends each request code back to the matching action. Each action
 * reads the drawee's drawing cache bitmap on the calling thread, writes the file inside a deferred
 * Observable wrapped by executeOnBackground, and handles the result in its subscription.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.core.Constants.EXTRA_PICTURE_URL
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.RequestCode.PERMISSIONS_SHARE_IMAGE
import com.alvalix.fawkes.core.RequestCode.PERMISSIONS_WRITE_STORAGE
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.databinding.FragmentDisplayImageBinding
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.setDisplayHomeUpAsEnabled
import com.alvalix.fawkes.utils.extensions.setDisplayShowHomeEnabled
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.withPermission
import com.alvalix.fawkes.viewmodels.DisplayImageViewModel
import com.facebook.drawee.view.SimpleDraweeView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import javax.inject.Inject
import rx.Observable
import timber.log.Timber

class DisplayImageFragment : CoreFragment() {

    companion object {
        /**
         * An empty URL throws IllegalStateException here, so a bad caller fails when the fragment
         * is built rather than later. The URL is stored under EXTRA_PICTURE_URL, which is the key
         * onCreate reads.
         */
        fun newInstance(pictureUrl: String): DisplayImageFragment {
            val bundle = Bundle()
            if (pictureUrl.isEmpty()) {
                error("pictureUrl can't be empty")
            }
            bundle.putString(EXTRA_PICTURE_URL, pictureUrl)
            val fragment = DisplayImageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    inner class UIListener {

    }

    @Inject internal lateinit var viewModel: DisplayImageViewModel
    private var imageUrl: String? = null
    /**
     * Assigned in onCreateView. onViewCreated, both menu actions and onInjectDependencies read it,
     * so any of them running before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentDisplayImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the share and save items
        // never appear.
        setHasOptionsMenu(true)
        // Every failure here is caught and only logged: missing arguments, a missing key, or a
        // null or empty value. The fragment still gets created. For an empty value, imageUrl is
        // already "" before error() throws, so it stays "" rather than null.
        try {
            val arguments = this.arguments ?: throw IllegalArgumentException("arguments")
            if (arguments.containsKey(EXTRA_PICTURE_URL)) {
                imageUrl = arguments.getString(EXTRA_PICTURE_URL)
                if (imageUrl.isNullOrEmpty()) {
                    error("picture url can't be null or empty")
                }
                Timber.d("[DISPLAY_IMAGE] Displaying this image: $imageUrl")
            } else {
                error("Couldn't find a picture url to display")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[DISPLAY_IMAGE] Error creating a DisplayImageFragment")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_image,menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding exposes the toolbar as nullable. When it is absent the fragment only logs,
        // and no action bar is set up.
        binding.genericToolbar.let {
            if (it == null) {
                Timber.e("[TOOLBAR] Couldn't find a toolbar to add. Make sure your toolbar id is 'generic_toolbar'")
            } else {
                // This cast assumes the host context is an AppCompatActivity. Any other host
                // throws ClassCastException here.
                val activity = context as AppCompatActivity
                activity.setSupportActionBar(it)
                setDisplayHomeUpAsEnabled(true)
                setDisplayShowHomeEnabled(true)
                activity.title = getString(R.string.image)
                it.setNavigationOnClickListener {
                    onGoBack()
                }
            }
        }
    }

    /**
     * Both recognised items return true whether or not permission is granted, which consumes the
     * event. Any other item returns false, so other handlers can still process it.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.share) {
            withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PERMISSIONS_SHARE_IMAGE) { shareImage(binding.chatSentImage) }
            return true
        } else if (item?.itemId == R.id.save_to_gallery) {
            withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PERMISSIONS_WRITE_STORAGE) { saveToGallery(binding.chatSentImage) }
            return true
        }
        return false
    }

    /**
     * Each request asks for a single permission, so only the first grant result is checked. A
     * denial, or an empty result from a cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_WRITE_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveToGallery(binding.chatSentImage)
            }
        } else if (requestCode == PERMISSIONS_SHARE_IMAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImage(binding.chatSentImage)
            }
        }
    }

    private fun shareImage(imageView : SimpleDraweeView) {
        // Convert your drawable to Bitmap.
        if (!imageView.isDrawingCacheEnabled) {
            imageView.isDrawingCacheEnabled = true
        }

        // The drawing cache can be null. When it is, sharing stops here with only a log entry.
        val bmp = imageView.drawingCache
        Timber.d("Bitmap is : $bmp")
        if (bmp == null) {
            Timber.e("[SHARE] Error sharing an image")
            return
        }

        // defer postpones the file write until subscription.
        val path = Observable.defer {

            // Save your drawable on device
            val imagePath = File(context!!.externalCacheDir, "photo.jpg")
            // Declared outside the try block so the finally block can close it. If the
            // FileOutputStream constructor itself throws, it is still null and nothing is closed.
            var fout: FileOutputStream? = null

            // Compress failures reach the subscriber's onError, so the chooser doesn't open.
            try {
                fout = FileOutputStream(imagePath)
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, fout)) error("Couldn't compress the image")
            } catch (t: Throwable) {
                Timber.e("[SHARE] Error sharing an image")
                // The labelled return makes the defer lambda produce an error Observable. This
                // skips Observable.just at the end of the lambda.
                return@defer Observable.error<File>(t)
            } finally {

                fout?.close()
            }
            // The cache file always has the same name, so each share overwrites the previous
            // photo.jpg.
            Observable.just(imagePath)
        }.executeOnBackground()

        path.subscribeWithNamedParams(onError = {
            Timber.e("[SHARE] Error sharing an image")
        }, onNext = {

            val share = Intent(Intent.ACTION_SEND)
            share.type = "image/*"
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + it))
            try {
                // Starting the chooser can fail, for example when no activity can handle it. That
                // failure is caught and logged so the subscriber does not crash.
                startActivity(Intent.createChooser(share, "Share photo"))
            } catch (t: Throwable) {
                Timber.e("[SHARE] Error sharing an image")
            }

        })
    }

    private fun saveToGallery(imageView: SimpleDraweeView) {

        if (!imageView.isDrawingCacheEnabled) {
            imageView.isDrawingCacheEnabled = true
        }
        val bmp = imageView.drawingCache
        if (bmp == null) {
            showToastLong("There was an error while saving to your gallery")
            return
        }

        val path = Observable.defer {

            var fout: FileOutputStream? = null

            try {
                val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

                // The result of mkdirs is ignored. If the directory cannot be created, opening the
                // output stream below throws, and the catch block turns that into onError.
                val dirPath = "/Connect"
                val myDir = File("$root$dirPath")
                myDir.mkdirs()
                val byteArrayOutputStream: ByteArrayOutputStream
                byteArrayOutputStream = ByteArrayOutputStream()

                // The file name is derived from the MD5 of the image content, so the same image is saved only once
                bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                // The hash is taken over a lossless PNG encoding of the bitmap, not over the JPEG
                // bytes that are written. The name therefore depends only on the pixels.
                val bytes = byteArrayOutputStream.toByteArray()
                val md = MessageDigest.getInstance("MD5")
                // Each byte becomes two lowercase hex digits, so byte 10 gives "0a" and byte -1
                // gives "ff". The 16-byte MD5 digest yields a 32-character name part.
                val md5 = md.digest(bytes).joinToString("") { "%02x".format(it) }

                val imagePath = "connect-photo-$md5.jpg"
                val newFile = File(myDir, imagePath)
                if (newFile.exists()) {
                    // An image already saved emits null rather than an error. onNext then still
                    // shows the "Saved" toast, but the media scan is skipped.
                    return@defer Observable.just(null)
                }

                fout = FileOutputStream(newFile)
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fout)
                Observable.just(myDir.absolutePath + "/" + imagePath)

            } catch (t: Throwable) {
                Timber.e(t, "[DISPLAY_IMAGE_FRAGMENT] Error Saving Image")
                // As the last expression of the catch block, this is the lambda's value, and it
                // routes the exception to the subscriber's onError.
                Observable.error(t)
            } finally {
                fout?.close()
            }

        }.executeOnBackground()

        path.subscribeWithNamedParams(onError = {
            if (isAdded) {
                showToastLong("There was an error while saving to your gallery")
            }
        }, onNext = {
            if (isAdded) {
                showToastLong("Saved to your gallery")
                // Only a real path, not the null emitted for an existing file, is passed to the
                // media scanner.
                it?.let { url -> galleryAddPic(url) }
            }
        })
    }

    private fun galleryAddPic(path: String) {
        // The scan broadcast asks the media scanner to index the new file, so gallery apps can
        // list it.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(path)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        activity!!.sendBroadcast(mediaScanIntent)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentDisplayImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onInjectDependencies() {
        // Injection is supported only when the host is EventDetailsActivity. Any other host only
        // logs, and viewModel stays uninitialized for the lines below.
        when(context) {
            is EventDetailsActivity -> (context as EventDetailsActivity).component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }
        binding.viewModel = viewModel
        // Passes on the URL read in onCreate. This may be null or empty if the arguments were bad.
        viewModel.imageUrl = imageUrl
    }

    override fun viewModel(): ViewModel = viewModel

}
