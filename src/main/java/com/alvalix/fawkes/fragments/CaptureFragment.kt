/*
 * Drives the screen where a user drafts a new plan: a title field with rotating example hints, a
 * horizontal list of invitees, buttons that open the who, when, where and photo screens, and a
 * save path. onCreate reads the display reason and an optional stream event id from the arguments.
 * onCreateView builds the binding, and onInjectDependencies must come after it, because it injects
 * through CaptureActivity's component and then writes into that binding. onInjectDependencies also
 * prefills the shared CaptureViewModel from a third-party user or the stream event, each at most
 * once per instance. Saving runs validateAndSetWhat, then either the pitch dialog or
 * uploadOrCreateEvent; when a photo is pending, event creation resumes from the image-upload
 * stream, and the created-event stream then decides where to navigate.
 */
package com.alvalix.fawkes.fragments

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.GooglePlacesDetailsFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentCaptureNewBinding
import com.alvalix.fawkes.databinding.RowPersonCaptureScreenBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.PitchMessageDialogFragment
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmWhatItem
import com.alvalix.fawkes.models.RealmWhenItemType
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.extensions.hideKeyboard
import com.alvalix.fawkes.utils.extensions.setImageURIWithPostProcessor
import com.alvalix.fawkes.utils.extensions.showKeyboard
import com.alvalix.fawkes.utils.extensions.showKeyboardForced
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel
import com.google.android.gms.location.places.Place
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import timber.log.Timber

/**
 * Also answers the confirm-action and pitch-message dialogs through onActionConfirmed and
 * onPitchMessageDialogSendButtonClicked; both dialogs are shown on childFragmentManager.
 */
class CaptureFragment : GooglePlacesDetailsFragment(), ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener, PitchMessageDialogFragment.PitchMessageDialogFragmentListener {

    /**
     * The injected lateinit fields are filled only by onInjectDependencies, so reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var coachMarkManager: CoachmarkManager
    @Inject
    internal lateinit var viewModel: CaptureViewModel
    @Inject
    internal lateinit var connectModelMapper: ConnectModelMapper

    @Inject
    internal lateinit var whenItemFormatter: WhenItemFormatter

    /**
     * Assigned in onCreateView; the layout also receives the Handler, the view model and the
     * when-item formatter through this binding.
     */
    internal lateinit var binding: FragmentCaptureNewBinding

    /**
     * Built fresh in each onCreateView and refreshed from the invitee streams subscribed in
     * onBindToViewModel.
     */
    private lateinit var adapter: PeopleListAdapter

    /**
     * Keeps a repeated onInjectDependencies from adding the same third-party person twice.
     */
    var hasAddedThirdPartyUser: Boolean = false
    /**
     * Makes onResume show the timeline toast at most once per fragment instance.
     */
    var toastShown: Boolean = false

    val personId: Int? = null

    /**
     * Seeded from the arguments in onCreateView and recomputed on every onResume, then cleared as
     * soon as the user types or taps the hint; shouldCycle reads it on every interval tick.
     */
    private var displayEventTitleSuggestions: Boolean = false

    /**
     * Lets the forced keyboard appear only on the first view creation, not each time the view is
     * rebuilt.
     */
    private var hasShownKeyboard = false
    /**
     * Non-null when the screen was opened from a stream event; that suppresses the photo coach
     * mark and the title suggestions, and in maybeDisplayCoachMarks it skips every coach mark.
     */
    private var streamEventId: String? = null
    /**
     * Makes the stream-event prefill run only once, even if onInjectDependencies runs again.
     */
    private var hasAlreadyPrepopulatedWithStreamEvent = false
    /**
     * Holds the last message from the pitch dialog, including an empty one.
     */
    private var pitchMessage: String = ""

    // Sample plan titles cycled as hints while the title field is empty
    private val captureWherePrompts = mutableListOf("Pirate potluck",
            "Designer loft sale", "Reunion trip", "Friends in town", "Family dinner", "Post-work drinks",
            "Silent disco", "Jazz festival", "Nintendo night", "DIY tapas night", "Housewarming party",
            "Sunday tailgate", "Improv night", "Fancy tea time", "Farmer\u2019s market", "Wine and book club",
            "Frisbee on the beach", "Bollywood dance class", "Solar eclipse camping", "Weekend getaway",
            "Picnic in the park", "Cliffside hike")

    /**
     * Set in onAttach when the host implements the interface; it is called when a plan has been
     * created.
     */
    private lateinit var captureFragmentListener: CaptureFragmentListener

    override fun viewModel(): CaptureViewModel = viewModel

    /**
     * Treats an empty id the same as no id, so only a real stream event hides the photo coach
     * mark.
     */
    private val shouldSuppressPhotoCoachmark: Boolean
        get() = !streamEventId.isNullOrEmpty()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the cast fails, the error is only logged and the lateinit listener is left
        // unassigned.
        try {
            captureFragmentListener = context as CaptureFragmentListener
        } catch (e: Throwable) {
            Timber.e(e, "[CAPTURE] Host activity must implement CaptureFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The local copy lets the null check below smart-cast, because the arguments property
        // could return a different value on each read.
        val arguments = arguments
        displayReason = arguments?.getString(Constants.EXTRA_DISPLAY_REASON)
        Timber.d("[CAPTURE] Display reason: $displayReason")


        // containsKey separates a missing key from a key whose stored value is null.
        if (arguments != null && arguments.containsKey(Constants.EXTRA_STREAM_EVENT_ID)) {
            streamEventId = arguments.getString(Constants.EXTRA_STREAM_EVENT_ID)
            Timber.d("[CAPTURE] Prepopulating with a stream event information. Event id: $streamEventId")
        }
    }

    /**
     * A null title view counts as "not empty" through the elvis default, so the hints stop rather
     * than run against a missing field.
     */
    private val shouldCycle: Boolean
        get() = displayEventTitleSuggestions && binding.editTextTitle?.text?.isEmpty() ?: false

    /**
     * Hints start only on a fully blank draft: empty title, no where, when or photo, no invitees,
     * and no stream event. For example, a draft that only has a location never shows them.
     */
    private fun maybeStartSuggestionsCycling() {
        try {
            displayEventTitleSuggestions = (binding.editTextTitle?.text?.isEmpty() ?: false
                    && viewModel.whereItem == null
                    && viewModel.whenItem == null
                    && viewModel.photoSrc == null
                    && viewModel.invitees.isEmpty()
                    && streamEventId.isNullOrEmpty())

            if (displayEventTitleSuggestions) {
                displayHintsWithFadeInFadeOutAnimation()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[ERROR] Error starting the suggestions cycling")
        }
    }

    /**
     * Shows both the title field and the switcher, puts in the fixed prompt, and starts one shared
     * interval. Each 2500 ms tick on the main thread either shows the next prompt or hides the
     * switcher. The counter lives in the closure, so the rotation picks up where it left off
     * across pauses.
     */
    private fun displayHintsWithFadeInFadeOutAnimation() {
        try {
            var counter = 0
            val size = captureWherePrompts.size

            val editText = requireNotNull(binding.editTextTitle) { "editTextTitle" }
            val textSwitcher = requireNotNull(binding.textSwitcher) { "textSwitcher" }

            editText.visibility = View.VISIBLE

            textSwitcher.run {
                visibility = View.VISIBLE
                setText("What's the plan?")
            }

            // onResume can call this many times, and the null check makes sure only one interval
            // ever exists. The shuffle happens once, so the order stays the same for the life of
            // the subscription, which onDestroy ends.
            if (suggestionsSubscription == null) {
                Collections.shuffle(captureWherePrompts)
                suggestionsSubscription = Observable.interval(2500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribeWithNamedParams(onError = { Timber.e(it, "[CAPTURE] Error on the suggestions interval") }) {
                            try {
                                Timber.d("[CAPTURE] Should cycle: $shouldCycle")
                                binding.textSwitcher?.run {
                                    // The interval keeps ticking while the fragment is paused, so
                                    // isResumed stops the switcher from changing off screen.
                                    if (shouldCycle && isResumed) {
                                        visibility = View.VISIBLE
                                        val text = captureWherePrompts.getOrNull(counter)

                                        // With the 22 prompts, index 21 shows the last one and the
                                        // counter wraps to (21 + 1) % 22 = 0. The log below prints
                                        // the index for the next tick, not the one just shown.
                                        counter = (counter + 1) % size
                                        Timber.d("[CAPTURE] Cycling on index $counter and setting this text: $text")
                                        setText(text)
                                    } else {
                                        // Hiding the switcher when cycling stops leaves the real
                                        // text field as the only visible title.
                                        visibility = View.GONE
                                    }
                                }
                            } catch (e: Throwable) {
                                Timber.e(e, "[CAPTURE] Error while cycling the what suggestions")
                            }
                        }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error on displayHintWithFadeInFadeOut")
        }
    }

    /**
     * Swaps the hint switcher out for the editable title, and writes visibility only when it
     * actually changes.
     */
    private fun showWhatEditText() {
        try {
            val title = requireNotNull(binding.editTextTitle) { "editTextTitle" }
            val textSwitcher = requireNotNull(binding.textSwitcher) { "textSwitcher" }
            textSwitcher.visibility = View.GONE
            if (title.visibility != View.VISIBLE) {
                title.visibility = View.VISIBLE
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error resetting what edit text")
        }
    }

    /**
     * Wires the title field, the back-button tint and the invitee list, and may force the keyboard
     * open on the first creation.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCaptureNewBinding.inflate(inflater, container, false)
        binding.handler = Handler()
        // This watcher ends the suggestions and resizes the text once the user types.
        binding.editTextTitle.addTextChangedListener(WhatTextWatcher(binding.editTextTitle))

        binding.editTextTitle.setOnEditorActionListener { textView, actionId, keyEvent ->
            Timber.d("[CAPTURE] En editor action: actionId: $actionId keyEvent: $keyEvent")
            displayEventTitleSuggestions = false
            false
        }

        val root = binding.root

        adapter = PeopleListAdapter()

        // SRC_IN replaces the icon's colour with gray_dark while keeping its shape.
        binding.fragmentEventDetailsBackButtonBlack.setColorFilter(ContextCompat.getColor(context, R.color.gray_dark), PorterDuff.Mode.SRC_IN)

        // Laid out horizontally, with the add-people button at position 0 followed by the
        // invitees.
        binding.recyclerViewPeopleList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewPeopleList.adapter = adapter

        // This is only the starting value; maybeStartSuggestionsCycling recomputes it from the
        // draft's state on each resume.
        displayEventTitleSuggestions = arguments?.getBoolean(Constants.EXTRA_DISPLAY_EVENT_TITLES_SUGGESTIONS, false) ?: false

        if (displayEventTitleSuggestions && !hasShownKeyboard) {
            hasShownKeyboard = true

            Timber.d("[CAPTURE] Showing keyboard onCreateView")
            showKeyboardForced(binding.editTextTitle)
        }

        binding.editTextTitle.setOnClickListener {
            binding.editTextTitle.isCursorVisible = true
        }
        // A plain-text input class together with IME_ACTION_DONE gives the keyboard a Done action
        // that the listener below handles.
        binding.editTextTitle.setRawInputType(InputType.TYPE_CLASS_TEXT)
        binding.editTextTitle.imeOptions = EditorInfo.IME_ACTION_DONE
        // Replaces the listener set above: "done" hides the keyboard and the cursor
        binding.editTextTitle.setOnEditorActionListener { textView, actionId, event ->
            var handled = false
            // Only Done is consumed; returning false for any other action leaves the default
            // editor handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                binding.editTextTitle.isCursorVisible = false
                handled = true
            }
            handled
        }

        return root
    }

    /**
     * Accepts place details, but only fills in the where item when the current one has no
     * coordinates, so a location that already has a geoPoint is never overwritten.
     */
    override fun onPlaceDetailsFetched(place: Place) {
        Timber.d("[CAPTURE] Google place details fetched: $place")
        val realmWhereItem = connectModelMapper.mapPlaceToRealmWhereItem(place)
        if (viewModel.whereItem?.geoPoint == null) {
            Timber.d("[CAPTURE] Updated the where item with the data from google's place details API")
            viewModel.whereItem = realmWhereItem
        }
    }

    /**
     * Keyed to the title field: non-empty text ends the hint rotation, and the length of the text
     * picks the font size.
     */
    inner class WhatTextWatcher(val editText: EditText) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Clearing the text does not restart the hints here; that waits for the next onResume
         * check.
         */
        override fun afterTextChanged(s: Editable?) {
            if (!s.isNullOrEmpty()) {
                stopWhatSuggestions()

                // The "what is set" coach-mark step points at the add-image button, except for
                // stream events.
                if (!shouldSuppressPhotoCoachmark) {
                    coachMarkManager.aWhatHasBeenSet(context, binding.buttonAddImage)
                }

            }

            // Shrinks the title font once the text gets long
            s?.let {
                // For example, 24 characters switch to text_size_large, while 23 or fewer stay at
                // text_size_huge; the sizes are applied in pixels because getDimension returns
                // pixels.
                if (it.length > 23) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_large))
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_huge))
                }
            }
        }
    }

    /**
     * Clears the flag first so the next interval tick also hides the switcher, then shows the edit
     * field right away.
     */
    private fun stopWhatSuggestions() {
        try {
            displayEventTitleSuggestions = false
            showWhatEditText()
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error stopping the what suggestions")
        }
    }

    /**
     * Runs on every return to the screen. Coach marks are checked before the suggestions, the
     * Places lookup and the add-people tooltip, and each step catches its own errors.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.shouldDisplayToastMessage() && !toastShown) {
            showToastMessage()
        }
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.CAPTURE))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.CAPTURE))

        maybeDisplayCoachMarks()
        maybeStartSuggestionsCycling()
        maybeFetchGooglePlacesInformation()
        maybeShowAddPeopleCoachmark()
    }

    /**
     * Only for stream events and only while the invitee list is visible, so the tooltip always has
     * a view to anchor to.
     */
    private fun maybeShowAddPeopleCoachmark() {
        try {
            val context = context
            val listView = binding.recyclerViewPeopleList

            if (streamEventId != null && listView?.visibility == View.VISIBLE) {
                coachMarkManager.maybeShowStreamAddFriendsTooltip(context, listView)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error on maybeShowAddPeopleCoachmark")
        }
    }

    /**
     * Runs a Places lookup only for a Google Places where item that has a non-empty provider id
     * and no coordinates. For example, a place picked by id alone triggers the fetch, while one
     * that already has lat and lng does not.
     */
    private fun maybeFetchGooglePlacesInformation() {
        try {
            val providerId = viewModel.whereItem?.providerId
            val providerType = viewModel.whereItem?.providerName
            val lat = viewModel.whereItem?.geoPoint?.lat
            val lng = viewModel.whereItem?.geoPoint?.lng
            if (providerId != null && providerId.isNotEmpty() && providerType == Constants.PROVIDER_TYPE_GOOGLE_PLACES && lat == null && lng == null) {
                setGooglePlaceIdAndFetchPlaceDetails(providerId)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error fetching information from google places")
        }
    }

    /**
     * Nothing here runs for stream events; otherwise the photo, location and time tips are
     * offered, and then the save tip is attached to whichever action button is in use.
     */
    private fun maybeDisplayCoachMarks() {
        try {
            if (streamEventId == null) {
                if (!shouldSuppressPhotoCoachmark) {
                    Timber.d("[COACHMARKS] Maybe showing coachmarks")
                    coachMarkManager.maybeShowPhotoCoachMark(context, binding.buttonAddImage)
                }

                coachMarkManager.maybeShowLocationCoachMark(context, binding.buttonLocation)
                coachMarkManager.maybeShowTimeCoachMark(context, binding.buttonTime)

                val saveButton = binding.buttonSave
                val nextButton = binding.buttonNext
                // With at least one invitee the tip goes on the next button, otherwise on the save
                // button.
                val pitchButtonVisible = viewModel.invitees.isNotEmpty()
                val visibleButton = if (pitchButtonVisible) nextButton else saveButton

                visibleButton?.let {
                    coachMarkManager.maybeShowSaveAnytimeCoachMark(context, visibleButton)
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[COACHMARKS] Error displaying coach marks for the capture screen")
        }
    }

    /**
     * Injection has to come before the binding assignments below. If the context is not a
     * CaptureActivity, only an error is logged and the lateinit fields stay unset.
     */
    override fun onInjectDependencies() {
        Timber.d("[CAPTURE] onInjectDependencies")
        if (context is CaptureActivity) {
            (context as CaptureActivity).component.inject(this)
        } else {
            Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }

        binding.viewModel = viewModel
        binding.whenItemFormatter = whenItemFormatter
        val arguments = arguments
        if (arguments != null) {
            // -1 stands for "no third-party user in the arguments", so only a real id is forwarded
            // to the view model.
            val thirdPartyUserId = arguments.getInt(Constants.EXTRA_THIRD_PARTY_USER_ID, -1)
            if (thirdPartyUserId != -1 && !hasAddedThirdPartyUser) {
                viewModel.maybeAddPersonFromThirdParty(thirdPartyUserId)
                hasAddedThirdPartyUser = true
            }
        }

        // Prefills the draft from the stream event once, and copies its title into the field only
        // when the user has not typed anything yet.
        streamEventId?.let {
            if (!hasAlreadyPrepopulatedWithStreamEvent) {
                hasAlreadyPrepopulatedWithStreamEvent = true
                viewModel.setPrepopulatedStreamEvent(it)

                if (binding.editTextTitle.text.isNullOrEmpty()) {
                    binding.editTextTitle.setText(viewModel.what)
                }
            }
        }

        // Passes on the reason read in onCreate so the view model has it too.
        viewModel.displayReason = displayReason
    }

    /**
     * Each subscription is tied to the fragment lifecycle through bindToLifecycle, so it ends
     * together with the lifecycle it was bound in.
     */
    override fun onBindToViewModel() {
        super.onBindToViewModel()


        // A null event means creation failed and only a toast is shown. On success the local image
        // file is deleted, the host is told whether the plan has a when and came from a stream
        // event, and then the screen navigates.
        viewModel.eventCreatedObservable.bindToLifecycle(this)
                .subscribeWithNamedParams {
                    try {
                        if (it != null) {
                            val initParams = Bundle()
                            initParams.putString(Constants.EXTRA_EVENT_ID, it.id.toString())
                            initParams.putBoolean(Constants.EXTRA_DISPLAY_INVITES, true)

                            deleteImage()

                            captureFragmentListener.onPlanCreated(it.whenItem != null, !streamEventId.isNullOrEmpty())
                            coachMarkManager.aPlanHasBeenSaved()
                            // For example, two invites open event details with the invite list
                            // showing, while a single invite just goes back.
                            if (it.invites.size > 1) {
                                (context as? OnNavigateToListener)?.onNavigateToActivity(CaptureActivity.CreateEventActivityType.EVENT_DETAILS, initParams)
                            } else {
                                onNavigateBack()
                            }
                        } else {
                            Toast.makeText(context, "There was an error, try again", Toast.LENGTH_SHORT).show()
                        }
                    } catch (t: Throwable) {
                        Timber.e(t, "[CAPTURE] Error on eventCreatedSubject")
                    }

                }

        // Continues the two-step save: after a successful upload, the event is created only if
        // isEvent was set, which onCreateEventClicked does. A null isEvent makes requireNotNull
        // throw, and the catch below logs it.
        viewModel.imageUploadedObservable.bindToLifecycle(this)
                .subscribeWithNamedParams {
                    try {
                        if (it) {
                            if (requireNotNull(viewModel.newEvent.isEvent)) {
                                viewModel.createEvent()
                            }
                        } else {
                            Toast.makeText(context, "Image upload failed", Toast.LENGTH_SHORT).show()
                        }
                    } catch (t: Throwable) {
                        Timber.e(t, "[CAPTURE] Error continuing after uploading a picture")
                    }

                }
        // Any change to the invitees redraws the whole list, header included.
        viewModel.inviteesUpdatedObservable.bindToLifecycle(this)
                .subscribeWithNamedParams() {
                    adapter.notifyDataSetChanged()
                }

        viewModel.thirdPartyInviteObservable.bindToLifecycle(this)
                .subscribeWithNamedParams() {
                    adapter.notifyDataSetChanged()
                }

        // A new picture URL replaces the image straight away through the same loader that onStart
        // uses.
        viewModel.pictureUrlUpdatedObservable.bindToLifecycle(this)
                .subscribeWithNamedParams(onError = { Timber.e(it, "[CAPTURE] Error on the event image updates") }) {
                    Timber.d("[CAPTURE] The event image was updated: $it")
                    loadEventImage(it)
                }
    }

    /**
     * Moves the coach-mark flow past the photo step, using the save button as the anchor when
     * there is one.
     */
    private fun aPhotoHasBeenSet() {
        try {
            Timber.d("[COACHMARKS] A photo has been set")
            binding.buttonSave?.let {
                coachMarkManager.aPhotoHasBeenSet(context, it)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error on aPictureHasBeenSet")
        }
    }

    /**
     * Reports the location step, using the time button as the anchor.
     */
    private fun aLocationHasBeenSet() {
        try {
            binding.buttonTime?.let {
                coachMarkManager.aLocationHasBeenSet(context, it)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error on aPictureHasBeenSet")
        }
    }

    /**
     * The button is checked for presence but not passed on; only the time step is reported.
     */
    private fun aTimeHasBeenSet() {
        try {
            binding.buttonTime?.let {
                coachMarkManager.aTimeHasBeenSet()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CAPTURE] Error on aPictureHasBeenSet")
        }
    }

    /**
     * Replays the coach-mark progress for parts already filled in, for example after returning
     * from the where screen, and then reloads the plan image.
     */
    override fun onStart() {
        super.onStart()
        // A photo counts only when the user picked it, not when it was set some other way.
        if (viewModel.photoSrc != null && viewModel.photoSelectedByUser) {
            aPhotoHasBeenSet()
        }

        if (viewModel.whereItem != null) {
            aLocationHasBeenSet()
        }

        if (viewModel.whenItem != null) {
            aTimeHasBeenSet()
        }

        loadEventImage(viewModel.photoSrc)
    }

    /**
     * Logs and swallows any loading error, so a bad URL never breaks the screen.
     */
    private fun loadEventImage(urlString: String?) {
        try {
            Timber.d("[CAPTURE] Loading this event image: $urlString")
            binding.planImage.setImageURIWithPostProcessor(urlString) {
                Timber.d("[CAPTURE] Post processing the event image: $it")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[EVENT] Error loading the event image")
        }
    }

    /**
     * Treats photoSrc as a local file path; any failure, including a missing path, is only logged.
     */
    private fun deleteImage() {
        try {
            val imageUri = viewModel.photoSrc
            val imageFile = File(imageUri)
            imageFile.delete()
        } catch (t: Throwable) {
            Timber.e("[IMAGE] Error deleting the image: $t")
        }
    }

    /**
     * Does nothing without a photo; otherwise the stored string is parsed into a Uri for the view
     * model's upload.
     */
    fun uploadImage() {
        val imageUriNotNull = viewModel.photoSrc
        imageUriNotNull?.let {
            val uri = Uri.parse(imageUriNotNull)
            viewModel.uploadImage(context, uri)
        }
    }

    /**
     * The dialog's send action goes straight into the save path.
     */
    override fun onPitchMessageDialogSendButtonClicked(message: String) {
        createEventAndSetPitchMessage(message)
    }

    /**
     * An empty message leaves newEvent's existing pitch message untouched. Only
     * IllegalArgumentException is caught, so any other failure propagates to the dialog callback.
     */
    private fun createEventAndSetPitchMessage(message: String) {
        try {
            pitchMessage = message
            if (message.isNotEmpty()) {
                viewModel.newEvent.pitchMessage = message
            }
            uploadOrCreateEvent()
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "[CAPTURE] Error creating an event")
        }
    }

    /**
     * With an image pending, this only uploads; creation then happens in the
     * imageUploadedObservable subscriber. Otherwise the event is created right away.
     */
    fun uploadOrCreateEvent() {
        if (viewModel.havePendingImageUpload) {
            uploadImage()
        } else {
            viewModel.createEvent()
        }
    }

    /**
     * The layout's click handler; as an inner class it reads the fragment's binding and view model
     * directly.
     */
    inner class Handler {
        val fragment: CaptureFragment get() = this@CaptureFragment


        /**
         * A known place passes its id, photo URL and name. Without one, only a non-blank title is
         * passed, so "   " sends no title at all.
         */
        fun onSearchForPhoto(v: View) {
            val bundle = Bundle()
            val placeId = viewModel.whereItem?.providerId
            val currentWhat = binding.editTextTitle.text.toString()

            if (placeId != null) {
                bundle.putString(Constants.EXTRA_PLACE_ID, placeId)
                bundle.putString(Constants.EXTRA_PLACE_PHOTO_URL, viewModel.newEvent.pictureUrl)
                bundle.putString(Constants.EXTRA_PLACE_NAME, viewModel.newEvent.whereItem?.name)
                Timber.d("[PLACE ID]${bundle.getString(Constants.EXTRA_PLACE_ID)}")
                Timber.d("[PLACE PHOTO URL]${bundle.getString(Constants.EXTRA_PLACE_PHOTO_URL)}")
                Timber.d("[PLACE NAME]${bundle.getString(Constants.EXTRA_PLACE_NAME)}")
            } else {
                if (currentWhat.trim().isNotEmpty()) {
                    bundle.putString(Constants.EXTRA_EVENT_TITLE, currentWhat)
                    Timber.d("[EVENT TITLE]${bundle.getString(Constants.EXTRA_EVENT_TITLE)}")
                }
            }

            withNetworkCheck(v) {
                (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.SEARCH_FOR_PHOTO, bundle = bundle)
            }
        }

        /**
         * Tapping the hint swaps it for the real field and opens the keyboard on it.
         */
        fun onTextSwitcherClicked() {
            stopWhatSuggestions()
            binding.editTextTitle?.run {
                Timber.d("[CAPTURE] Showing keyboard onTextSwitcherClicked")
                this@CaptureFragment.showKeyboard(this)
            }
        }

        /**
         * Clearing fires the text watcher, which sets the font back to the huge size.
         */
        fun clearFieldClicked(v: View) {
            binding.editTextTitle.text.clear()
        }

        /**
         * Also called by every invitee row and by the add-people header. It clears all coach marks
         * and marks the stream add-friends tooltip as skipped before navigating.
         */
        fun onWhoClicked(v: View) {
            context?.let {
                coachMarkManager.removeAll(it)
                coachMarkManager.skipStreamAddFriendsTooltip(it)
            }
            withNetworkCheck(v) {
                (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.WHO)
            }
        }

        fun onWhenClicked(v: View) {
            coachMarkManager.aTimeHasBeenSet()
            onNavigateToEditWhenFragment()
        }

        /**
         * A range-style when (weekends, weeks, months, weekdays, before, after, between) or no
         * when at all opens the general picker, and SPECIFIC opens the time picker. Any other type
         * does nothing, and an unknown type code makes requireNotNull throw, which is logged.
         */
        private fun onNavigateToEditWhenFragment() {
            try {
                viewModel.whenItem?.let {
                    val type = requireNotNull(RealmWhenItemType.fromType(it.type))
                    when (type) {
                        RealmWhenItemType.BETWEEN,
                        RealmWhenItemType.WEEKEND_THIS,
                        RealmWhenItemType.WEEKEND_NEXT,
                        RealmWhenItemType.WEEKEND_AFTER_NEXT,
                        RealmWhenItemType.WEEK_THIS,
                        RealmWhenItemType.WEEK_NEXT,
                        RealmWhenItemType.WEEK_AFTER_NEXT,
                        RealmWhenItemType.MONTH_THIS,
                        RealmWhenItemType.MONTH_NEXT,
                        RealmWhenItemType.MONTH_AFTER_NEXT,
                        RealmWhenItemType.NEXT_MONDAY,
                        RealmWhenItemType.NEXT_TUESDAY,
                        RealmWhenItemType.NEXT_WEDNESDAY,
                        RealmWhenItemType.NEXT_THURSDAY,
                        RealmWhenItemType.NEXT_FRIDAY,
                        RealmWhenItemType.NEXT_SATURDAY,
                        RealmWhenItemType.NEXT_SUNDAY,
                        RealmWhenItemType.BEFORE,
                        RealmWhenItemType.AFTER -> (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHEN)
                        RealmWhenItemType.SPECIFIC -> (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHEN_PICK_A_TIME)
                        else -> {
                        }
                    }
                } ?: run {
                    (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHEN)
                }
            } catch (t: Throwable) {
                Timber.e(t, "[EVENT_DETAILS] Error navigating to the select_when module")
            }
        }

        fun onWhereClicked(v: View) {
            withNetworkCheck(v) {
                (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.SELECT_WHERE)
            }
        }

        /**
         * Latitude, longitude and name are required, and a missing one aborts the navigation with
         * only a log entry; the place id may be null.
         */
        fun navigateToEditWhereFragment(activity: Activity, placeId: String?, placeName: String?, latitude: Double?, longitude: Double?) {
            try {
                val arguments = Bundle()
                arguments.putDouble(Constants.EXTRA_LATITUDE, requireNotNull(latitude))
                arguments.putDouble(Constants.EXTRA_LONGITUDE, requireNotNull(longitude))
                arguments.putString(Constants.EXTRA_PLACE_ID, placeId)
                arguments.putString(Constants.EXTRA_PLACE_NAME, requireNotNull(placeName))
                (activity as? OnNavigateToListener)?.onNavigateToFragment(fragmentType = CaptureActivity.CreateEventFragmentType.EDIT_WHERE, bundle = arguments)
            } catch (t: Throwable) {
                Timber.e("[SELECT_WHERE] Error navigating to EditWhereFragment: $t")
            }
        }

        /**
         * Stores the typed title in the draft before choosing between the pitch dialog and the
         * direct save.
         */
        fun onCreateEventClicked(v: View) {
            AnalyticsManager.trackEvent(AnalyticsEvent.CreateTrayButtonTapped())
            withNetworkCheck(v) {
                validateAndSetWhat()
                // Set before branching, so a pending upload also creates the event once it is done.
                viewModel.newEvent.isEvent = true
                if (shouldShowPitchMessageDialog()) {
                    showPitchMessageDialog()
                } else {
                    uploadOrCreateEvent()
                }
            }
        }

        fun onBackButtonClicked(view: View) {
            onNavigateBack()
        }

        // The logged in user doesn't count as someone to pitch the plan to
        fun shouldShowPitchMessageDialog(): Boolean {
            // For example, two invitees of which one is the logged-in user give 2 - 1 = 1, so the
            // dialog shows; with only that user, 1 - 1 = 0 and the save goes straight through.
            val currentUserHasBeenAdded = viewModel.invitees.find { it.id == viewModel.getIdForLoggedInUser() } != null
            val currentUserOffset = if (currentUserHasBeenAdded) 1 else 0
            return viewModel.invitees.size - currentUserOffset > 0
        }
    }

    fun showPitchMessageDialog() {
        PitchMessageDialogFragment.show(childFragmentManager)
    }

    /**
     * Any non-empty text, even spaces only, becomes the what item; an empty field clears it.
     */
    fun validateAndSetWhat() {
        val typedText = binding.editTextTitle.text.toString()
        if (typedText.length > 0) {
            viewModel.newEvent.whatItem = RealmWhatItem(typedText)
        } else {
            viewModel.newEvent.whatItem = null
        }
    }

    /**
     * The back check uses this to count a chosen when as unsaved work.
     */
    fun hasEventWhenBeenSelected(): Boolean {
        return viewModel.aWhenHasBeenSelected
    }

    // The first row is the add people button, the rest are the invitees
    private inner class PeopleListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * These values only tell the header row from the person rows.
         */
        val VIEW_TYPE_HEADER = 10
        val VIEW_TYPE_PERSON = 20

        /**
         * Position 0 is the header; every later position is a person row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position > 0) VIEW_TYPE_PERSON else VIEW_TYPE_HEADER
        }

        /**
         * An unknown view type is logged and rethrown, because the adapter has no fallback holder
         * to return.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            try {
                val viewHolder: RecyclerView.ViewHolder
                if (viewType == VIEW_TYPE_HEADER) {
                    viewHolder = PeopleButtonViewHolder.create(requireNotNull(parent) { "parent viewGroup" }, binding.handler)
                } else if (viewType == VIEW_TYPE_PERSON) {
                    viewHolder = PersonViewHolder.create(requireNotNull(parent) { "parent viewGroup" }, binding.handler, viewModel)
                } else {
                    throw IllegalArgumentException("Don't know how to instantiate this view type: $viewType")
                }
                return viewHolder
            } catch (t: Throwable) {
                Timber.e(t, "[CAPTURE] Error while creating a viewHolder for the person list in the capture view")
                throw t
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            try {
                if (holder is PersonViewHolder) {
                    // The header takes position 0, so position 3 binds invitees[2].
                    val person = viewModel.invitees[position - 1]
                    holder.bindTo(person)
                }
            } catch (t: Throwable) {
                Timber.e(t, "[CAPTURE] Error binding a view holder for a person")
            }
        }

        /**
         * One row more than the invitees, so an empty list still shows the add-people button.
         */
        override fun getItemCount(): Int {
            return viewModel.invitees.size + 1
        }
    }

    /**
     * Declared nested rather than inner, so it is handed the handler and view model explicitly;
     * tapping a row opens the who screen.
     */
    class PersonViewHolder private constructor(view: View, val binding: RowPersonCaptureScreenBinding, val handler: Handler, val viewModel: CaptureViewModel) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                handler.onWhoClicked(it)
            }
        }

        /**
         * executePendingBindings applies the new person right away, so a recycled row never shows
         * the previous contact.
         */
        fun bindTo(person: RealmPerson) {
            binding.contact = person
            binding.userDirectory = viewModel.userDirectory
            binding.executePendingBindings()
        }

        companion object {
            fun create(container: ViewGroup, handler: Handler, viewModel: CaptureViewModel): PersonViewHolder {
                // A parent without a context stops creation with IllegalArgumentException.
                val context = container.context ?: throw IllegalArgumentException("context")
                val inflater = requireNotNull(LayoutInflater.from(context))
                val binding = RowPersonCaptureScreenBinding.inflate(inflater, container, false)
                val view = binding.root
                return PersonViewHolder(view, binding, handler, viewModel)
            }
        }
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    interface CaptureFragmentListener {
        fun onPlanCreated(eventHasWhen: Boolean, isFromStreamEvent: Boolean)
    }

    /**
     * The fixed first row; tapping it opens the who screen just like an invitee row.
     */
    class PeopleButtonViewHolder private constructor(view: View, val handler: Handler) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                handler.onWhoClicked(it)
            }
        }

        companion object {
            fun create(container: ViewGroup, handler: Handler): PeopleButtonViewHolder {
                val context = container.context ?: throw IllegalArgumentException("context")
                val inflater = requireNotNull(LayoutInflater.from(context))
                val view = inflater.inflate(R.layout.layout_button_people, container, false)
                return PeopleButtonViewHolder(view, handler)
            }
        }
    }

    /**
     * Also resets the shared photo coach-mark flag, and clears the subscription so a later call to
     * displayHintsWithFadeInFadeOutAnimation can start a fresh interval.
     */
    override fun onDestroy() {
        super.onDestroy()
        coachMarkManager.isShowingPhotoCoachMark = false
        suggestionsSubscription?.unsubscribe()
        suggestionsSubscription = null
    }

    /**
     * Only the leave confirmation is handled; it closes the dialog and then leaves the screen.
     */
    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        if (actionId == ConfirmActionDialogFragment.Action.ACTION_LEAVE_EVENT) {
            ConfirmActionDialogFragment.dismiss(childFragmentManager)
            onNavigateBack()
        }
    }

    /**
     * Leaves at once only when nothing has been entered: no title, invitees, located place, stored
     * what, photo or chosen when. For example, a typed title alone brings up the leave
     * confirmation. It always returns true, so the back press counts as handled.
     */
    override fun onGoBack(): Boolean {
        if (binding.editTextTitle.text.isEmpty()
                && viewModel.invitees.size <= 0
                && viewModel.whereItem?.geoPoint == null
                && viewModel.what.isNullOrEmpty()
                && viewModel.photoSrc == null
                && !hasEventWhenBeenSelected()) {
            onNavigateBack()
        } else {
            ConfirmActionDialogFragment.showLeaveEditIdea(childFragmentManager)
        }
        return true
    }

    /**
     * Sets the flag after showing the toast, so onResume shows it only once.
     */
    fun showToastMessage() {
        showToastLong("This plan will show up on your timeline")
        toastShown = true
    }

    /**
     * Non-null from the first time the hints start until onDestroy.
     */
    private var suggestionsSubscription: Subscription? = null

    /**
     * Read from the arguments in onCreate and passed on to the view model during injection.
     */
    private var displayReason: String? = null

    companion object {
        /**
         * A null bundle leaves the arguments unset, so every argument read falls back to its
         * default.
         */
        fun newInstance(bundle: Bundle?): CaptureFragment {
            val fragment = CaptureFragment()
            bundle?.let {
                fragment.arguments = bundle
            }

            return fragment
        }
    }
}
