/*
 * Lets a user edit their first name, last name, profile picture and region, then saves them
 * through EditUserProfileViewModel. Fragment lifecycle callbacks load the profile, bind to three
 * view-model streams and wire up the name fields, the place autocomplete and the Facebook button.
 * A new picture goes from the camera or gallery into UCrop, and the cropped image is uploaded
 * before the profile update is sent. Saving and leaving both compare the fields with the loaded
 * values through changeHasOccurredInFieldContent, and hasEditableContentChanged stops reloaded
 * data from overwriting edits in progress.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.app.Activity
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
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EditUserProfileActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentEditUserProfileBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.ProgressDialogFragment
import com.alvalix.fawkes.dialogfragments.SelectImageSourceDialogFragment
import com.alvalix.fawkes.utils.ImageDimensions
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.clearPhotoPaths
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.withImageDimensions
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel
import com.facebook.AccessToken
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlaceSelectionListener
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.vdurmont.emoji.EmojiParser
import com.yalantis.ucrop.UCrop
import extensions.save
import io.swagger.client.model.Person
import java.io.IOException
import java.math.BigDecimal
import javax.inject.Inject
import org.json.JSONObject
import timber.log.Timber

/**
 * Acts as the listener for the leave-confirmation dialog, the image-source dialog and the place
 * autocomplete, so the results of all three come back into this fragment.
 */
class EditUserProfileFragment : AuthProviderFragment(),
    ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
    SelectImageSourceDialogFragment.SelectPictureSourceListener,
    PlaceSelectionListener {
    /**
     * Public flag. Within this class it is set true when the photo-source dialog opens, and reset
     * to false before saving or navigating away.
     */
    var hasEditableContentChanged = false
    private var userId: Int? = null
    /**
     * Holds the camera or gallery image first, then the UCrop output. Any non-null value counts as
     * an unsaved change.
     */
    private var imageUri: Uri? = null
    private var takenPhotoPath: Uri? = null
    /**
     * Collects every EXTRA_OUTPUT camera target so clearPhotoPaths can delete them all once a crop
     * succeeds.
     */
    private val takenPhothPaths: MutableList<Uri> = mutableListOf()
    /**
     * Set by onPlaceSelected and written into the person only at save time, by setLocation.
     */
    private var place: Place? = null

    @Inject
    internal lateinit var viewModel: EditUserProfileViewModel

    internal lateinit var binding: FragmentEditUserProfileBinding

    override fun viewModel(): EditUserProfileViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        try {
            // A null arguments bundle throws here and the activity is finished. If the key is
            // missing, Bundle.getInt returns 0.
            userId = arguments!!.getInt(Constants.EXTRA_USER_ID)
        } catch (t: Throwable) {
            Timber.e(t, "[EDIT_USER_PROFILE_FRAGMENT] Error in fetching USER_ID")
            activity.finish()
        }
    }

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.edit_profile)
    }

    companion object {
        /**
         * Stores userId under the same key that onCreate reads back.
         */
        fun newInstance(userId: Int): EditUserProfileFragment {
            val editUserProfileFragment = EditUserProfileFragment()
            val args = Bundle()
            args.putInt(Constants.EXTRA_USER_ID, userId)
            editUserProfileFragment.arguments = args
            return editUserProfileFragment
        }
    }

    /**
     * On OK, fills the name fields and the view-model person from the Facebook JSON, and passes
     * picture.data.url to setUserPhotoUrl. Any JSON exception is logged, not thrown.
     */
    override fun handleFacebookLogin(
        facebookLoginStatus: FacebookLoginStatus,
        userJsonObj: JSONObject?,
        accessToken: String?
    ) {
        try {
            when (facebookLoginStatus) {
                FacebookLoginStatus.OK -> {
                    if (userJsonObj != null && accessToken != null) {
                        Timber.d("[FACEBOOK] Got Facebook response: $userJsonObj")
                        Timber.d("[FACEBOOK] Got Facebook accessToken")
                        if (userJsonObj.has("name")) {
                            val fullName = userJsonObj.getString("name")
                            if (!fullName.isNullOrEmpty()) {
                                // Splits on single spaces and keeps only the first and last
                                // tokens. For example, "Ana Maria Lopez" gives "Ana" and "Lopez",
                                // while "Cher" fills both fields with "Cher".
                                val nameTokens = fullName.split(" ")
                                if (nameTokens.isNotEmpty()) {
                                    val firstName = nameTokens.first()
                                    val lastName = nameTokens.last()
                                    binding.userFirstName.setText(firstName)
                                    binding.userLastName.setText(lastName)
                                    Timber.d("[FACEBOOK] firstname: $firstName lastname: $lastName")
                                    viewModel.person.name = firstName
                                    viewModel.person.surname = lastName
                                }
                            }
                        }
                        if (userJsonObj.has("picture")) {
                            val imageData = userJsonObj.getJSONObject("picture")
                            if(imageData.has("data")){
                                val imageUrl = imageData.getJSONObject("data")
                                if(imageUrl.has("url")){
                                    viewModel.setUserPhotoUrl(imageUrl.getString("url"))
                                }
                            }
                        }
                    }
                }
                FacebookLoginStatus.CANCELLED -> {
                    Timber.w("[FACEBOOK] Login cancelled")
                }
                FacebookLoginStatus.ERROR -> {
                    Timber.e("[FACEBOOK] Login error")
                }
            }
        } catch (e: Throwable) {
            Timber.e(e, "Error parsing Facebook user data")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.fragment_edit_user_profile, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the save item is handled here. Every other item falls through to the superclass.
        if (item?.itemId == R.id.action_save) {
            updateUserProfile()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateUserProfile() {
        withNetworkCheck(view) {
            // Saves only when something changed and both names are non-blank. If the names are
            // invalid, the field errors set by firstAndLastNameIsValid are the only feedback.
            if (changeHasOccurredInFieldContent() && firstAndLastNameIsValid()) {
                try {
                    ProgressDialogFragment.show(childFragmentManager, resources.getString(R.string.updating_profile))
                    // With a pending image, the upload runs first, and the imageUploadedSubject
                    // subscriber in onBindToViewModel finishes the save. Otherwise the person is
                    // filled and sent at once. Either way the progress dialog is dismissed by a
                    // view-model stream.
                    if (viewModel.havePendingImageUpload) {
                        uploadImage()
                    } else {
                        setPersonProperties()
                        setLocation()
                        hasEditableContentChanged = false
                        viewModel.updateUserProfile()
                    }
                } catch (t: IllegalArgumentException) {
                    Timber.e(t, "[CAPTURE] Error creating an event")
                }
            } else if (firstAndLastNameIsValid() && !changeHasOccurredInFieldContent()) {
                showToastLong(resources.getString(R.string.no_changes_made))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera or gallery result leads to a crop, and the crop result comes back here under
        // UCrop.REQUEST_CROP. RESULT_ERROR is checked only when the result is not RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.GET_PHOTO) {
                handleCameraResult(data)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    // requireNotNull throws if data is null, and the catch below logs it. The
                    // cropped URI replaces the raw camera or gallery URI.
                    imageUri = UCrop.getOutput(requireNotNull(data))
                    viewModel.person.pictureUrl = imageUri?.let { imageUri.toString() }
                    // Once a crop has its own output file, the camera's temporary files are no
                    // longer needed.
                    clearPhotoPaths(takenPhothPaths, context)
                    binding.userPicture.setImageURI(imageUri.toString())
                    // Marks the picture for upload, so the next save goes through uploadImage
                    // before updating the profile.
                    viewModel.havePendingImageUpload = true
                } catch (t: Throwable) {
                    Timber.e(t, "[EDIT_USER_PROFILE_FRAGMENT] Error while cropping an image")
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Timber.e("[EDIT_USER_PROFILE_FRAGMENT] Error cropping photo")
            view?.let {
                Snackbar.make(it, resources.getString(R.string.error_cropping), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Enables image upload once the camera permission is granted
        if (requestCode == RequestCode.PERMISSIONS_TAKE_PHOTO) {
            // Granting the permission only sets the flag. The camera is not launched here, so the
            // user has to choose the source again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.canUploadImage = true
            } else {
                view?.let {
                    Snackbar.make(
                        it,
                        resources.getString(R.string.error_getting_permission),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    private fun handleCameraResult(intent: Intent?) {
        // A null intent means the camera wrote straight to the EXTRA_OUTPUT path recorded in
        // startIntent.
        if (intent == null) {
            // Camera
            imageUri = takenPhotoPath
        } else if (intent.data != null) {
            // Gallery
            imageUri = intent.data
        } else {
            // Camera Quick Capture
            val photo = intent.extras?.get("data") as Bitmap?
            if (photo != null) {
                // If saving the thumbnail bitmap returns null, the recorded camera path is used
                // instead.
                imageUri = photo.save(context.applicationContext) ?: takenPhotoPath
            } else {
                imageUri = takenPhotoPath
            }
        }

        try {
            // If no URI was found, this throws IllegalArgumentException, which is logged as "No
            // photo Uri to crop".
            val nonNullImageUri = requireNotNull(imageUri)
            val cacheUri = context!!.getCachedPhotoUri()

            // Crops into a cache URI with ImageDimensions.AR_1_1. Passing this fragment sends the
            // result to onActivityResult with UCrop.REQUEST_CROP.
            UCrop
                .of(nonNullImageUri, cacheUri)
                .withImageDimensions(ImageDimensions.AR_1_1)
                .start(activity, this)
        } catch (e: IOException) {
            Timber.e(e, "Error creating temp photo Uri")
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "No photo Uri to crop")
        }
    }

    override fun onInjectDependencies() {
        (context as? EditUserProfileActivity)?.component?.inject(this)
        // Requires binding to be inflated already, since the view model is attached to the layout
        // here.
        binding.viewModel = viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_edit_user_profile,
            container,
            false
        )
        // The layout calls Handler methods for clicks. The two watchers below strip disallowed
        // characters from the name fields as the user types.
        binding.handler = Handler()
        setupPlaceAutoComplete()
        binding.userFirstName.addTextChangedListener(UpdateProfileTextWatcher())
        binding.userLastName.addTextChangedListener(UpdateProfileTextWatcher())
        binding.userFirstName
            .background
            .setColorFilter(ContextCompat
            .getColor(activity, R.color.gray_dark), PorterDuff.Mode.SRC_IN)
        binding.userLastName
            .background
            .setColorFilter(ContextCompat
            .getColor(activity, R.color.gray_dark), PorterDuff.Mode.SRC_IN)

        binding.imageCamera.setColorFilter(ContextCompat.getColor(activity, R.color.black),PorterDuff.Mode.SRC_IN)

        binding.btnFacebookLogin.setReadPermissions(resources.getStringArray(R.array.facebook_permissions).toList())
        binding.btnFacebookLogin.setFragment(this)

        val accessToken = AccessToken.getCurrentAccessToken()
        val accessTokenString = accessToken?.token.orEmpty()

        // A missing token or an empty token string shows the login button. Any token shows the
        // done button instead.
        if (accessTokenString.isEmpty()) {
            binding.btnFacebookLogin.visibility = View.VISIBLE
            binding.btnFacebookDone.visibility = View.GONE
        } else {
            binding.btnFacebookLogin.visibility = View.GONE
            binding.btnFacebookDone.visibility = View.VISIBLE
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.PROFILE_EDIT))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.PROFILE_EDIT))

        // Fetches the profile only while the person has no name, so coming back to the screen
        // after loading does not refetch it.
        if (viewModel.person.name.isNullOrEmpty()) {
            ProgressDialogFragment.show(childFragmentManager, "Loading profile...")
            viewModel.getUserProfileDetailsFromApi(userId, null)
        }
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()
        viewModel.editUserProfileDetailsObservable
            .bindToLifecycle(this)
            .subscribeWithNamedParams {
                ProgressDialogFragment.dismiss(childFragmentManager)
                // A reload does not overwrite the fields once the user has started editing.
                if (!hasEditableContentChanged) {
                    setProfileVariables(it)
                }
            }
        viewModel.onProfileUpdatedSubject
            .bindToLifecycle(this)
            .subscribeWithNamedParams{
            ProgressDialogFragment.dismiss(childFragmentManager)
            // Clears the flag before navigating, so the leave check does not stop a successful
            // save.
            hasEditableContentChanged = false
            onNavigateBack()
        }

        viewModel.imageUploadedSubject
            .bindToLifecycle(this)
            .subscribeWithNamedParams{ isUploaded ->
            try {
                // Repeats the non-image save steps from updateUserProfile, now that the uploaded
                // picture is available. A failed upload dismisses the dialog and does not save.
                if (isUploaded) {
                    setPersonProperties()
                    setLocation()
                    hasEditableContentChanged = false
                    viewModel.updateUserProfile()
                } else {
                    ProgressDialogFragment.dismiss(childFragmentManager)
                    Toast.makeText(context, "Image upload failed", Toast.LENGTH_SHORT).show()
                }
            } catch (t: Throwable) {
                Timber.e(t, "[CAPTURE] Error continuing after uploading a picture")
            }
        }
    }

    private fun setProfileVariables(person: Person){
        binding.userFirstName.setText(person.name)
        binding.userLastName.setText(person.surname)
        (childFragmentManager.findFragmentById(R.id.places_autocomplete_fragment) as? SupportPlaceAutocompleteFragment)?.setText(person.location?.name)
    }

    inner class Handler {
        fun onSelectPhotoSource(v: View) {
            // The dialog's choice comes back through onPictureSourceSelected.
            hasEditableContentChanged = true
            SelectImageSourceDialogFragment.show(childFragmentManager)
        }
    }

    fun onTakePhoto() {
        // Without the camera permission, this only asks for it, and onRequestPermissionsResult
        // handles the answer.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                RequestCode.PERMISSIONS_TAKE_PHOTO
            )
        } else {
            AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_CAMERA))
            startIntent(context!!.getTakePhotoIntent())
        }
    }

    fun onSelectPhoto() {
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_GALLERY))
        startIntent(getSelectPhotoIntent())
    }

    private fun startIntent(intent: Intent) {
        // set the path so we can find it to clear after
        if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            takenPhotoPath = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            takenPhotoPath?.let { takenPhothPaths.add(it) }
        }
        startActivityForResult(intent, RequestCode.GET_PHOTO)
    }

    fun uploadImage(){
        // Does nothing when no image has been picked. In that case the progress dialog shown by
        // updateUserProfile stays open, because no upload result arrives.
        imageUri?.let { imageUri ->
            viewModel.uploadImage(context, imageUri, "https://uploads.example/")
        }
    }

    private fun setupPlaceAutoComplete() {
        (childFragmentManager
            .findFragmentById(R.id.places_autocomplete_fragment) as? SupportPlaceAutocompleteFragment)
            ?.run {
                // Limits suggestions to regions and registers this fragment to receive the
                // selected place.
                val placeFilter = AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS)
                    .build()
                setFilter(placeFilter)
                setHint("")
                setOnPlaceSelectedListener(this@EditUserProfileFragment)
            }
    }

    /*
     * Places listener methods
     */
    override fun onPlaceSelected(place: Place?) {
        this.place = place
    }

    override fun onError(place: Status?) {
        Timber.e(place?.statusMessage)
        view?.let { Snackbar.make(it, R.string.auth_location_error, Snackbar.LENGTH_LONG).show() }
    }

    fun firstAndLastNameIsValid(): Boolean {
        // Checks the first name before the last name, so only one error shows at a time. A blank
        // last name is flagged only once the first name is filled.
        var isValid = true
        val firstName = binding.userFirstName.text.toString().trim()
        val lastName = binding.userLastName.text.toString().trim()
        if (firstName.isEmpty()) {
            binding.userFirstName.error = Html.fromHtml("<font color='red'>First name cannot be empty</font>")
            isValid = false
        } else if (lastName.isEmpty()) {
            binding.userLastName.error = Html.fromHtml("<font color='red'>Last name cannot be empty</font>")
            isValid = false
        }
        return isValid
    }

    private fun setPersonProperties() {
        viewModel.person.name = binding.userFirstName.text.toString().trim()
        viewModel.person.surname = binding.userLastName.text.toString().trim()
    }

    fun setLocation(){
        if(place != null){
            // Copies name, address and coordinates into the existing location object. For example,
            // a latitude of 51.5 becomes BigDecimal 51.5. With no selected place, the location is
            // left untouched.
            viewModel.person.location.name = place?.name.toString()
            viewModel.person.location.address = place?.address.toString()
            viewModel.person.location.geoPoint.lat = BigDecimal.valueOf(place?.latLng?.latitude!!)
            viewModel.person.location.geoPoint.lng = BigDecimal.valueOf(place?.latLng?.longitude!!)
        }
    }

    override fun onPictureSourceSelected(actionId: Int) {
        if (actionId == SelectImageSourceDialogFragment.Action.ACTION_TAKE_PICTURE) {
            onTakePhoto()
        } else if (actionId == SelectImageSourceDialogFragment.Action.ACTION_SELECT_PICTURE_FROM_GALLERY) {
            onSelectPhoto()
        }
    }

    fun hasEmoji(input: String): Boolean {
        // Reports an emoji when removing all emojis changes the string. For example, "Jo😀" becomes
        // "Jo", so this returns true.
        val clean: String = EmojiParser.removeAllEmojis(input)
        return clean != input
    }

    fun removeEmoji(editable: Editable?) {
        try {
            if (hasEmoji(editable.toString())) {
                val cleanValue = EmojiParser.removeAllEmojis(editable.toString())
                // Replacing the text inside afterTextChanged fires the watcher again. The second
                // pass finds no emoji and stops.
                editable?.replace(0, editable.length, cleanValue)
            }
        } catch (t: Throwable) {
            Timber.e(t.toString() + " " +  "[USER_REGISTRATION_FRAGMENT] Could not remove Emoji character")
        }
    }

    object EmojiTokens {
        /**
         * Characters stripped from the name fields. For example, "Jean-Luc" becomes "JeanLuc".
         */
        val TOKEN_LIST: List<Char> = listOf(
            '(', ')', '[', ']',
            '_', '-', '.', ',',
            ':', '+', '^', '*',
            '%', '@', '&', '|',
            '\\', '!', ';', '`',
            '~', '$', '#', '=',
            '>', '<', '{', '}'
        )
    }

    fun characterIsASuspiciousEmojiToken(inputChar: Char, tokenList: List<Char>): Boolean {
        return tokenList.contains(inputChar)
    }

    fun removeSuspiciousCharacters(editable: Editable?, tokenList: List<Char>) {
        val suspiciousValue = editable.toString()
        val cleanValue = suspiciousValue.filter { !characterIsASuspiciousEmojiToken(it, tokenList) }

        // Replaces only when something was removed, which keeps the re-entrant afterTextChanged
        // call from looping.
        if (suspiciousValue != cleanValue) {
            editable?.replace(0, editable.length, cleanValue)
        }
    }

    inner class UpdateProfileTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Emojis are removed before the character filter, and each step may re-enter this
            // method through its own replace.
            removeEmoji(editable)
            removeSuspiciousCharacters(editable, EmojiTokens.TOKEN_LIST)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    /*
     * Checks whether the names, the picture or the place differ from what was loaded
     */
    fun changeHasOccurredInFieldContent(): Boolean {
        // Any change counts: trimmed names differing from the view model's initial values, a
        // picked image, or a selected place. For example, changing only the case of a name returns
        // true.
        return !((viewModel.initialFirstName == binding.userFirstName.text.toString().trim())
            && (viewModel.initialLastName == binding.userLastName.text.toString().trim())
            && imageUri == null && place == null)
    }

    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        // The user confirmed leaving despite unsaved changes, so the flag is cleared before
        // navigating back.
        if (actionId == ConfirmActionDialogFragment.Action.ACTION_LEAVE_PROFILE_EDIT) {
            ConfirmActionDialogFragment.dismiss(childFragmentManager)
            hasEditableContentChanged = false
            onNavigateBack()
        }
    }

    /*
     * Asks for confirmation before leaving when there are unsaved changes
     */
    override fun onGoBack(): Boolean {
        // Both branches return true, so the back press is always handled here, either by showing
        // the dialog or by navigating.
        if (changeHasOccurredInFieldContent()) {
            ConfirmActionDialogFragment.showWithQuitProfileEditAction(childFragmentManager)
        }
        else {
            hasEditableContentChanged = false
            onNavigateBack()
        }
        return true
    }
}
