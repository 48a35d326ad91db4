/*
 * Lets the user choose an image for a place or event, either from a photo search or from the
 * camera or gallery, and crops it with UCrop before leaving the screen. Arguments are read in
 * onCreate and onInjectDependencies, and onActivityCreated starts the first search. Camera and
 * gallery intents go out through startIntent and come back through onActivityResult, where
 * handleCameraResult picks a source Uri and starts the crop. The crop result becomes
 * viewModel.photoSrc. Camera permission checks set analytics status and the view model's
 * denied-banner flag, and a photo picked from the grid goes through the view model's streams
 * before the screen closes.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsManager.PermissionStatus
import com.alvalix.fawkes.analytics.AnalyticsManager.PermissionStatus.APPROVED
import com.alvalix.fawkes.analytics.AnalyticsState.Screen
import com.alvalix.fawkes.analytics.AnalyticsState.Screen.ScreenType.IMAGE_CAMERA
import com.alvalix.fawkes.analytics.AnalyticsState.Screen.ScreenType.IMAGE_GALLERY
import com.alvalix.fawkes.analytics.AnalyticsState.Screen.ScreenType.IMAGE_SEARCH
import com.alvalix.fawkes.core.Constants.EMPTY_STRING
import com.alvalix.fawkes.core.Constants.EXTRA_EVENT_TITLE
import com.alvalix.fawkes.core.Constants.EXTRA_PLACE_ID
import com.alvalix.fawkes.core.Constants.EXTRA_PLACE_NAME
import com.alvalix.fawkes.core.Constants.EXTRA_PLACE_PHOTO_URL
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentPhotoSearchBinding
import com.alvalix.fawkes.utils.ImageDimensions
import com.alvalix.fawkes.utils.clearPhotoPaths
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.hideKeyboard
import com.alvalix.fawkes.utils.extensions.openAppSettings
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.withImageDimensions
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel
import com.alvalix.fawkes.widgets.PhotoGridAdapter
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.yalantis.ucrop.UCrop
import extensions.save
import java.io.IOException
import javax.inject.Inject
import timber.log.Timber

class PhotoSearchFragment : CoreFragment() {

    @Inject internal lateinit var viewModel: PhotoSearchViewModel

    /**
     * Span count for the staggered photo grid built in onCreateView.
     */
    private val COLUMNS = 2

    private lateinit var binding: FragmentPhotoSearchBinding
    /**
     * Output Uri that the most recent camera intent was told to write to. It is the fallback
     * source when the camera result carries no usable image.
     */
    private var takenPhotoPath: Uri? = null
    /**
     * Every camera output Uri recorded by startIntent. After a successful crop the list is passed
     * to clearPhotoPaths.
     */
    private val takenPhothPaths: MutableList<Uri> = mutableListOf()

    /**
     * Read from the arguments in onCreate. When set, the first load uses getAllPhotoUrls, and
     * toolbar searches pass it to loadPhotos.
     */
    private var placeId: String? = null
    private var imageUri: Uri? = null

    /**
     * Bound to the layout as binding.listener in onCreateView.
     */
    inner class UIListener {
        fun onRequestCameraPermissionButtonClicked() {
            if (!hasCameraAccessPermission()) {
                val cameraPermission = Manifest.permission.CAMERA
                // Android returns true here after an earlier plain denial, so the system dialog is
                // shown again. When it returns false, for example after "don't ask again", the app
                // settings screen is opened instead.
                if (shouldShowRequestPermissionRationale(cameraPermission)) {
                    requestPermissions(arrayOf(cameraPermission), RequestCode.PERMISSIONS_TAKE_PHOTO)
                } else {
                    openAppSettings()
                }
            } else {
                // Permission is already held, so it is recorded as approved and the denied banner
                // is hidden.
                AnalyticsManager.setCameraPermissionStatus(APPROVED)
                viewModel.shouldShowCameraPermissionDeniedBanner = false
            }
        }
    }

    override fun viewModel(): PhotoSearchViewModel =
            viewModel

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SEARCH_WITH_OWN_TOOLBAR
        toolbarFragmentBehavior.displayHomeAsUp = true
    }

    /**
     * Reads binding, so onCreateView must already have run, otherwise the lateinit property
     * throws.
     */
    override fun onInjectDependencies() {
        val context = context
        // Only these three host activities provide a component. Any other host is logged and
        // viewModel stays uninjected, so the viewModel access after this block would throw.
        when (context) {
            is CaptureActivity -> context.component.inject(this)
            is EventDetailsActivity -> context.component.inject(this)
            is EditIdeaActivity -> context.component.inject(this)
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }
        binding.viewModel = viewModel
        binding.imageGrid.adapter = PhotoGridAdapter(viewModel)


        // Each argument is read in its own try block, so failing to read the photo URL does not
        // skip the place name. A null arguments bundle shows up here as a caught exception.
        try {
            val placePhotoUrl = arguments.getString(EXTRA_PLACE_PHOTO_URL)
            this.viewModel.placePhotoUrl = placePhotoUrl
            Timber.d("[PLACE PHOTO URL] ${viewModel.placePhotoUrl}")
        }
        catch(t: Throwable) {
            Timber.e(t, "[PHOTO_SEARCH_FRAGMENT] Error passing place photo url")
        }

        try {
            val placeName = arguments.getString(EXTRA_PLACE_NAME)
            this.viewModel.placeName = placeName
            Timber.d("[PLACE NAME] ${viewModel.placeName}")
        }
        catch(t: Throwable) {
            Timber.e(t, "[PHOTO_SEARCH_FRAGMENT] Error passing place photo name")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An exception while reading the place ID is logged, and placeId stays null.
        try {
            val placeId = arguments.getString(EXTRA_PLACE_ID)
            this.placeId = placeId
            Timber.d("[PLACE ID] $placeId")
        }
        catch(t: Throwable) {
            Timber.e(t, "[PHOTO_SEARCH_FRAGMENT] Error passing place ID")
        }
    }

    /**
     * The first load is picked in this order: place ID, then event title, then an empty query.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (placeId != null) {
            viewModel.getAllPhotoUrls(placeId!!)
        }
        else {
            // If the event title exists then search photos for it
            try {
                val currentWhat = arguments.getString(EXTRA_EVENT_TITLE)
                if (currentWhat != null) {
                    Timber.d("[EVENT TITLE] $currentWhat")
                    viewModel.loadPhotos(query = currentWhat, placeId = null)
                    // Returning here skips the empty-query load at the end of the method.
                    return
                }
            }
            catch(t: Throwable) {
                Timber.e(t, "[PHOTO_SEARCH_FRAGMENT] Error passing current what")
            }

            // Otherwise load photos with an empty query
            viewModel.loadPhotos(query = EMPTY_STRING, placeId = null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_search, container, false)
        binding.imageGrid.layoutManager = StaggeredGridLayoutManager(COLUMNS, StaggeredGridLayoutManager.VERTICAL).apply {
            // With GAP_HANDLING_NONE the layout manager does not move items between spans to close
            // gaps.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        binding.listener = UIListener()
        return binding.root
    }

    private fun hasCameraAccessPermission(): Boolean {
        // Any exception, such as one raised while the fragment has no activity, is treated as the
        // permission not being granted.
        return try {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }
        catch(t: Throwable) {
            Timber.e("[PERMISSIONS] Error while determining if camera permissions are available")
            false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.fragment_photo_search, menu)

        // The search view is filled with the place name, or if there is none, with the event
        // title. Passing false shows the text without submitting it.
        if (viewModel.placeName != null) {
            toolbarFragmentBehavior.searchView?.isIconified = false
            toolbarFragmentBehavior.searchView?.setQuery(viewModel.placeName, false)
        }
        else {
            val currentWhat = arguments.getString(EXTRA_EVENT_TITLE)
            if (currentWhat != null) {
                toolbarFragmentBehavior.searchView?.isIconified = false
                toolbarFragmentBehavior.searchView?.setQuery(currentWhat, false)
            }
        }

        // Each emitted query hides the permission banner and is passed to onSearch.
        toolbarFragmentBehavior.searchStreamObservable?.subscribeWithNamedParams(
                onError = {
                    Timber.e(it, "[SEARCH] Error")
                },
                onNext = {
                    viewModel.shouldShowCameraPermissionDeniedBanner = false
                    onSearch(it)
                }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        R.id.action_take_photo -> {
            onTakePhoto()
            true
        }
        R.id.action_select_image -> {
            onSelectPhoto()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        showStatusBar()
        AnalyticsManager.advanceToState(Screen(IMAGE_SEARCH))
        when {
            // Checked on every resume, so a permission granted in app settings while away hides
            // the banner when the user returns.
            hasCameraAccessPermission() -> viewModel.shouldShowCameraPermissionDeniedBanner = false
            else -> AnalyticsManager.setCameraPermissionStatus(PermissionStatus.DENIED)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results other than RESULT_OK and UCrop.RESULT_ERROR, such as a cancel, are ignored, and
        // so are OK results for other request codes.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                RequestCode.GET_PHOTO -> handleCameraResult(intent)
                UCrop.REQUEST_CROP -> {
                    // A null result intent throws here instead of being passed to UCrop.
                    imageUri = UCrop.getOutput(intent ?: throw NullPointerException())
                    viewModel.photoSrc = imageUri?.toString()
                    // The cropped output is separate from the camera files, so the recorded camera
                    // Uris are handed to clearPhotoPaths once the cropped Uri is stored.
                    takenPhothPaths.clearPhotoPaths(context)
                    onNavigateBack()
                }
            }
            UCrop.RESULT_ERROR -> {
                // This branch does not check requestCode; any result with UCrop's error code is
                // logged and shown as a snackbar.
                Timber.e(UCrop.getError(intent ?: throw NullPointerException()), "Error cropping photo")
                view?.run { Snackbar.make(this, resources.getString(R.string.error_cropping), Snackbar.LENGTH_LONG).show() }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RequestCode.PERMISSIONS_TAKE_PHOTO -> {
                // Only CAMERA is requested, so only the first grant result is checked. An empty
                // array, as from a cancelled request, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsManager.setCameraPermissionStatus(APPROVED)
                    // After a grant, the camera flow that was blocked is started again.
                    onTakePhoto()
                } else {
                    AnalyticsManager.setCameraPermissionStatus(PermissionStatus.DENIED)
                    viewModel.shouldShowCameraPermissionDeniedBanner = true
                }
            }
        }
    }

    /**
     * Picks the crop source. A null intent, which can happen when the camera wrote to
     * EXTRA_OUTPUT, falls back to takenPhotoPath. A result Uri, as from the gallery, is used as
     * is. A "data" bitmap is saved first, and if save returns null, takenPhotoPath is used.
     */
    private fun handleCameraResult(intent: Intent?) {
        imageUri = when {
            intent == null -> takenPhotoPath
            intent.data != null -> intent.data
            else -> {
                val bitmap = intent.extras?.get("data") as Bitmap?
                if (bitmap != null) {
                    bitmap.save(context.applicationContext) ?: takenPhotoPath
                } else {
                    takenPhotoPath
                }
            }
        }
        try {
            // A null imageUri starts no crop. The crop writes to a separate cached Uri, so the
            // source photo is not overwritten.
            UCrop.of(imageUri ?: return, context.getCachedPhotoUri())
                    .withImageDimensions(ImageDimensions.AR_3_2)
                    .start(activity, this)
        } catch (e: IOException) {
            // An IOException thrown while building or starting the crop is logged, and no crop
            // starts.
            Timber.e(e, "Error creating temp photo Uri")
        }
    }

    /**
     * Both subscriptions are bound to the fragment lifecycle. A grid selection triggers
     * updateImage, and its completion hides the keyboard and navigates back.
     */
    override fun onBindToViewModel() {
        viewModel.onPhotoSelected.bindToLifecycle(this).subscribeWithNamedParams(
                onError = { Timber.e("[RX] The onPhotoSelected stream was terminated exceptionally") },
                onNext = {
                    viewModel.updateImage()
                }
        )
        viewModel.onPhotoUpdatedObservable.bindToLifecycle(this).subscribeWithNamedParams(
                onError = { showToastShort("Please try again") },
                onNext = {
                    hideKeyboard()
                    onNavigateBack()
                }
        )
    }

    /**
     * A null query is ignored. Otherwise the search is scoped to placeId when it is set.
     */
    private fun onSearch(query: String?) {
        Timber.d("[SEARCH] Searching photo with this query: $query")
        query?.run { viewModel.loadPhotos(query, placeId) }
    }

    /**
     * Unlike UIListener, this asks for the permission directly without checking the rationale.
     * onRequestPermissionsResult calls it again after a grant.
     */
    fun onTakePhoto() {
        if (!hasCameraAccessPermission()) {
            val cameraPermission = Manifest.permission.CAMERA
            requestPermissions(arrayOf(cameraPermission), RequestCode.PERMISSIONS_TAKE_PHOTO)
        } else {
            AnalyticsManager.setCameraPermissionStatus(APPROVED)
            AnalyticsManager.advanceToState(Screen(IMAGE_CAMERA))
            startIntent(context.getTakePhotoIntent())
        }
    }

    /**
     * Picking from the gallery needs no camera permission, so the denied banner is simply hidden.
     */
    fun onSelectPhoto() {
        AnalyticsManager.advanceToState(Screen(IMAGE_GALLERY))
        viewModel.shouldShowCameraPermissionDeniedBanner = false
        startIntent(getSelectPhotoIntent())
    }

    private fun startIntent(intent: Intent) {
        // Only intents that carry EXTRA_OUTPUT, as the take-photo intent does, record a Uri. A
        // gallery intent leaves takenPhotoPath at its previous value.
        if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            takenPhotoPath = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            val takenPhothPath = takenPhotoPath
            if (takenPhothPath != null) {
                takenPhothPaths.add(takenPhothPath)
            }
        }
        // Camera and gallery both use GET_PHOTO, so both results go through handleCameraResult.
        startActivityForResult(intent, RequestCode.GET_PHOTO)
    }

    companion object {

        /**
         * Copies initParams into a new bundle, so arguments is never null. A null initParams gives
         * an empty bundle.
         */
        fun newInstance(initParams: Bundle?): PhotoSearchFragment {
            val fragment = PhotoSearchFragment()
            val bundle = Bundle()
            initParams?.run { bundle.putAll(initParams) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
