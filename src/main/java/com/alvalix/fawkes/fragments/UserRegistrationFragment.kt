/*
 * Collects a new user's first name, surname, home location and optional profile photo, creates the
 * account through UserRegistrationViewModel, and then hands off to onboarding. Text watchers strip
 * emoji and punctuation from the name fields. They also keep the view model and the enabled or
 * disabled register button in step with what is typed. A photo comes from the camera or gallery,
 * is cropped square with UCrop, and its Uri waits in imageUri until registration. Pressing
 * register shows a progress dialog and uploads a pending photo first; only a successful upload
 * leads on to createAccount, whose outcome arrives on userRegisteredSubject. A Facebook login can
 * fill in blank names and a photo URL, and it posts the provider token through the view model.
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
import com.alvalix.fawkes.activities.LoginActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.api.auth.models.GeoPoint
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentUserRegistrationBinding
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.utils.ImageDimensions
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.extensions.withImageDimensions
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel.PostProviderResponseType
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel.RegistrationResponse
import com.alvalix.fawkes.fragments.AuthProviderFragment.FacebookLoginStatus
import com.facebook.login.LoginManager
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlaceSelectionListener
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment
import com.instabug.library.Instabug
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.vdurmont.emoji.EmojiParser
import com.yalantis.ucrop.UCrop

import extensions.getRealPath
import extensions.save

import javax.inject.Inject

import org.json.JSONObject

import timber.log.Timber

class UserRegistrationFragment : AuthProviderFragment(),
        SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener,
        PlaceSelectionListener {

    /**
     * Assigned in onCreateView. Any earlier read throws UninitializedPropertyAccessException, and
     * that includes onInjectDependencies and toggleRegistrationButtons.
     */
    lateinit var binding: FragmentUserRegistrationBinding

    /**
     * The photo that will be cropped and later uploaded. It is set from the camera or gallery
     * result, replaced by the cropped output, and cleared by onRemovePhotoSelected.
     */
    private var imageUri: Uri? = null

    /**
     * Saved in onSaveInstanceState and restored in onCreateView, so the Instabug intro is shown at
     * most once across recreation of the fragment.
     */
    var pageSeen: Boolean = false

    /**
     * The EXTRA_OUTPUT Uri of the last photo intent. handleCameraResult falls back to it when the
     * result carries no data or no usable bitmap.
     */
    private var takenPhotoPath: Uri? = null

    /**
     * The host activity, cast in onAttach.
     */
    private var userRegistrationFragmentListener: UserRegistrationFragmentListener? = null

    @Inject
    lateinit var viewModel: UserRegistrationViewModel

    /**
     * Built on first use with the context current at that moment. Every failure path below
     * dismisses it, so the dialog should never outlive a finished attempt.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(context, R.style.ConnectDialogTheme).apply {
            isIndeterminate = true
            setMessage(resources.getString(R.string.auth_creating_account))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement UserRegistrationFragmentListener fails here with
            // ClassCastException. The error is logged and rethrown, so attaching fails rather than
            // continuing without a listener.
            userRegistrationFragmentListener = context as UserRegistrationFragmentListener
        } catch (t: Throwable) {
            Timber.e(t, "[USER_REGISTRATION] Error onAttach")
            throw t
        }
    }

    override fun viewModel() = viewModel

    companion object {
        /**
         * Copies the entries of initParams into a fresh Bundle. A null initParams still leaves the
         * fragment with empty, non-null arguments.
         */
        fun newInstance(initParams: Bundle?) = UserRegistrationFragment().apply {
            val args = Bundle()
            if (initParams != null) {
                args.putAll(initParams)
            }
            arguments = args
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding =
                DataBindingUtil.inflate<FragmentUserRegistrationBinding>(inflater, R.layout.fragment_user_registration,
                        container, false)
        this.binding = binding

        // The value is restored only when the key is present; otherwise pageSeen keeps its default
        // of false.
        if (savedInstanceState != null && savedInstanceState.containsKey(Constants.TAG_USER_REGISTRATION_PAGE_SEEN)) {
            pageSeen = savedInstanceState.getBoolean(Constants.TAG_USER_REGISTRATION_PAGE_SEEN)
        }


        // The layout calls Handler's methods for the avatar and register clicks.
        binding.handler = Handler()
        setupPlaceAutoComplete()
        // Sets the initial button state before the watchers exist. With both name fields empty,
        // the disabled button is shown.
        toggleRegistrationButtons()

        binding.btnFacebookLogin.setReadPermissions(resources.getStringArray(R.array.facebook_permissions).asList())

        // Starts the Facebook login from this fragment, so its result is delivered back through
        // this fragment.
        binding.btnFacebookLogin.setFragment(this)

        // Tint the backgrounds of the name fields white
        binding.edtName.background.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN)
        binding.edtSurname.background.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN)

        // Attached last, so every later edit is cleaned, copied into the view model and re-checked
        // for the register button.
        binding.edtName.addTextChangedListener(FirstNameTextWatcher())
        binding.edtSurname.addTextChangedListener(LastNameTextWatcher())

        return binding.root
    }

    private fun maybeShowInstabugIntroDialog() {
        if (!pageSeen) {
            pageSeen = true
            Timber.d("[USER_REGISTRATION_FRAGMENT] page not seen")
            Instabug.showIntroMessage()
        }
    }

    override fun onInjectDependencies() {
        // Injection only happens when the host is LoginActivity. For any other host, viewModel
        // stays unset and the assignment on the next line throws.
        val loginFragment = context as? LoginActivity
        loginFragment?.component?.inject(this)
        binding.viewModel = this.viewModel
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // bindToLifecycle ends the subscription together with the fragment's lifecycle, so late
        // registration results are not delivered to a dead view.
        viewModel.userRegisteredSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = { isUserRegistered ->
                            when(isUserRegistered) {
                                // Success path: record the user id for crash reports and
                                // analytics, close the dialog, schedule the token refresh, then
                                // navigate to onboarding with the initial-dispatch flag set to
                                // true.
                                RegistrationResponse.OK -> {
                                    logUserToCrashlytics(
                                            viewModel.userId?.toString(),
                                            viewModel.loginViewModel.userPhoneNumber)

                                    viewModel.userId?.let {
                                        AnalyticsManager.setUserId(it.toString())
                                    }

                                    progressDialog.dismiss()
                                    val bundle = Bundle().also { it.putBoolean(Constants.EXTRA_SHOULD_ATTEMPT_INITIAL_DISPATCH, true) }

                                    RefreshAccessTokensService.startDelayed(context)
                                    AnalyticsManager.trackEvent(AnalyticsEvent.AccountCreated())

                                    AnalyticsManager.setIsRegisteredUser(true)

                                    navigateToListener.onNavigateToActivity(LoginActivity.LoginActivityType.ONBOARDING,
                                            bundle)

                                    // Returning here skips the generic error lines after the when.
                                    // Only responses not matched by a branch fall through to them.
                                    return@subscribeWithNamedParams
                                }

                                // A reused or disabled link token gets its own message, and the
                                // user is marked as not registered.
                                RegistrationResponse.LINK_TOKEN_ALREADY_USED -> {
                                    AnalyticsManager.setIsRegisteredUser(false)
                                    showToastShort("This link has already been used")
                                    maybeHideProgressDialog()
                                    return@subscribeWithNamedParams
                                }

                                RegistrationResponse.LINK_TOKEN_DISABLED -> {
                                    AnalyticsManager.setIsRegisteredUser(false)
                                    showToastShort("This link has been disabled")
                                    maybeHideProgressDialog()
                                    return@subscribeWithNamedParams
                                }
                                else -> {}
                            }
                            AnalyticsManager.setIsRegisteredUser(false)
                            showToastShort("There was an error. Please try again.")
                            maybeHideProgressDialog()
                        }
                )


        // Second step of a registration with a photo. Only true continues to createAccount, so
        // postUser never runs after a failed upload.
        viewModel.imageUploadedSubject
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = { isUploaded ->
                            if(isUploaded) {
                                createAccount()
                            } else {
                                progressDialog.dismiss()
                                Toast.makeText(context,
                                        R.string.error_uploading_image, Toast.LENGTH_SHORT)
                                        .show()
                            }
                        }
                )

        // Reports the outcome of postFacebookToken. A stream error is only logged and shows the
        // user nothing.
        viewModel.postProviderStatusObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = {error ->
                            Timber.e(error, "[RX] The postProviderStatusObservable terminated exceptionally")
                        },
                        onNext = { responseType ->
                            when(responseType) {
                                PostProviderResponseType.OK -> {
                                    Timber.d("[FACEBOOK] The facebook auth token was posted")
                                }
                                // When the Facebook account is already linked elsewhere, the
                                // session is logged out and the login button comes back, so the
                                // user can try another account.
                                PostProviderResponseType.ERROR_PROVIDER_ALREADY_ASSOCIATED -> {
                                    showToastShort(resources.getString(R.string.error_facebook_auth_provider_already_associated))
                                    logoutFacebook()
                                    showFacebookInButtonInitialState(true)
                                }

                                PostProviderResponseType.ERROR_PROVIDER_EMAIL_ALREADY_ASSOCIATED -> {
                                    showToastShort(resources.getString(R.string.error_facebook_auth_provider_email_already_associated))
                                    logoutFacebook()
                                    showFacebookInButtonInitialState(true)
                                }

                                // A general error leaves the button in its done state and only
                                // shows a message.
                                PostProviderResponseType.ERROR_GENERAL -> {
                                    showToastShort(resources.getString(R.string.error_facebook_auth))
                                }
                                else -> {}
                            }
                        }
                )
    }

    private fun maybeHideProgressDialog() {
        // Guards against dismissing a dialog that was never shown.
        if(progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun logoutFacebook() {
        try {
            Timber.d("[FACEBOOK] Logging out of Facebook")
            // Any failure to log out is logged and swallowed, so the caller goes on to restore the
            // login button anyway.
            LoginManager.getInstance().logOut()

        } catch (t: Throwable) {
            Timber.e(t, "[FACEBOOK] Error logging out of Facebook")
        }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.ONBOARDING_PROFILE_BUILDER))
        // Re-checks the register button, because the field contents may have changed while the
        // fragment was away.
        toggleRegistrationButtons()
    }

    override fun onStop() {
        super.onStop()

        progressDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, which leaves imageUri and the photo state as they were.
        if (resultCode == Activity.RESULT_OK) {
            // Camera and gallery intents both use GET_PHOTO, so handleCameraResult has to tell the
            // two kinds of result apart.
            if (requestCode == RequestCode.GET_PHOTO) {
                handleCameraResult(data)
            }

            //Image Crop activity
            else if (requestCode == UCrop.REQUEST_CROP && data != null) {

                // The cropped file replaces the original. Its Uri string becomes userPhotoUrl, and
                // shouldUploadPhoto makes the next register press upload it first.
                imageUri = UCrop.getOutput(data)
                viewModel.userPhotoUrl = imageUri?.toString()

                // "Looking good" appears only when both names and a location are present together
                // with the new photo.
                if (binding.edtName.text.isNotEmpty() && binding.edtSurname.text.isNotEmpty()
                        && viewModel.userLocationName != null) {
                    binding.registrationReadyText.text = resources.getString(R.string.looking_good)
                    binding.registrationPageTitle.text = resources.getString(R.string.looking_good)
                }

                viewModel.shouldUploadPhoto = true
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Reached only when the result code is not RESULT_OK, and that includes a crop that
            // failed.
            Timber.e("Error cropping photo")
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        if(outState != null) {
            outState.putBoolean(Constants.TAG_USER_REGISTRATION_PAGE_SEEN, pageSeen)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == RequestCode.PERMISSIONS_TAKE_PHOTO) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                context!!.getTakePhotoIntent()
                        .also {
                            if(it != null && it.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                                // Remembers the output Uri before the camera starts, because the
                                // result may come back with no intent at all.
                                takenPhotoPath = it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                            }

                            AnalyticsManager.setCameraPermissionStatus(AnalyticsManager.PermissionStatus.APPROVED)

                            startActivityForResult(it, RequestCode.GET_PHOTO)
                        }
            } else {
                // The view is null once it has been destroyed; in that case no Snackbar appears
                // and the denial is not recorded in analytics.
                view?.apply {
                    Snackbar.make(this,
                            this@UserRegistrationFragment.resources.getString(R.string.error_getting_permission),
                            Snackbar.LENGTH_LONG).show()

                    AnalyticsManager.setCameraPermissionStatus(AnalyticsManager.PermissionStatus.DENIED)
                }
            }
        }
    }

    private fun handleCameraResult(intent: Intent?) {
        Timber.d("[REGISTRATION] Handling camera result: $intent")

        // A null intent means the camera wrote straight to the EXTRA_OUTPUT Uri.
        if (intent == null) {
            imageUri = takenPhotoPath
        } else if (intent.data != null) {
            // Gallery picks return the chosen image's Uri in data.
            imageUri = intent.data
        } else {
            // Some cameras return only a thumbnail bitmap under "data". It is saved to a file, and
            // a missing bitmap or failed save falls back to takenPhotoPath.
            val bitmap = intent.extras?.get("data") as Bitmap?
            imageUri = bitmap?.save(context.applicationContext) ?: takenPhotoPath
        }

        try {
            // When no Uri could be found, nothing happens. Otherwise the crop is 1:1 into a cache
            // Uri, and because it starts with this fragment, its result returns here as
            // UCrop.REQUEST_CROP.
            imageUri?.let { imageUri ->
                UCrop.of(imageUri, context!!.getCachedPhotoUri())
                        .withImageDimensions(ImageDimensions.AR_1_1)
                        .start(activity, this)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[USER_REGISTRATION] Error creating temp photo Uri")
            showToastShort("Please try taking your picture again")
        }
    }

    fun uploadImage() {
        try {
            // On success the method returns early and waits for imageUploadedSubject. A null path,
            // or a null userId making requireNotNull throw, ends in the dialog dismissal and toast
            // below.
            imageUri?.getRealPath(context)?.let {
                val userId = requireNotNull(viewModel.loginViewModel.userId?.toLong())
                viewModel.uploadProfilePicture(
                        context,
                        it,
                        userId)
                return
            }
        } catch (t: Throwable) {
            Timber.e(t, "[REGISTRATION] Error uploading the profile picture")
        }
        progressDialog.dismiss()
        Toast.makeText(context, R.string.error_uploading_image, Toast.LENGTH_SHORT).show()
    }

    /**
     * Missing-field markers use trimmed text, and the trimmed names are what get stored before
     * postUser. Only areFormFieldsValid and the trimmed names decide whether postUser runs. An empty location dismisses
     * the dialog but is not part of that check.
     */
    fun createAccount() {
        // Trimming matters here. For "   ", areFormFieldsValid sees non-empty text, but userName
        // becomes "", so the marker shows and postUser is skipped.
        val userName = binding.edtName.text.toString().trim()
        val userSurname = binding.edtSurname.text.toString().trim()
        val userLocationName = viewModel.userLocationName

        if (userName.isEmpty()) {
            binding.missingFirstName.visibility = View.VISIBLE

            progressDialog.dismiss()
        }

        if (userSurname.isEmpty()) {
            binding.missingSurname.visibility = View.VISIBLE

            progressDialog.dismiss()
        }

        // A missing location only closes the dialog; the check below still decides whether
        // postUser runs.
        if (userLocationName == null || userLocationName.isEmpty()) {
            progressDialog.dismiss()
        }

        if(!areFormFieldsValid() || userName.isEmpty() || userSurname.isEmpty()) {
            progressDialog.dismiss()
        } else {
            // Stores the trimmed names, overwriting the untrimmed values the text watchers wrote.
            viewModel.userName = userName
            viewModel.userSurname = userSurname

            // The outcome arrives asynchronously on userRegisteredSubject, which handles the
            // dialog and navigation.
            viewModel.postUser()
        }
    }


    private fun setupPlaceAutoComplete() {
        // The autocomplete lives in the child fragment manager under R.id.userLocation. If it is
        // not found, no filter, hint or listener is set.
        val fragment = (childFragmentManager.findFragmentById(R.id.userLocation)
                as? SupportPlaceAutocompleteFragment)

        if(fragment != null) {
            // Restricts suggestions to regions such as cities.
            val filter = AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS)
                    .build()

            fragment.setFilter(filter)
            fragment.setHint(resources.getString(R.string.auth_enter_location))

            fragment.setOnPlaceSelectedListener(this)
        }
    }

    override fun onPlaceSelected(place: Place?) {
        val geoPoint = GeoPoint()

        // A null place, or one without coordinates, leaves latitude and longitude null. Name and
        // address become null too.
        geoPoint.lat = place?.latLng?.latitude

        geoPoint.lng = place?.latLng?.longitude

        viewModel.userLocationName = place?.name?.toString()
        viewModel.userAddress = place?.address?.toString()
        viewModel.userLocationCoordinates = geoPoint

        toggleRegistrationButtons()

        // With both names filled but no photo yet, the title nudges the user to add one.
        if(binding.edtName.text.isNotEmpty() &&
                binding.edtSurname.text.isNotEmpty() &&
                viewModel.userPhotoUrl.isNullOrEmpty()) {
            binding.registrationPageTitle.text = resources.getString(R.string.dont_forget_your_face)
            binding.registrationReadyText.text = resources.getString(R.string.dont_forget_your_face)
        }
    }

    private fun toggleRegistrationButtons() {
        // Only the two name fields decide this; location and photo play no part.
        if(areFormFieldsValid()) {
            binding.registerButtonEnabled.visibility = View.VISIBLE
            binding.registerButtonDisabled.visibility = View.GONE
        } else {
            binding.registerButtonEnabled.visibility = View.GONE
            binding.registerButtonDisabled.visibility = View.VISIBLE
        }
    }

    /**
     * Checks untrimmed text, so a field holding only spaces counts as filled.
     */
    fun areFormFieldsValid() = binding.edtName.text.isNotEmpty() && binding.edtSurname.text.isNotEmpty()

    override fun onError(place: Status?) {
        // The place-selection error is logged, and a Snackbar is shown only while the view exists.
        Timber.e(place?.statusMessage)
        view?.apply {
            Snackbar.make(this,
                    R.string.auth_location_error,
                    Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onSelectPhotoFromWebSelected() {
        throw UnsupportedOperationException("not implemented")
    }

    override fun onSelectPhotoFromCameraSelected() {
        // Without camera permission it asks for it, and onRequestPermissionsResult continues the
        // flow. With permission granted, the camera starts right away.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), RequestCode.PERMISSIONS_TAKE_PHOTO)
        } else {
            AnalyticsManager.setCameraPermissionStatus(AnalyticsManager.PermissionStatus.APPROVED)

            context!!.getTakePhotoIntent()
                    .apply {
                        if(this.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                            // Captures the output Uri before launch; handleCameraResult relies on
                            // it when the result carries no intent.
                            takenPhotoPath = this.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                        }

                        startActivityForResult(this, RequestCode.GET_PHOTO)
                    }
        }
    }

    override fun onSelectPhotoFromLocalImagesSelected() {
        // Shares GET_PHOTO with the camera flow, and the EXTRA_OUTPUT check here uses the same
        // fallback.
        getSelectPhotoIntent().apply {
            if(this.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                takenPhotoPath = this.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            }

            startActivityForResult(this, RequestCode.GET_PHOTO)
        }
    }

    override fun onRemovePhotoSelected() {
        // Clearing all three means the next register press skips the upload and goes straight to
        // createAccount.
        viewModel.userPhotoUrl = null
        viewModel.shouldUploadPhoto = false
        imageUri = null

        if (binding.edtName.text.isNotEmpty() &&
                binding.edtSurname.text.isNotEmpty()) {
            binding.registrationPageTitle.text = resources.getString(R.string.dont_forget_your_face)
            binding.registrationReadyText.text = resources.getString(R.string.dont_forget_your_face)
            toggleRegistrationButtons()
        }
    }

    /**
     * True when the character appears in tokenList.
     */
    fun characterIsASuspiciousEmojiToken(inputChar: Char, tokenList: List<Char>): Boolean {
        return tokenList.contains(inputChar)
    }

    fun hasEmoji(input: String): Boolean {
        // Detects emoji by comparing the text before and after removing them: any difference means
        // one was there.
        val noEmoji = EmojiParser.removeAllEmojis(input)
        return input != noEmoji
    }

    fun removeSuspiciousCharacters(editable: Editable?, tokenList: List<Char>) {
        val suspiciousValue = editable.toString()
        // Drops every listed character. For example, "Ann-Marie" becomes "AnnMarie" and "Jo.(Li)"
        // becomes "JoLi".
        val cleanValue = suspiciousValue.filterNot({ characterIsASuspiciousEmojiToken(it, tokenList) })
        // Replacing only on change matters, because editing the Editable calls afterTextChanged
        // again. On that second pass the text is clean, so no further replace happens and the
        // recursion stops.
        if (suspiciousValue != cleanValue && editable != null) {
            editable.replace(0, editable.length, cleanValue)
        }
    }

    fun removeEmoji(editable: Editable?) {
        try {
            // Same re-entry rule as removeSuspiciousCharacters. Any parser failure is logged and
            // leaves the text unchanged.
            if(hasEmoji(editable.toString())) {
                val cleanValue = EmojiParser.removeAllEmojis(editable.toString())
                if (editable != null) {
                    editable.replace(0, editable.length, cleanValue)
                }
            }

        } catch (t: Throwable) {
            Timber.e("$t [USER_REGISTRATION_FRAGMENT] Could not remove Emoji character")
        }
    }

    inner class FirstNameTextWatcher: TextWatcher {
        /**
         * Emoji are removed before punctuation. Then the missing-name marker hides, the raw value
         * goes to the view model, and the button state is refreshed.
         */
        override fun afterTextChanged(editable: Editable?) {
            removeEmoji(editable)
            removeSuspiciousCharacters(editable, EmojiTokens.TOKEN_LIST)

            if (editable!=null && editable.isNotEmpty() && binding.missingFirstName.visibility == View.VISIBLE) {
                binding.missingFirstName.visibility = View.GONE
            }

            // The stored value is untrimmed; createAccount stores the trimmed version later.
            viewModel.userName = editable.toString()

            toggleRegistrationButtons()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //ignored
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //ignored
        }
    }

    inner class LastNameTextWatcher: TextWatcher {
        /**
         * Mirrors FirstNameTextWatcher for the surname, except that a failure while updating the
         * view model is logged instead of propagated.
         */
        override fun afterTextChanged(editable: Editable?) {
            removeEmoji(editable)
            removeSuspiciousCharacters(editable, EmojiTokens.TOKEN_LIST)

            if (editable!=null && editable.isNotEmpty() && binding.missingSurname.visibility == View.VISIBLE) {
                binding.missingSurname.visibility = View.GONE
            }

            try {
                Timber.d("[REGISTRATION] userSurname changed: $editable")
                viewModel.userSurname = editable.toString()

            } catch(t: Throwable) {
                Timber.e(t, "[REGISTRATION] Error updating the userSurname in the viewModel")
            }

            toggleRegistrationButtons()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //ignored
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //ignored
        }
    }

    object EmojiTokens {
        /**
         * Punctuation and symbol characters that the name watchers strip from input.
         */
        val TOKEN_LIST = listOf('(', ')', '[', ']', '_', '-', '.', ',', ':', '+', '^', '*', '%', '@', '&', '|', '\\', '!', ';', '`', '~', '$', '#', '=', '>', '<', '{', '}')
    }

    inner class Handler {

        fun onSelectUserAvatar(v: View) {
            // Opens the photo source chooser. Its choice comes back through the
            // SelectPhotoSourceDialogFragmentListener methods above.
            SelectPhotoSourceDialogFragment.show(this@UserRegistrationFragment.childFragmentManager, false)
        }

        fun onCreateAccount(v: View) {
            // Shown before branching; each failure path in uploadImage and createAccount dismisses
            // it.
            progressDialog.show()
            // With a pending cropped photo, upload happens first and createAccount runs only after
            // imageUploadedSubject emits true.
            if(viewModel.shouldUploadPhoto) {
                uploadImage()

            } else {
                createAccount()
            }
        }
    }

    override fun handleFacebookLogin(facebookLoginStatus: FacebookLoginStatus,
                                     userJsonObj: JSONObject?,
                                     accessToken: String?) {
        try {
            when(facebookLoginStatus) {
                FacebookLoginStatus.OK -> {
                    // Statuses other than OK, and an OK without both a user object and a token, do
                    // nothing.
                    if(userJsonObj != null && accessToken != null) {
                        Timber.d("[FACEBOOK] Got Facebook response: $userJsonObj")
                        Timber.d("[FACEBOOK] Got Facebook accessToken")
                        // The token is posted first; its outcome comes back through
                        // postProviderStatusObservable.
                        viewModel.postFacebookToken(accessToken)

                        if (userJsonObj.has("name")) {

                            val userName = userJsonObj.getString("name")

                            // Try to split into first and last name
                            val userNameSplit = userName.split(" ")

                            // Assume first and last
                            if (viewModel.userName?.trim()?.length == 0) {
                                // The first word becomes the first name. "Mary Ann Smith" gives
                                // "Mary", and a one-word name like "Cher" fills both fields. This
                                // applies only when the stored name is non-null and blank.
                                viewModel.userName = userNameSplit.first()
                            }

                            if (viewModel.userSurname?.trim()?.length == 0) {
                                // The last word becomes the surname; "Mary Ann Smith" gives
                                // "Smith".
                                viewModel.userSurname = userNameSplit.last()
                            }
                        }

                        // Get the user picture
                        if (userJsonObj.has("picture")) {

                            val pictureObject = userJsonObj.getJSONObject("picture")

                            // Need to process a data object
                            if (pictureObject.has("data")) {

                                val dataObject = pictureObject.getJSONObject("data")

                                // Retrieve the data for the avatar picture
                                if (dataObject.has("url")) {

                                    // Only store the user image if one hasn't been set
                                    if (viewModel.userPhotoUrl == null) {
                                        // The Facebook URL is kept only when no photo is set.
                                        // shouldUploadPhoto is not changed, so a Facebook URL does
                                        // not trigger the upload step.
                                        viewModel.userPhotoUrl = dataObject.getString("url")
                                    }

                                    if (binding.edtName.text.isNotEmpty() &&
                                            binding.edtSurname.text.isNotEmpty()) {
                                        binding.registrationPageTitle.text = resources.getString(R.string.looking_good)
                                        binding.registrationReadyText.text = resources.getString(R.string.looking_good)
                                    }
                                }
                            }
                        }

                        // Reached only after a usable login, even if the name or picture fields
                        // were absent. Any JSON error before this point skips it and is logged
                        // below.
                        showFacebookInButtonInitialState(false)
                    }
                }
                else -> {}
            }
        } catch(t: Throwable) {
            Timber.e(t, "Error parsing Facebook user data")
        }
    }

    private fun showFacebookInButtonInitialState(showFacebookInButtonInitialState: Boolean) {
        // true restores the clickable login button; false hides it together with the connect
        // prompt and shows the done state.
        if(showFacebookInButtonInitialState) {
            binding.btnFacebookLogin.isClickable = true
            binding.btnFacebookLogin.visibility = View.VISIBLE
            binding.btnFacebookDone.visibility = View.GONE

        } else {
            binding.btnFacebookLogin.isClickable = false
            binding.btnFacebookLogin.visibility = View.GONE
            binding.connectPromise.visibility = View.GONE
            binding.btnFacebookDone.visibility = View.VISIBLE
        }
    }

    /**
     * The host activity must implement this; onAttach casts to it and fails otherwise.
     */
    interface UserRegistrationFragmentListener {
        /**
         * Check if we should force the user to enter a location on sign up
         */
        fun isHomeCityRequired(): Boolean
    }
}
