/*
 * Runs a screen for editing an idea and turning it into a planned event: it collects a typed title
 * and a photo that is taken or picked, then cropped, and it opens sub-screens for who, when and
 * where. Photo data flows from Handler.startIntent through onActivityResult and handleCameraResult
 * into UCrop. The cropped Uri returns as imageUri, and the view model is flagged for a pending
 * upload. Making a plan goes through the confirm dialog, createEvent, an optional pitch dialog and
 * uploadOrCreateEvent, and results come back on view-model subjects subscribed in
 * onBindToViewModel. onCreateView must run before onInjectDependencies, because the latter writes
 * into the lateinit binding.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EditIdeaActivity.CreateEventActivityType
import com.alvalix.fawkes.activities.EditIdeaActivity.CreateEventFragmentType
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentEditIdeaBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.PitchMessageDialogFragment
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.ImageDimensions
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.clearPhotoPaths
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.withImageDimensions
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.yalantis.ucrop.UCrop

import extensions.getRealPath
import extensions.save

import java.io.File
import java.io.IOException

import javax.inject.Inject

import timber.log.Timber

class EditIdeaFragment : CoreFragment(),
        ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
        PitchMessageDialogFragment.PitchMessageDialogFragmentListener {

    companion object {
        /**
         * Attaches an empty arguments Bundle, so arguments is non-null even though no values are
         * passed.
         */
        fun newInstance(): EditIdeaFragment {
            val fragment: EditIdeaFragment = EditIdeaFragment()
            val args: Bundle = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit internal var binding : FragmentEditIdeaBinding

    /**
     * Uri of the cropped photo from UCrop, or null until a crop succeeds; uploadImage and
     * deleteImage both read it.
     */
    private var imageUri: Uri? = null
    /**
     * EXTRA_OUTPUT Uri of the last photo intent that carried one; handleCameraResult falls back to
     * it when the result holds no image of its own.
     */
    private var takenPhotoPath: Uri? = null

    @Inject
    lateinit internal var viewModel: EditIdeaViewModel

    @Inject
    lateinit internal var whenItemFormatter: WhenItemFormatter

    /**
     * Created lazily because it needs context. It cannot be cancelled by the user, so only the
     * subscribers in onBindToViewModel close it.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(context, R.style.ConnectDialogTheme).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            isIndeterminate = true
        }
    }

    // List of any paths we give to the camera; cleared once a cropped photo comes back
    private val takenPhothPaths: MutableList<Uri> = mutableListOf()

    override fun viewModel(): EditIdeaViewModel = viewModel

    /**
     * Set from the pitch dialog; while it stays empty, no pitch message is sent after creation.
     */
    private var pitchMessage = ""
    /**
     * Makes loadEvent run at most once per fragment instance, even if onInjectDependencies is
     * called again.
     */
    private var shouldLoadEvent = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_idea, container, false)
        // Layout click bindings call into this Handler instance.
        binding.handler = Handler()
        // Tints the clear icon and the four action icons with SRC_IN, so each icon takes the given
        // color over its own opaque pixels.
        binding.clearIntention.setColorFilter(ContextCompat.getColor(activity, R.color.primary_light), PorterDuff.Mode.SRC_IN)
        binding.iconSearch.setColorFilter(ContextCompat.getColor(activity, R.color.bottom_text_capture_landing), PorterDuff.Mode.SRC_IN)
        binding.iconSend.setColorFilter(ContextCompat.getColor(activity, R.color.bottom_text_capture_landing), PorterDuff.Mode.SRC_IN)
        binding.iconWhen.setColorFilter(ContextCompat.getColor(activity, R.color.bottom_text_capture_landing), PorterDuff.Mode.SRC_IN)
        binding.ivAddWhereIcon.setColorFilter(ContextCompat.getColor(activity, R.color.bottom_text_capture_landing), PorterDuff.Mode.SRC_IN)

        val view = binding.root

        binding.edtWhat.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            // Reacts on every edit, including one made by clearFieldClicked, so the clear button
            // tracks whether the title is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleClearWhatTextVisibility()
            }
        })

        view.isFocusableInTouchMode = true
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the photo and crop request codes, and UCrop.RESULT_ERROR, are acted
        // on; a cancelled result does nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCode.GET_PHOTO -> {
                    handleCameraResult(data)
                }

                UCrop.REQUEST_CROP -> {
                    // The cropped output becomes imageUri, and its string form becomes the view
                    // model's photoSrc.
                    imageUri = UCrop.getOutput(data!!)
                    viewModel.photoSrc = imageUri?.toString()
                    // Passes the recorded camera paths to clearPhotoPaths now that the cropped
                    // output holds the image.
                    clearPhotoPaths(takenPhothPaths, context)
                    // Makes uploadOrCreateEvent upload this image before it creates the event.
                    viewModel.havePendingImageUpload = true
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Timber.e(UCrop.getError(data!!), "Error cropping photo")
            view?.let { view ->
                Snackbar.make(view, resources.getString(R.string.error_cropping),
                        Snackbar.LENGTH_LONG)
                        .show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            RequestCode.PERMISSIONS_TAKE_PHOTO -> {
                // On grant, onTakePhoto is called again; the permission check now passes and the
                // camera starts. Denial or an empty result shows a snackbar.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    binding.handler.onTakePhoto(binding.fabTakePhoto)
                } else {
                    view?.let { view ->
                        Snackbar.make(view, resources.getString(R.string.error_getting_permission),
                                Snackbar.LENGTH_LONG)
                                .show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a sub-screen records the screen state and a view
        // again.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.EDIT_IDEA))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.EDIT_IDEA))
    }

    fun toggleClearWhatTextVisibility() {
        // INVISIBLE rather than GONE keeps the button's space in the layout when the field is
        // empty.
        if (binding.edtWhat.text.toString().isNotEmpty()) {
            binding.clearIntention.visibility = View.VISIBLE
        } else {
            binding.clearIntention.visibility = View.INVISIBLE
        }
    }

    /**
     * Chooses the crop source. A null intent means the camera wrote to takenPhotoPath; an intent
     * with a data Uri is a gallery pick. Otherwise a Bitmap in the "data" extra is saved to a
     * file, with takenPhotoPath as the fallback if saving returns null.
     */
    private fun handleCameraResult(intent: Intent?) {
        val sourceUri: Uri?
        if (intent == null) {
            sourceUri = takenPhotoPath
        } else if (intent?.data != null) {
            sourceUri = intent?.data
        } else {
            val photo = if (intent?.extras != null) intent.extras!!.get("data") as Bitmap? else null

            sourceUri = if (photo != null) {
                photo.save(context.applicationContext) ?: takenPhotoPath
            } else {
                takenPhotoPath
            }
        }

        try {
            // With no source at all the method returns without cropping. The crop is written to a
            // cached photo Uri at a 3:2 ratio, and its result comes back to this fragment under
            // UCrop.REQUEST_CROP.
            UCrop.of(sourceUri ?: return, context.getCachedPhotoUri())
                    .withImageDimensions(ImageDimensions.AR_3_2)
                    .start(activity, this)
        } catch (e: IOException) {
            // An IOException here is only logged, so no crop screen opens and the photo is
            // dropped.
            Timber.e(e, "Error creating temp photo Uri")
        }
    }


    override fun onInjectDependencies() {
        // Injection happens only when the host context is EditIdeaActivity; any other host is just
        // logged.
        when (context) {
            is EditIdeaActivity -> {
               (context as EditIdeaActivity).component.inject(this)
            }
            else -> {
                Timber.e("[DAGGER] Don't know how to inject using this: $context")
            }
        }

        // Hands the injected objects to the layout so its bindings can read them.
        binding.viewModel = viewModel
        binding.whenItemFormatter = whenItemFormatter

        if (shouldLoadEvent) {
            shouldLoadEvent = false
            // The flag is cleared before the load starts, so a later call skips it.
            viewModel.loadEvent()
        }
    }


    override fun onPause() {
        super.onPause()
        // Copies the trimmed title into the view model on every pause, so the view model holds the
        // field's current text while other screens are shown.
        viewModel.what = binding.edtWhat?.text?.toString()?.trim()
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        // Every subscription here is bound to the fragment lifecycle, so callbacks stop once that
        // lifecycle ends.
        viewModel.eventCreatedSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = { eventOrIdea ->
                    try {
                        // A non-null item means creation succeeded; null is reported as a failure
                        // with a toast.
                        if (eventOrIdea != null) {
                            progressDialog.dismiss()

                            val initParams = Bundle()
                            initParams.putString(Constants.EXTRA_EVENT_ID, eventOrIdea.id.toString())
                            initParams.putBoolean(Constants.EXTRA_DISPLAY_INVITES, true)

                            // The pitch goes out only when the message is non-empty and the
                            // created item has an id.
                            if (pitchMessage.isNotEmpty()) {
                                eventOrIdea.id?.let { id ->
                                    viewModel.sendPitchMessage(id, pitchMessage)
                                }
                            }

                            // Removes the local cropped file once the item exists.
                            deleteImage()

                            // If we created an event, navigate to the details
                            if (requireNotNull(eventOrIdea.isEvent)) {
                                (context as? OnNavigateToListener)?.onNavigateToActivity(CreateEventActivityType.EVENT_DETAILS, initParams)

                            } else {
                                // Just an idea, navigate back
                                onNavigateBack()
                            }
                        } else {
                            progressDialog.dismiss()
                            Toast.makeText(context, "There was an error, try again", Toast.LENGTH_SHORT).show()
                        }
                    } catch (error: Throwable) {
                        Timber.e(error, "[EDIT_IDEA] Error on eventCreatedSubject")
                    }
                })

        viewModel.imageUploadedSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = { imageUploaded ->
                    try {
                        // After a successful upload, createEvent is called only when isEvent is
                        // true. A failed upload closes the dialog and shows a toast.
                        if (imageUploaded) {
                            if (requireNotNull(viewModel.event.isEvent)) {
                                viewModel.createEvent()
                            }
                        } else {
                            progressDialog.dismiss()
                            Toast.makeText(context, "Image upload failed", Toast.LENGTH_SHORT).show()
                        }
                    } catch (error: Throwable) {
                        Timber.e(error, "[EDIT_IDEA] Error continuing after uploading a picture")
                    }
                })

        // Each signal closes the dialog and leaves the screen; a stream error is only logged.
        viewModel.shouldNavigateBackObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = {
                    Timber.d("[EDIT_IDEA] Navigating back")
                    progressDialog.dismiss()
                    onNavigateBack()
                }, onError = { error ->
                    Timber.e(error, "[RX] shouldNavigateBackObservable terminated abnormally")
                })

        // Lets the view model close the dialog without navigating anywhere.
        viewModel.dismissProgressDialogObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(onNext = {
                    Timber.d("[EDIT_IDEA] Dismissing progress dialog")
                    progressDialog.dismiss()
                }, onError = { error ->
                    Timber.e(error, "[RX] dismissProgressDialogObservable terminated abnormally")
                })
    }

    /**
     * Resolves the Uri to a file path with getRealPath and deletes that file. Any Throwable,
     * including a bad path, is logged and ignored.
     */
    private fun deleteImage() {
        try {
            if (imageUri != null) {
                val imagePath = imageUri!!.getRealPath(context)
                val oldImage = File(imagePath)
                oldImage.delete()
            }
        } catch (t: Throwable) {
            Timber.e("[IMAGE] Error deleting the image: $t")
        }
    }

    fun uploadImage() {
        // Does nothing when no photo was cropped. The outcome arrives on imageUploadedSubject.
        imageUri?.let { imageUri ->
            viewModel.uploadImage(context, imageUri, "https://uploads.example/")
        }
    }

    /**
     * Runs only while the view exists and the network check passes. It stores the title and marks
     * the item as an event, then either asks for a pitch message, which resumes in
     * onPitchMessageDialogSendButtonClicked, or continues straight away.
     */
    private fun createEvent() {
        view?.let { view ->
            withNetworkCheck(view) {
                try {
                    validateAndSetWhat()

                    viewModel.event.isEvent = true
                    if (shouldShowPitchMessageDialog()) {
                        showPitchMessageDialog()
                    } else {
                        uploadOrCreateEvent()
                    }
                } catch (error: IllegalArgumentException) {
                    Timber.e(error, "[EDIT_IDEA] Error creating an event")
                }
            }
        }
    }

    private fun shouldShowPitchMessageDialog(): Boolean {
        // The logged-in user is not counted. Example: invitees [me, A] gives 2 - 1 = 1, so the
        // dialog shows; [me] gives 0; [A] gives 1; an empty list gives 0.
        val stillInInvitees = viewModel.invitees.any { it.id == viewModel.getIdForLoggedInUser() }
        val keepInInvites = if (stillInInvitees) 1 else 0
        return (viewModel.invitees.count() - keepInInvites) > 0
    }

    override fun onPitchMessageDialogSendButtonClicked(message: String) {
        createEventAndSetPitchMessage(message)
    }

    private fun createEventAndSetPitchMessage(message: String) {
        try {
            // Stored before the upload or creation starts, so the eventCreatedSubject handler can
            // send it once an id exists.
            pitchMessage = message
            uploadOrCreateEvent()
        } catch (error: IllegalArgumentException) {
            Timber.e(error, "[EDIT_IDEA] Error creating an event")
        }
    }

    private fun uploadOrCreateEvent() {
        // The dialog is shown before either path; one of the subscribers in onBindToViewModel
        // later dismisses it.
        progressDialog.setMessage("Creating Event...")
        progressDialog.show()
        // With a pending image, creation waits for imageUploadedSubject to report success;
        // otherwise the view model creates directly and reports on eventCreatedSubject.
        if (viewModel.havePendingImageUpload) {
            uploadImage()
        } else {
            viewModel.createEvent()
        }
    }

    private fun showPitchMessageDialog() {
        PitchMessageDialogFragment.show(childFragmentManager)
    }

    private fun validateAndSetWhat () {
        // Verify Intention Title
        val typedText = binding.edtWhat.text.toString().trim()
        if (typedText.isNotEmpty()) {
            viewModel.what = typedText
        } else {
            viewModel.what = null
        }
    }

    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // Only these three actions are handled. Leaving dismisses the dialog itself; making a plan
        // runs the full createEvent flow.
        if (actionId == ConfirmActionDialogFragment.Action.ACTION_LEAVE_EVENT) {
            ConfirmActionDialogFragment.dismiss(childFragmentManager)
            onNavigateBack()
        } else if (actionId == ConfirmActionDialogFragment.Action.ACTION_DELETE_IDEA) {
            viewModel.deleteEvent()
        } else if (actionId == ConfirmActionDialogFragment.Action.ACTION_MAKE_PLAN) {
            createEvent()
        }
    }

    fun hasEventWhereChanged(): Boolean {
        // Compares only provider ids, so both null counts as unchanged, and a different place with
        // the same provider id is not detected.
        val currentWhereItemProvider = viewModel.event.whereItem?.providerId
        return currentWhereItemProvider != viewModel.initialWhereItem?.providerId
    }

    fun hasEventWhenChanged(): Boolean {
        // Compares start times in milliseconds; null on both sides counts as unchanged.
        val currentWhenItemTime = viewModel.event.whenItem?.startDate?.time
        return currentWhenItemTime != viewModel.initialWhenItem?.startDate?.time
    }

    fun hasEventInvitesChanged(): Boolean {
        return viewModel.hasWhoChanged
    }

    fun hasEventWhatChanged(): Boolean {
        // A null initial title counts as "". The field is compared untrimmed. Example: "Dinner"
        // against "Dinner " counts as changed.
        val initialWhat = viewModel.initialWhat ?: ""
        val finalWhat = binding.edtWhat.text.toString()
        Timber.d("Initial what" + initialWhat)
        Timber.d("Final what" + finalWhat)
        return (initialWhat != finalWhat)
    }

    fun hasEventPhotoUrlChanged(): Boolean {
        // Compares the view model's initialPhotoSrc with the event's current pictureUrl.
        val initialPhotoUrl = viewModel.initialPhotoSrc
        val finalUrl = viewModel.event.pictureUrl
        return initialPhotoUrl != finalUrl
    }

    override fun onGoBack(): Boolean {
        // Leaves at once only when none of the five checks finds a change; otherwise the
        // leave-confirmation dialog decides, through onActionConfirmed.
        if (!hasEventWhatChanged() && !hasEventPhotoUrlChanged() && !hasEventInvitesChanged() && !hasEventWhereChanged() && !hasEventWhenChanged()) {
            onNavigateBack()
        } else {
            ConfirmActionDialogFragment.showLeaveEditIdea(childFragmentManager)
        }
        // Always reports the back press as handled, so the caller does no default back action.
        return true
    }

    /**
     * Target of the layout's click bindings. As an inner class it reads and writes the fragment's
     * fields, such as takenPhotoPath.
     */
    inner class Handler {

        fun onBackButtonClicked(view: View) {
            onGoBack()
        }

        fun onDeleteIdeaButtonClicked(view: View) {
            ConfirmActionDialogFragment.showWithDeleteIdeaAction(childFragmentManager);
        }

        fun onTakePhoto(v: View) {
            // Without camera permission it only asks for it; onRequestPermissionsResult calls back
            // here once permission is granted.
            if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA),
                        RequestCode.PERMISSIONS_TAKE_PHOTO)

            } else {
                AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_CAMERA))
                startIntent(context.getTakePhotoIntent())
            }
        }

        fun onSelectPhoto(v: View) {
            AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_GALLERY))
            startIntent(getSelectPhotoIntent())
        }

        private fun startIntent(intent: Intent) {
            // Records where the camera will write its output, both as the current fallback and in
            // the list later passed to clearPhotoPaths. An intent without that extra leaves
            // takenPhotoPath as it was.
            if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                takenPhotoPath = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                takenPhothPaths += takenPhotoPath!!
            }

            // Camera and gallery share one request code; handleCameraResult tells them apart by
            // the returned intent.
            startActivityForResult(intent, RequestCode.GET_PHOTO)
        }

        fun onSearchForPhoto(v: View) {
            // Photo search opens only after the network check passes.
            withNetworkCheck(v) {
                (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SEARCH_FOR_PHOTO)
            }
        }

        fun clearFieldClicked(v: View) {
            binding.edtWhat.text.clear()
        }

        fun onWhoClicked(v: View) {
            // The who screen needs the network check to pass first.
            withNetworkCheck(v) {
                (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.WHO)
            }
        }

        fun onWhenClicked(v: View) {
            // Unlike who and where, this path has no network check.
            onNavigateToEditWhenFragment()
        }

        private fun onNavigateToEditWhenFragment() {
            try {
                val whenItem = viewModel.whenItem

                // With no when item yet, the user first picks a type. Otherwise the editor for the
                // current type opens.
                if (whenItem == null) {
                    // Navigate to Select When to select the when type
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SELECT_WHEN)
                } else {
                    // Open the editor that matches the current when type
                    val whenItemType = requireNotNull(RealmWhenItemType.fromType(whenItem.type))
                    when (whenItemType) {
                        // These four types share the sometime-between editor. Types not listed
                        // here fall to the empty else branch and open nothing.
                        RealmWhenItemType.BETWEEN,
                        RealmWhenItemType.WEEKEND_THIS,
                        RealmWhenItemType.MONTH_THIS,
                        RealmWhenItemType.WEEKEND_NEXT -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SELECT_WHEN_SOMETIME_BETWEEN)
                        }
                        RealmWhenItemType.BEFORE -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SELECT_WHEN_SOMETIME_BEFORE)
                        }
                        RealmWhenItemType.AFTER -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SELECT_WHEN_SOMETIME_AFTER)
                        }
                        RealmWhenItemType.SPECIFIC -> {
                            (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SELECT_WHEN_PICK_A_TIME)
                        }
                        else -> {}
                    }
                }
            } catch (error: Throwable) {
                Timber.e(error, "[EVENT_DETAILS] Error navigating to the select_when module")
            }
        }

        fun onWhereClicked(v: View) {
            withNetworkCheck(v) {
                val whereItem = viewModel.whereItem
                // An existing place opens the place editor with its details; with no place, the
                // user goes to place selection.
                if (whereItem != null) {
                    activity?.let {
                        navigateToEditWhereFragment(it, whereItem.providerId,
                                whereItem.name,
                                whereItem.geoPoint?.lat,
                                whereItem.geoPoint?.lng)
                    }
                } else {
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(CreateEventFragmentType.SELECT_WHERE)
                }
            }
        }

        fun navigateToEditWhereFragment(activity: Activity, placeId: String?, placeName: String?,
            latitude: Double?, longitude: Double?) {

            // Latitude, longitude and name are required; if any is null, requireNotNull throws and
            // the failure is only logged. placeId may be null.
            try {
                val extras = Bundle()
                extras.putDouble(Constants.EXTRA_LATITUDE, requireNotNull(latitude))
                extras.putDouble(Constants.EXTRA_LONGITUDE, requireNotNull(longitude))
                extras.putString(Constants.EXTRA_PLACE_ID, placeId)
                extras.putString(Constants.EXTRA_PLACE_NAME, requireNotNull(placeName))
                (activity as? OnNavigateToListener)?.onNavigateToFragment(
                        CreateEventFragmentType.EDIT_WHERE,
                        extras)
            } catch (t: Throwable) {
                Timber.e("[SELECT_WHERE] Error navigating to EditWhereFragment: $t")
            }
        }

        fun onCreateEventClicked(v: View) {
            // Confirming this dialog arrives as ACTION_MAKE_PLAN in onActionConfirmed, which then
            // runs createEvent.
            ConfirmActionDialogFragment.showWithConfirmMakeIdeaAPlanAction(childFragmentManager)
        }
    }
}
