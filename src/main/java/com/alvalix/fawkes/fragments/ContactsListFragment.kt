/*
 * Screen for picking who joins an idea or event: a token text field holds the chosen people, and a
 * sectioned list below it shows contacts that can be ticked or unticked. User actions (typing a
 * search, ticking a row, removing a token, pressing done) are forwarded to the injected
 * ContactsListViewModel, and its observables push changes back into the list, the tokens and the
 * progress dialog. The view model is injected only after the binding exists, and the list adapter
 * is built at that point. The screen also asks for contacts permission, shows a denied banner, and
 * starts contact upload once access is granted.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsManager.PermissionStatus
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentContactsListBinding
import com.alvalix.fawkes.databinding.RowContactBinding
import com.alvalix.fawkes.dialogfragments.ConfirmActionDialogFragment
import com.alvalix.fawkes.dialogfragments.InviteMethodDialogFragment
import com.alvalix.fawkes.dialogfragments.PitchMessageDialogFragment
import com.alvalix.fawkes.dialogfragments.ProgressDialogFragment
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.services.ContactsSyncService
import com.alvalix.fawkes.utils.extensions.hideKeyboard
import com.alvalix.fawkes.utils.extensions.openAppSettings
import com.alvalix.fawkes.utils.extensions.setDisplayHomeUpAsEnabled
import com.alvalix.fawkes.utils.extensions.setDisplayShowHomeEnabled
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.headers.SectionUtils
import com.alvalix.fawkes.utils.headers.SectionedRecyclerViewAdapter
import com.alvalix.fawkes.viewmodels.ContactsListViewModel
import com.alvalix.fawkes.widgets.PeopleTokenCompleteTextView
import com.tokenautocomplete.TokenCompleteTextView
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import javax.inject.Inject

import timber.log.Timber

/**
 * Also acts as listener for the confirm dialog, which can open a blocked user's profile, and for
 * the pitch message dialog shown before finishing.
 */
class ContactsListFragment : CoreFragment(), ConfirmActionDialogFragment.ConfirmActionDialogFragmentListener,
        PitchMessageDialogFragment.PitchMessageDialogFragmentListener {

    /**
     * Reached after maybeShowPitchMessage opened the pitch dialog; the typed message is stored on
     * the view model before the normal done flow runs.
     */
    override fun onPitchMessageDialogSendButtonClicked(message: String) {
        viewModel.pitchMessage = message
        onDone()
    }

    companion object {
        /**
         * The bundle may be null; onCreateView then reads nothing from it and keeps the defaults,
         * no pitch message and not coming from capture.
         */
        fun newInstance(bundle: Bundle?) : ContactsListFragment {
            return ContactsListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Set in onInjectDependencies by whichever host activity component matches the context; it
     * must not be read before that.
     */
    @Inject internal lateinit var viewModel: ContactsListViewModel
    override fun viewModel() = viewModel

    var hasPitchMessage = false
    var pitchMessage: String? = null
    /**
     * pitchMessage and comingFromCapture are filled from the arguments in onCreateView and decide
     * in maybeShowPitchMessage whether the pitch dialog is offered.
     */
    var comingFromCapture = false

    // Binder
    private lateinit var binding: FragmentContactsListBinding

    // List
    private lateinit var adapter: SectionedRecyclerViewAdapter<ContactsAdapter.ViewHolder>

    /**
     * Options menu must be enabled so the done item from R.menu.contacts_list shows up and reaches
     * onOptionsItemSelected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Asked as early as onCreate; when access is already granted only the analytics status is
        // updated and no request is made.
        maybeRequestContactsPermission()
    }

    /**
     * Any failure, such as hasContactsAccessPermission's activity!! on a detached fragment, is
     * logged and swallowed so creation continues.
     */
    private fun maybeRequestContactsPermission() {
        try {
            if (hasContactsAccessPermission().not()) {
                requestContactsPermissions()
            } else {
                AnalyticsManager.setContactPermissionStatus(PermissionStatus.APPROVED)
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Error when maybe requesting contacts permissions")
        }
    }

    /**
     * Decides how done proceeds: with no pitch message given and not coming from capture, a social
     * change (evenJustTurnedSocial true) opens the pitch dialog, whose send callback later runs
     * onDone; every other case finishes at once.
     */
    private fun maybeShowPitchMessage() {
        val notYetProvided = pitchMessage == null
        val comingFromCreateAnEvent = comingFromCapture.not()

        if (notYetProvided && comingFromCreateAnEvent) {
            // Only consulted in the first branch, so a fragment opened from capture or given a
            // message never asks the view model about the social change.
            val justTurnedSocial = viewModel.evenJustTurnedSocial()
            if (justTurnedSocial) {
                // Instead of completing, we show the pitch message dialog and let it proceed
                PitchMessageDialogFragment.show(childFragmentManager)
            } else {
                onDone()
            }
        } else {
            // A message passed in the arguments is copied to the view model; when coming from
            // capture with no message, nothing is copied and onDone still runs.
            pitchMessage?.let { viewModel.pitchMessage = it }
            onDone()
        }
    }

    /**
     * Reads the optional arguments, inflates the binding, wires the token field and gives the list
     * a layout manager, but no adapter yet.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Binding
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contacts_list, container, false)
        binding.let {
            try {
                // arguments!! throws when the fragment was built with a null bundle; the catch
                // below absorbs that and the fields keep their defaults.
                if (arguments!!.containsKey(Constants.EXTRA_PITCH_MESSAGE)) {
                    pitchMessage = arguments!!.getString(Constants.EXTRA_PITCH_MESSAGE)
                }

                if (arguments!!.containsKey(Constants.EXTRA_FROM_CAPTURE)) {
                    comingFromCapture = arguments!!.getBoolean(Constants.EXTRA_FROM_CAPTURE, false)
                }
            } catch (t: Throwable) {
                // Don't need data
            }
        }
        val fragmentView = binding.root

        // Base Listener
        binding.handler = UIListener()

        // TokenCompleteTextView
        this.peopleTokenCompleteTextView = binding.peopleTokenCompleteTextView
        // setupTokenCompleteTextView returns the same view it was given, so this reassignment only
        // keeps the configured instance in the field.
        peopleTokenCompleteTextView = setupTokenCompleteTextView(this.peopleTokenCompleteTextView)

        // List
        binding.contactsList.layoutManager = LinearLayoutManager(activity)

        /*
            We purposely not setup an adapter here given the `contacts source`
            is updated at `onInjectDependencies`. Setting the adapter is done there
        */

        return fragmentView
    }

    private lateinit var peopleTokenCompleteTextView: PeopleTokenCompleteTextView
    /**
     * Configures the token field and links it to the view model: token removals unselect the
     * person, and every search query from searchQueryObservable goes to onSearch for the lifetime
     * of the fragment.
     */
    private fun setupTokenCompleteTextView(peopleTokenCompleteTextView: PeopleTokenCompleteTextView): PeopleTokenCompleteTextView {

        peopleTokenCompleteTextView.allowDuplicates(false)
        peopleTokenCompleteTextView.performBestGuess(true)
        peopleTokenCompleteTextView.allowCollapse(false)
        peopleTokenCompleteTextView.threshold = 0
        peopleTokenCompleteTextView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select)
        // Caps how many people can be added as tokens at Constants.BACKEND_PEOPLE_PER_EVENT_LIMIT.
        peopleTokenCompleteTextView.setTokenLimit(Constants.BACKEND_PEOPLE_PER_EVENT_LIMIT)

        // Setup listeners
        peopleTokenCompleteTextView.setTokenListener(object : TokenCompleteTextView.TokenListener<RealmPerson> {

            // After a person becomes a token the partial text typed to find them is cleared so the
            // next search starts empty.
            override fun onTokenAdded(person: RealmPerson?) {
                person?.let {
                    Timber.d("[TOKEN] Token was added: " + person)
                    peopleTokenCompleteTextView.deleteCompletionText()
                }
            }

            // A removed token also unselects the person in the view model and redraws the list so
            // that row's checkbox turns off.
            override fun onTokenRemoved(person: RealmPerson?) {
                Timber.d("[TOKEN] Token was removed: " + person)
                person?.let {
                    viewModel.removeContact(it)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // Subscribe to search query changes
        peopleTokenCompleteTextView
                .searchQueryObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] Contacts search query stream terminated abnormally") },
                        onNext = { onSearch(it) }
                )

        return peopleTokenCompleteTextView
    }

    /**
     * Runs on every start: the banner flag follows the current permission, people are loaded, and
     * tokens are rebuilt from the view model's selection.
     */
    override fun onStart() {
        super.onStart()

        // Check permissions to show/hide the no contacts banner
        viewModel.shouldShowContactsPermissionDeniedBanner = hasContactsAccessPermission().not()

        // Start the search logic
        viewModel.loadPeople()

        // Initialize PeopleTokenAutoCompview
        initializePeopleTokenCompleteTextView()
    }

    /**
     * Screen analytics state is set on each resume, and the blocked users cache is refreshed,
     * which Handler later queries through isUserBlocked when a contact is ticked.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHO_SELECTION))
        viewModel.refreshBlockedUsersCache()
    }

    /**
     * Adds one token per selected person except the current user; since this runs on each onStart,
     * it depends on the no-duplicates setting made in setupTokenCompleteTextView.
     */
    private fun initializePeopleTokenCompleteTextView() {
        val selectedPeople = viewModel.selectedPeopleMinusTheCurrentUser
        for (person in selectedPeople) {
            peopleTokenCompleteTextView.addObject(person)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.contacts_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Called only once contacts permission is known to be granted, from the permission result or
     * the banner button.
     */
    private fun startContactsService() {
        ContactsSyncService.startInUploadMode(activity!!)
    }

    /**
     * The toolbar comes from the binding, so this relies on onCreateView having set binding, and
     * the context must be an AppCompatActivity or the cast throws.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup the toolbar
        binding.genericToolbar?.let { toolbar ->
            (context as AppCompatActivity).apply {
                setSupportActionBar(toolbar)
                this@ContactsListFragment.setDisplayHomeUpAsEnabled(true)
                this@ContactsListFragment.setDisplayShowHomeEnabled(true)
                title = getString(R.string.nav_item_who)
    
                // With no focus on the token field the button goes back; with focus it calls
                // hideKeyboard(view), which also ends in onGoBack after closing the keyboard.
                toolbar.setNavigationOnClickListener {
                    // The left toolbar button acts as the back button, hiding the keyboard
                    // first if the token view has focus
                    if (binding.peopleTokenCompleteTextView.hasFocus().not()) {
                        onGoBack()
                    } else {
                        hideKeyboard(binding.root)
                    }
                }
            }
        } ?: {
            // The elvis branch is a lambda invoked on the spot, so this log runs only when the
            // binding has no toolbar.
            Timber.e("[TOOLBAR] Couldn't find a toolbar to add. Make sure your toolbar id is 'generic_toolbar'")
        }()
    }

    /**
     * Only the done item is consumed here, starting the pitch-or-finish flow; every other item,
     * including home, goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val isDoneButton = item?.itemId == R.id.action_done
        if (isDoneButton) {
            maybeShowPitchMessage()
        }
        return if (isDoneButton) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hides the soft keyboard for the given view's window and then calls onGoBack, so callers
     * leave the screen as well.
     */
    fun hideKeyboard(view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        onGoBack()
    }

    /**
     * Only the contacts request code is handled; other codes fall through the when and are
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Timber.d("[PERMISSIONS] onRequestPermissionsResult")
        when (requestCode) {
            RequestCode.PERMISSIONS_READ_CONTACTS -> {
                // An empty grantResults, as when the request is interrupted, counts as denied, so
                // only an explicit first grant hides the banner and starts syncing.
                val granted = grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    viewModel.shouldShowContactsPermissionDeniedBanner = false
                    startContactsService()

                    AnalyticsManager.setContactPermissionStatus(PermissionStatus.APPROVED)
                } else {
                    AnalyticsManager.setContactPermissionStatus(PermissionStatus.DENIED)
                }
            }
        }
    }

    /**
     * --------------------------------------------------------------------------------------
     *
     * Dependency Injection
     *
     * --------------------------------------------------------------------------------------
     */

    override fun onInjectDependencies() {
        // The host activity decides which component injects the view model; an unknown host is
        // only logged, leaving viewModel uninitialized so the binding step below would fail.
        when (context) {
            is CaptureActivity -> {
                val ctx = (context as CaptureActivity)
                ctx.component.inject(this)
            }

            is EventDetailsActivity -> {
                val ctx = (context as EventDetailsActivity)
                ctx.component.inject(this)
            }

            is EditIdeaActivity -> {
                val ctx = (context as EditIdeaActivity)
                ctx.component.inject(this)
            }

            else -> {
                Timber.e("[DAGGER] Don't know how to inject using this: " + context)
            }
        }

        // Pass the model to the layout
        binding.viewModel = viewModel

        // Just now that we have a model we can update the adapter of the list
        adapter = SectionedRecyclerViewAdapter(ContactsAdapter(childFragmentManager, viewModel))
        // The adapter is created here rather than in onCreateView because ContactsAdapter needs
        // the injected view model; binding must already exist, so onCreateView has to run before
        // this method.
        binding.contactsList.adapter = adapter
    }

    /**
     * Subscribes to three view model streams, all bound to the fragment lifecycle so they stop
     * with it.
     */
    override fun onBindToViewModel() {
        // General initialization
        super.onBindToViewModel()

        // Each emission rebuilds the whole list: old sections are dropped, new ones come from
        // SectionUtils for the given people source, and the adapter is redrawn.
        viewModel
                .peopleObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] peopleObservable terminated abnormally") },
                        onNext = { sources ->

                            adapter.clearSections()
                            val inflater = LayoutInflater.from(context)
                            val contactSections = SectionUtils.generateSectionsBasedOnPeopleSource(
                                    layoutInflater = inflater,
                                    people = sources)
                            adapter.addSections(contactSections)
                            adapter.notifyDataSetChanged()
                        }
                )

        // Keeps the token field in step with selections made elsewhere, such as ticking a row: ADD
        // shows a token and REMOVE takes it away.
        viewModel
                .selectedPeopleObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] selectedPeopleObservable terminated abnormally") },
                        onNext = { (person, type) ->
                            when (type) {
                                ContactsListViewModel.OperationType.ADD -> {
                                    peopleTokenCompleteTextView.addObject(person)
                                }

                                ContactsListViewModel.OperationType.REMOVE -> {
                                    peopleTokenCompleteTextView.removeObject(person)
                                }
                            }
                        }
                )

        // Closes the progress dialog opened in onDone once the view model reports the done action
        // finished.
        viewModel
                .onDoneActionCompletedObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e(it, "[RX] onDoneActionCompletedObservable terminated abnormally") },
                        onNext = {
                            ProgressDialogFragment.dismiss(childFragmentManager)
                        }
                )
    }

    /**
     * Only ACTION_OPEN_USER_PROFILE is handled; errors, including a bad user id, are logged and
     * the action is dropped.
     */
    override fun onActionConfirmed(actionId: Int, passThroughBundle: Bundle?) {
        try {
            when (actionId) {
                ConfirmActionDialogFragment.Action.ACTION_OPEN_USER_PROFILE -> {
                    // Bundle.getInt gives 0 for a missing key, so the throw fires only for a null
                    // bundle, and a missing id is caught by the check below.
                    val userId = passThroughBundle?.getInt(Constants.EXTRA_USER_ID)
                            ?: throw IllegalArgumentException("Required value was null.")
                    // A user id of 0 or below, for example from a bundle without EXTRA_USER_ID,
                    // fails this check and no navigation happens.
                    check(userId > 0) { "UserId must be passed through" }

                    navigateToUserProfile(userId)
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Error onActionConfirmed")
        }
    }

    /**
     * Needs an attached activity because of activity!!; callers wrap it in try or call it while
     * attached.
     */
    private fun hasContactsAccessPermission()
            = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    /**
     * Each host activity has its own USER_PROFILE type, so the same id bundle is sent through
     * whichever host matches; an unknown host only logs.
     */
    private fun navigateToUserProfile(userId: Int) {
        try {
            val ctx = context
            val args = Bundle().apply {
                putInt(Constants.EXTRA_USER_ID, userId)
            }
            when (ctx) {
                is CaptureActivity -> {
                    ctx.onNavigateToActivity(
                            activityType = CaptureActivity.CreateEventActivityType.USER_PROFILE,
                            initParams = args)
                }

                is EventDetailsActivity -> {
                    ctx.onNavigateToActivity(
                            activityType = EventDetailsActivity.EventDetailsActivityType.USER_PROFILE,
                            initParams = args)
                }

                is EditIdeaActivity -> {
                    ctx.onNavigateToActivity(
                            activityType = EditIdeaActivity.CreateEventActivityType.USER_PROFILE,
                            initParams = args)
                }

                else -> {
                    Timber.e("[CONTACTS] Don't know how to navigate to the UserProfileActivity using this: " + context)
                }
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Couldn't navigate to the user profile activity")
        }
    }

    /**
     * The answer comes back in onRequestPermissionsResult with
     * RequestCode.PERMISSIONS_READ_CONTACTS.
     */
    private fun requestContactsPermissions() {
        try {
            requestPermissions(arrayOf(
                    Manifest.permission.READ_CONTACTS),
                    RequestCode.PERMISSIONS_READ_CONTACTS)
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Error requesting contacts permissions")
        }
    }

    /**
     * Receives each query from the token field's searchQueryObservable; a throwing search is
     * logged so it cannot end that subscription.
     */
    private fun onSearch(query: String) {
        try {
            Timber.d("[CONTACTS] Searching for: " + query)
            viewModel.searchPeople(query)
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Exception while searching for people")
        }
    }

    /**
     * Shared finish path for the done item and the pitch dialog: the keyboard is hidden and a
     * progress dialog covers the screen until onDoneActionCompletedObservable fires.
     */
    private fun onDone() {
        // Hide the keyboard
        hideKeyboard()

        // Show the loading indicator that will get hidden once safe to go back
        ProgressDialogFragment.show(
                fragmentManager = childFragmentManager,
                message = getString(R.string.dialog_message_invite_people_progress))
        // Started after the progress dialog is shown, so a completion that arrives quickly still
        // finds a dialog to dismiss.
        viewModel.onDoneButtonClicked()
    }

    /**
     * --------------------------------------------------------------------------------------
     *
     * User selections
     *
     * --------------------------------------------------------------------------------------
     */

    fun onInviteMethodSelected(phoneNumber: String) {
        // Completes the multi-number flow begun in toggleContactSelected, using the contact stored
        // in viewModel.selectedPhoneContact; only IllegalArgumentException is caught here.
        try {
            Timber.d("[CONTACTS] Selected phone number: " + phoneNumber)

            // With no contact pending, for example if a number arrives twice, this throws and the
            // call is only logged.
            val chosenContact = (viewModel.selectedPhoneContact
                    ?: throw IllegalArgumentException("Required value was null."))

            // Sanity check
            if (phoneNumber.isNotEmpty()) {
                // The number must match one of the contact's own numbers exactly; an unknown
                // number leaves the contact unselected and still pending.
                val selectedPhoneNumber = chosenContact.phoneNumbers.find { it.phoneNumber == phoneNumber }
                        ?: throw IllegalArgumentException("The chosen phone number ($phoneNumber) couldn't be found on the selected contact")

                chosenContact.selectedPhoneNumber = selectedPhoneNumber
                viewModel.addContact(chosenContact)
                adapter.notifyDataSetChanged()

                // Clean up
                viewModel.selectedPhoneContact = null
            } else {
                // An empty number is rejected, leaving selectedPhoneContact set and the contact
                // unselected.
                throw IllegalArgumentException("The chosen phone number can't be empty")
            }
        } catch (t: IllegalArgumentException) {
            Timber.e(t, "Error while choosing an invite method for a contact")
        }
    }

    /**
     * --------------------------------------------------------------------------------------
     *
     * Listeners
     *
     * --------------------------------------------------------------------------------------
     */

    inner class UIListener {
        /**
         * Banner button logic: if the system may still show the dialog the permission is asked
         * again, otherwise the app settings open; if access is already granted the banner is
         * closed right away.
         */
        fun onRequestContactsPermissionButtonClicked() {
            if (hasContactsAccessPermission().not()) {
                // Can we still ask for the permission?
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    // Request the permission again
                    requestContactsPermissions()
                } else {
                    // Otherwise send the user to the app settings to grant it there
                    this@ContactsListFragment.openAppSettings()
                }
            } else {
                // Same steps as a granted permission result: hide the banner, start the contacts
                // upload and report approval.
                viewModel.shouldShowContactsPermissionDeniedBanner = false
                startContactsService()

                AnalyticsManager.setContactPermissionStatus(PermissionStatus.APPROVED)
            }
        }
    }

    /**
     * --------------------------------------------------------------------------------------
     *
     * Contacts List View
     *
     * --------------------------------------------------------------------------------------
     */

    class ContactsAdapter(val childFragmentManager: FragmentManager,
                          val viewModel: ContactsListViewModel)
        : RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {

        /**
         * The count comes straight from viewModel.people; this adapter is wrapped by the
         * SectionedRecyclerViewAdapter built in onInjectDependencies.
         */
        override fun getItemCount(): Int {
            return viewModel.people.size
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder.create(childFragmentManager, viewModel, parent)
        }

        /**
         * Positions index viewModel.people directly, so they must match that list's current
         * contents.
         */
        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val contact = viewModel.people[position]

            // Recycled views fix
            holder?.bindTo(contact)
            // Recycled rows keep their last checkbox state, so it is reset every time from whether
            // selectedPeople holds this contact.
            holder?.binding?.cbContactSelected?.isChecked = viewModel.selectedPeople.contains(contact)
        }

        /**
         * Built only through create, which inflates row_contact; the binding is attached to that
         * view once per holder.
         */
        class ViewHolder private constructor(val fragmentManager: FragmentManager,
                                             val viewModel: ContactsListViewModel,
                                             val v: View) : RecyclerView.ViewHolder(v) {

            val binding: RowContactBinding = RowContactBinding.bind(v)

            /**
             * Each bind makes a new Handler for the contact so clicks on a recycled row act on the
             * contact now shown.
             */
            fun bindTo(contact: RealmPerson) {
                binding.contact = contact
                binding.userDirectory = viewModel.userDirectory
                binding.handler = Handler(fragmentManager, viewModel, contact)
                binding.executePendingBindings()

                // Subtext rules: a registered contact shows addressName. An unregistered contact
                // with one number shows that number, and one with several shows the
                // multiple-contacts label. With no numbers the subtext is cleared.
                if (contact.registered) {
                    binding.rowContactViewPerson.tvContactSubtext.text = contact.addressName
                } else {
                    // Example: an unregistered contact with two numbers shows the
                    // multiple-contacts label, with one number that number, or an empty text if
                    // the number is null.
                    if (contact.phoneNumbers.size == 1) {
                        binding.rowContactViewPerson.tvContactSubtext.text = contact.phoneNumbers?.firstOrNull()?.phoneNumber ?: ""
                    } else if (contact.phoneNumbers.size > 1) {
                        binding.rowContactViewPerson.tvContactSubtext.text = v.resources.getString(R.string.multiple_contacts)
                    } else {
                        binding.rowContactViewPerson.tvContactSubtext.text = ""
                    }
                    //Clean Contact name
                    val contactName = binding.rowContactViewPerson.contactInitials
                    // Only for unregistered contacts: symbols and digits are removed from the
                    // initials text view.
                    removeUnwantedCharacters(contactName)
                }
            }

            /**
             * Returns true when inputChar is one of the characters in tokenList.
             */
            fun unwantedCharacter(inputChar: Char, tokenList: MutableList<Char>): Boolean {
                // Checks if char is in any of the tokens, returns true, else false
                return tokenList.contains(inputChar)
            }
            // Remove any unwanted characters and symbols
            fun removeUnwantedCharacters(textView: TextView) {
                // Remove any symbols and numbers in string
                val tokenList =  listOf('(', '0','1', '2', '3', '4', '5', '6','7', '8', '9', ')', '[', ']', '_', '-', '.', ',', ':', '+', '^','*','%', '@', '&', '|', '\\', '!', ';', '`', '~', '$', '#', '=', '>', '<', '{', '}')
                // The first listed character found triggers a filter that drops every listed
                // character at once, so later passes find none; for example initials "(J2)" become
                // "J".
                for (tokens in tokenList){
                        if (textView.text.toString().contains(tokens)){
                            // Filter out unwanted Characters
                            val filtered = textView.text.filterTo(java.lang.StringBuilder()) { !unwantedCharacter(it, tokenList.toMutableList()) }.toString()
                            // Set the textview to the filtered characters
                            if(textView.text.toString() != filtered){
                                // Replacing the whole text with filtered simply sets the text to
                                // the filtered string.
                                textView.text = textView.text.toString().replace(textView.text.toString(), filtered)
                            }
                        }
                }
            }

            companion object {
                /**
                 * The row is inflated with the parent's context but not attached, since the
                 * RecyclerView attaches it itself.
                 */
                fun create(fragmentManager: FragmentManager,
                           viewModel: ContactsListViewModel,
                           parent: ViewGroup?): ViewHolder {

                    val view = LayoutInflater.from(parent?.context)
                            .inflate(R.layout.row_contact, parent, false)

                    return ViewHolder(fragmentManager = fragmentManager,
                                      viewModel = viewModel,
                                      v = view)
                }
            }
        }

        /**
         * Click handler bound into each row, holding the contact of that row and the view model
         * that tracks selections.
         */
        class Handler(private val fragmentManager: FragmentManager,
                      private val viewModel: ContactsListViewModel,
                      private val contact: RealmPerson) {

            /**
             * Blocked users are never selected: the box is unticked and the confirm dialog with
             * the open-profile action is shown, which onActionConfirmed in this fragment handles;
             * a contact with no id counts as not blocked.
             */
            private fun onContactSelectedDelegate(v: CheckBox, contact: RealmPerson) {

                // Before we allow for the contact to be added to the list of participants for
                // this idea/event, we need to check if the contact is actually blocked.  If the contact
                // is indeed blocked, we should alert the user, and change the checkbox to reflect the unchecked contact.
                val userId = contact.id?.toLong()
                // The contact id is made a Long for the blocked lookup and back to Int for the
                // dialog bundle.
                val isUserBlocked = userId?.let {
                    viewModel.isUserBlocked(userId)
                } ?: false

                if (isUserBlocked) {
                    v.isChecked = false
                    showUserBlockedAlertDialog(fragmentManager, userId!!.toInt())
                } else {
                    toggleContactSelected(v)
                }
            }

            /**
             * A tap on the checkbox has already toggled it, but a tap on the row (any ViewGroup)
             * must flip the checkbox first so the delegate sees the new state.
             */
            fun onContactSelected(v: View) {
                try {
                    if (v is CheckBox) {
                        onContactSelectedDelegate(v, contact)
                    } else if (v is ViewGroup) {
                        // The cast throws when the row has no CheckBox with that id; the catch
                        // below only logs it.
                        val checkbox = v.findViewById<View>(R.id.cbContactSelected) as CheckBox
                        checkbox.isChecked = checkbox.isChecked.not()
                        onContactSelectedDelegate(checkbox, contact)
                    }
                } catch (t: Throwable) {
                    Timber.e(t, "[CONTACTS] Error while selecting a contact")
                }
            }

            /**
             * The user id goes in the pass-through bundle so a confirmed action knows which
             * profile to open.
             */
            private fun showUserBlockedAlertDialog(fragmentManager: FragmentManager, userId: Int): Unit {
                val passThroughBundle = Bundle()
                passThroughBundle.putInt(Constants.EXTRA_USER_ID, userId)

                ConfirmActionDialogFragment.showWithOpenUserProfileAction(
                        fragmentManager = fragmentManager,
                        passThroughBundle = passThroughBundle)
            }

            /**
             * Runs on the new checkbox state: ticked adds the contact with a chosen number,
             * unticked removes it from the view model.
             */
            fun toggleContactSelected(checkbox: CheckBox) {
                if (checkbox.isChecked) {
                    if (contact.registered) {
                        // We got a registered user. We should always be able to invite him
                        val defaultSelectedNumber = contact
                                .phoneNumbers
                                .firstOrNull { it.registered // The first one with registered == true
                                        ?: false }
                        // Example: for registered numbers [false, null, true] the third is picked,
                        // since null counts as not registered.
                        contact.selectedPhoneNumber = defaultSelectedNumber // We might push a null selection to the viewModel, but that value should still be valid in this particular scenario
                        viewModel.addContact(contact)
                    } else {
                        // The contact is unregistered, let's see how many phone numbers does he has
                        if (contact.phoneNumbers.size > 1) {
                            // We need to ask the user for the preferred invite method.
                            // We should globally track the selectedPhoneContact, and uncheck
                            // the switch. When we receive a selection from the dialog, we
                            // check it
                            viewModel.selectedPhoneContact = contact
                            // The box is unticked while the dialog is open; the contact is only
                            // added later through onInviteMethodSelected.
                            showInviteMethodDialogFragment(contact)
                            checkbox.isChecked = false
                        } else {
                            // This contact only got one phone number, let's just use that one
                            contact.selectedPhoneNumber = contact.phoneNumbers.firstOrNull()
                            viewModel.addContact(contact)
                        }
                    }
                } else {
                    // Unticking always removes, whether or not the contact was registered or had
                    // several numbers.
                    viewModel.removeContact(contact)
                }
            }

            /**
             * Opens the dialog listing the contact's numbers under the tag
             * Constants.TAG_FRAGMENT_INVITE_METHOD.
             */
            private fun showInviteMethodDialogFragment(contact: RealmPerson) {
                // Null numbers are replaced by Constants.EMPTY_STRING so the list keeps one entry
                // for each stored number.
                val numbers = contact.phoneNumbers.map { it.phoneNumber ?: Constants.EMPTY_STRING }
                val fragment = InviteMethodDialogFragment.newInstance(
                        numbers = numbers,
                        contactName = contact.name ?: Constants.EMPTY_STRING)
                val ft = fragmentManager.beginTransaction()

                // Remove the fragment prior to showing it to ensure we don't have another one around
                val prevFragment = fragmentManager.findFragmentByTag(Constants.TAG_FRAGMENT_INVITE_METHOD)
                // Any dialog already shown with the same tag is removed in the same transaction,
                // so at most one invite method dialog is present.
                prevFragment?.let {
                    ft.remove(it)
                }

                // Show the dialog fragment
                fragment.show(ft, Constants.TAG_FRAGMENT_INVITE_METHOD)
            }
        }
    }
}
