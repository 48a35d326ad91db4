/*
 * Shows ideas and events from an injected view model in a two-column staggered grid. Tapping a row
 * or button opens the create, edit-idea or event-details screen. onCreateView wires the binding
 * and adapter, and onInjectDependencies injects the fragment and adapter through MainActivity's
 * component. onBindToViewModel then subscribes to the view model's streams, which refresh the
 * adapter or update the view model's local list. Toolbar search queries are forwarded to the view
 * model. Each row builds an invitee banner of up to three pictures, an overflow counter and a
 * names line.
 */
package com.alvalix.fawkes.fragments

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.MainActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.FragmentTabSelectedListener
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.databinding.FragmentEventsPossibleListBinding
import com.alvalix.fawkes.databinding.RowIdeaBinding
import com.alvalix.fawkes.models.RealmEvent
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.fromDpToPx
import com.alvalix.fawkes.utils.setPictureOrInitials
import com.alvalix.fawkes.utils.extensions.setThumbnailAndMaybeDisplayGif
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel
import com.trello.rxlifecycle.FragmentEvent
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle.kotlin.bindUntilEvent
import timber.log.Timber
import javax.inject.Inject
import kotlin.math.min

class EventsPossibleListFragment : CoreFragment(), FragmentTabSelectedListener {

    internal lateinit var binding: FragmentEventsPossibleListBinding
    /**
     * Set by planWasSuccesfullyCreated and cleared by maybeLoadEvents, so only the first resume
     * after a plan is created forces a reload.
     */
    private var shouldForceReload: Boolean = false

    /**
     *
     * Injected elements
     *
     */
    @Inject
    internal lateinit var viewModel: EventsPossibleListViewModel

    @Inject
    internal lateinit var whenItemFormatter: WhenItemFormatter


    /**
     *
     * Local members
     *
     */
    private val adapter = EventsAdapter()


    /**
     * Returns the lateinit field, so reading it before onInjectDependencies has injected it
     * throws.
     */
    override fun viewModel(): EventsPossibleListViewModel = viewModel


    companion object {
        /**
         * Factory
         */
        fun newInstance() =
                EventsPossibleListFragment().apply {
                    // The arguments bundle is empty; the fragment takes no parameters.
                    arguments = Bundle().apply { }
                }
    }

    /**
     * Only records the request; the reload itself happens on the next onResume through
     * maybeLoadEvents.
     */
    fun planWasSuccesfullyCreated() {

        Timber.d("[MAIN] Received notification that a plan was successfully created")
        shouldForceReload = true
    }

    /**
     *
     * Initialization
     *
     */
    override fun onInitializeBehaviors() {

        // Class overrides
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SEARCH_WITHOUT_OWN_TOOLBAR
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentEventsPossibleListBinding.inflate(inflater, container, false)
        binding.handler = UIClickHandlers()
        // Two columns scrolling vertically, so items of different heights are staggered within
        // each column.
        binding.ideas.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Every item gets the same inset on all four sides: 6dp converted to pixels for the device
        // density.
        binding.ideas.addItemDecoration(IdeasListDecoration(context.fromDpToPx(6F)))
        // The adapter exists from construction, but its own viewModel is only set once
        // onInjectDependencies injects it.
        binding.adapter = adapter

        return binding.root
    }


    override fun onResume() {
        super.onResume()

        // Notify the adapter manually that the entire dataset changed
        adapter.notifyDataSetChanged()

        // Load the events, forcing a reload if a plan was just created
        maybeLoadEvents()
    }


    private fun maybeLoadEvents() {
        // The flag is passed before being cleared, so each planWasSuccesfullyCreated call requests
        // exactly one forced reload.
        viewModel.maybeLoadEvents(shouldForceReload)
        shouldForceReload = false
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        // If the behavior exposes no search stream, no subscription is made and queries never
        // reach onSearch.
        toolbarFragmentBehavior.searchStreamObservable?.subscribeWithNamedParams(
                onError = { error -> Timber.e("[SEARCH] Error: $error") },
                onNext = { data ->
                    Timber.d("[SEARCH] New query: $data")
                    onSearch(data)
                })
    }


    private fun onSearch(query: String?) {
        // A null query is ignored; any non-null string, including the one sent by
        // onCancelFilterClicked, goes to the view model.
        query?.let { viewModel.searchForIdea(it) }
    }


    override fun onInjectDependencies() {

        // Both the fragment and its adapter are injected, because the adapter reads its own
        // injected viewModel rather than the fragment's.
        when (context) {
            is MainActivity -> {
                (context as MainActivity).component.inject(this)
                (context as MainActivity).component.inject(adapter)
            }
            else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
        }

        // Placed after injection because viewModel is lateinit and unset until the component has
        // injected this fragment.
        binding.viewModel = viewModel
        resetSearchState()
    }

    private fun resetSearchState() {

        // Reset the search query
        toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
        // Hides the filtered-results banner so it matches the cleared query.
        viewModel.shouldShowFilteredBanner = false
    }


    /**
     * The adapter reads viewModel.events directly. The first stream therefore only triggers a
     * redraw, while the created and deleted streams change that local list in the view model.
     */
    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // Bind to the list
        viewModel.eventsObservable
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onError = { Timber.e("[RX] eventsObservable stream terminated exceptionally") },
                        onNext = {
                            Timber.d("[EVENTS_POSSIBLE_LIST] Notifying dataset changed")
                            adapter.notifyDataSetChanged()
                        })

        // Bound until DESTROY, so this subscription stays active through pauses and stops.
        viewModel.getEventCreatedObservable()
                .bindUntilEvent(this, FragmentEvent.DESTROY)
                .subscribeWithNamedParams(
                        onError = { Timber.e("[RX] eventsObservable stream terminated exceptionally") },
                        onNext = { viewModel.addEventToLocalEventList(it) })

        viewModel.getEventDeletedObservable()
                .bindUntilEvent(this, FragmentEvent.DESTROY)
                .subscribeWithNamedParams(
                        onError = { Timber.e("[RX] eventsObservable stream terminated exceptionally") },
                        onNext = { viewModel.removeEventFromLocalEventList(it) }
                )
    }


    /**
     *
     * FragmentTabSelection, we use this to know whether we should
     * be advancing into a new AnalyticsState
     *
     */
    override fun onFragmentTabSelected() {
        Timber.d("[TAB] EventsPossibleListFragment onFragmentTabSelected ")
        // Moves analytics into the ideas screen state before recording the screen view.
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IDEAS))
        AnalyticsManager.trackEvent(AnalyticsEvent.ScreenViewed(AnalyticsEvent.ScreenViewed.ScreenName.IDEAS))
    }

    override fun onFragmentTabUnselected() {
        Timber.d("[TAB] EventsPossibleListFragment onFragmentTabUnselected ")
    }

    /**
     *
     * DataBinding UI actions
     *
     */
    inner class UIClickHandlers {

        /**
         * Clears the search box without submitting it, then directly tells the view model to
         * search with the empty query.
         */
        fun onCancelFilterClicked(view: View) {

            toolbarFragmentBehavior.searchView?.setQuery(Constants.EMPTY_STRING, false)
            viewModel.searchForIdea(Constants.EMPTY_STRING)
        }

        fun makePlanClicked(view: View) {
            // Navigation happens only inside withNetworkCheck's block, and only if the host
            // context implements OnNavigateToListener.
            withNetworkCheck(view) {

                if (context is OnNavigateToListener) {
                    (context as OnNavigateToListener).onNavigateToActivity(MainActivity.MainActivityType.CREATE_EVENT)
                }
            }
        }

    }


    /**
     *
     * Adapter for the list
     *
     */
    inner class EventsAdapter : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Separate injected reference from the fragment's viewModel; getItemCount and
         * onBindViewHolder read from this one.
         */
        @Inject
        lateinit var viewModel: EventsPossibleListViewModel


        override fun getItemCount(): Int {
            return viewModel.events.size
        }

        /**
         * userDirectory comes from the fragment's view model, the logged-in id from the adapter's
         * own and converted to Long for the holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {

            // Note: the view holder is in charge of setting up the click listeners
            return ViewHolder.create(parent,
                    this@EventsPossibleListFragment.viewModel.userDirectory,
                    viewModel.getIdForLoggedInUser()?.toLong(),
                    this@EventsPossibleListFragment.whenItemFormatter)
        }


        override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
            // position indexes viewModel.events directly, so that list must not change without a
            // matching notify call.
            val idea = viewModel.events[position]
            viewHolder?.bindTo(idea)
        }
    }


    /**
     * Holds one row's binding plus what is needed to format invitee names; a tap anywhere on the
     * row is handled in onClick.
     */
    class ViewHolder private constructor(v: View,
                                         private val userDirectory: UserDirectory?,
                                         val loggedInUserId: Long?,
                                         val whenItemFormatter: WhenItemFormatter) : RecyclerView.ViewHolder(v), View.OnClickListener {

        /**
         * Number of picture slots in the banner; the slot arrays in setupInviteesProfilePictures
         * are checked to have exactly this many entries.
         */
        val INVITEES_BANNER_SIZE = 3
        val binding: RowIdeaBinding = RowIdeaBinding.bind(v)

        companion object {
            fun create(parent: ViewGroup?,
                       userDirectory: UserDirectory?,
                       currentUserId: Long?,
                       whenItemFormatter: WhenItemFormatter): ViewHolder {
                return ViewHolder(
                        LayoutInflater.from(parent?.context)
                                .inflate(R.layout.row_idea, parent, false),
                        userDirectory, currentUserId, whenItemFormatter)
            }
        }

        init {
            binding.whenItemFormatter = whenItemFormatter
            binding.root.setOnClickListener(this)
        }

        /**
         * The comparison with false holds only when an event is bound and its isEvent is false; a
         * null event therefore takes the event-details branch.
         */
        override fun onClick(v: View?) {

            // Determine if this is Idea or Event and launch the corresponding screen
            val launchCreateEventFromIdea = binding.event?.isEvent == false

            if (launchCreateEventFromIdea) {

                // Pass the event id to the launched activity
                val extras = Bundle().apply {
                    // A null id leaves the extras empty; the id is sent as an Int here but as a
                    // String in the event-details branch.
                    binding.event?.id?.let { putInt(Constants.EXTRA_EVENT_ID, it) }
                }

                (v?.context as? OnNavigateToListener)?.onNavigateToActivity(MainActivity.MainActivityType.EDIT_IDEA, extras)

            } else {

                // Pass the event id to the launched activity
                val extras = Bundle().apply { putString(Constants.EXTRA_EVENT_ID, binding.event.id.toString()) }
                (v?.context as? OnNavigateToListener)?.onNavigateToActivity(MainActivity.MainActivityType.EVENT_DETAILS, extras)
            }
        }


        fun bindTo(event: RealmEvent) {

            // Set the binding, which will call the binding adapters
            binding.event = event
            // Invitee views are prepared before the other sections and the image, and pending
            // bindings are flushed last within this same call.
            setupInviteesViews(event)
            setupViews(event)

            // The image view
            binding.ivEventPhoto.setThumbnailAndMaybeDisplayGif(event.pictureUrl, event.thumbnailPictureUrl)

            // Always call executePendingBindings at the end
            binding.executePendingBindings()
        }


        /**
         * A title needs a non-blank what name, so whitespace-only names count as missing; the
         * where check below treats whitespace-only names as present.
         */
        private fun setupViews(event: RealmEvent) {

            // What
            if (!event.whatItem?.name.isNullOrBlank()) {
                binding.ideaTitle.visibility = View.VISIBLE
                binding.whatDivider.visibility = View.VISIBLE
            } else {
                binding.ideaTitle.visibility = View.GONE
                binding.whatDivider.visibility = View.GONE
            }

            // Who
            if (event.invites.size > 1) {
                binding.whatDivider.visibility = View.VISIBLE
            } else {
                binding.whatDivider.visibility = View.GONE
            }

            // When
            if (event.whenItem?.startDate != null) {
                // The when divider depends only on a start date being present.
                binding.whenDivider.visibility = View.VISIBLE
            } else {
                binding.whenDivider.visibility = View.GONE
            }

            // Where
            if (event.whereItem?.name.isNullOrEmpty()) {
                binding.lblWhere.visibility = View.GONE
                binding.whereDivider.visibility = View.GONE

            } else {
                binding.lblWhere.visibility = View.VISIBLE
                binding.whereDivider.visibility = View.VISIBLE
            }

        }


        /**
         *
         * Invitees section
         *
         */
        private fun setupInviteesViews(idea: RealmEvent) {

            // Up to three invites, excluding the logged-in user; if none qualify, the whole who
            // container is hidden and names and pictures are left untouched.
            val invitees = findInviteesWithNamesExcludingLoggedInUser(INVITEES_BANNER_SIZE, idea)

            if (invitees.isNotEmpty()) {

                binding.whoContainer.visibility = View.VISIBLE
                setupInviteesNames(invitees, idea)
                setupInviteesProfilePictures(invitees, idea)

            } else {

                binding.whoContainer.visibility = View.GONE
            }
        }

        /**
         * Shows up to three invitee pictures, plus an overflow counter for the remaining invitees
         */
        private fun setupInviteesProfilePictures(invitees: List<RealmInvite>, idea: RealmEvent) {

            try {
                // A failed check throws IllegalStateException, which the catch below logs, leaving
                // the banner unchanged.
                check(invitees.size <= INVITEES_BANNER_SIZE)

                // Set the content for all profile pictures
                val ivInviteePhotos = arrayOf(binding.photoContact0, binding.photoContact1, binding.photoContact2)
                val tvInviteeInitials = arrayOf(binding.photoInitials0, binding.photoInitials1, binding.photoInitials2)
                val ivInviteeContainers = arrayOf(binding.container0, binding.container1, binding.container2)
                check(ivInviteePhotos.size == INVITEES_BANNER_SIZE)
                check(tvInviteeInitials.size == INVITEES_BANNER_SIZE)

                // Populate the profile pictures for the invitees
                invitees.forEachIndexed { index, invite ->

                    val invitee: RealmPerson? = invite.invitee
                    // Each filled slot's photo is made visible, and setPictureOrInitials fills
                    // that slot's container with a picture or initials.
                    ivInviteePhotos[index].visibility = View.VISIBLE
                    setPictureOrInitials(invitee, ivInviteeContainers[index], true, userDirectory)
                }

                // Mask remaining views in the banner
                for (index in (invitees.size)..(INVITEES_BANNER_SIZE - 1)) {
                    // Slots after the last invitee are hidden; with three invitees the range 3..2
                    // is empty.
                    tvInviteeInitials[index].visibility = View.GONE
                    ivInviteePhotos[index].visibility = View.GONE
                }


                /**
                 * The creator is excluded, so the overflow number
                 * excludes the creator as well
                 */
                val overflow = (idea.invites.size - 1) - invitees.size

                // Set the overflow and the last photo to contain "+overflow"
                if (overflow > 0) {
                    // Example: 6 invites with 3 shown gives overflow (6 - 1) - 3 = 2, so the label
                    // reads +3 and the third picture slot is hidden.
                    binding.photoOverflow.visibility = View.VISIBLE

                    // Overflow counter need also take into account the creator as a previous invitee
                    binding.photoOverflow.text = "+${overflow + 1}"
                    tvInviteeInitials.last().visibility = View.GONE
                    ivInviteePhotos.last().visibility = View.GONE

                } else {
                    binding.photoOverflow.visibility = View.GONE
                    binding.photoOverflow.text = ""

                    // Without overflow the third slot shows only if all three are filled; for
                    // example, 4 invites with 3 shown gives (4 - 1) - 3 = 0.
                    tvInviteeInitials.last().visibility = if (invitees.size == INVITEES_BANNER_SIZE) View.VISIBLE else View.GONE
                    ivInviteePhotos.last().visibility = if (invitees.size == INVITEES_BANNER_SIZE) View.VISIBLE else View.GONE
                }

            } catch (t: Throwable) {
                // Any failure, including the size checks, is only logged, so the reused row keeps
                // whatever visibility it had before.
                Timber.e(t, "[EVENT_DETAILS] Error setting up the invitees profile pictures")
            }
        }


        private fun findInviteesWithNamesExcludingLoggedInUser(limit: Int, idea: RealmEvent): List<RealmInvite> {
            try {
                // A negative limit throws here and ends in the catch, returning an empty list.
                require(limit >= 0)
                if (limit == 0) return listOf()

                // Ids are compared as Long; an invite with a null inviteeId is dropped only when
                // loggedInUserId is also null, because null equals null.
                val invitees = idea.invites

                /**
                 *  Filtering out the loggedInUser as a valid invitee so we don't count it as a valid attendee
                 */
                var validInvitees = requireNotNull(invitees
                        .filter { it.inviteeId?.toLong() != loggedInUserId }
                        .filterNotNull()
                        .toMutableList())

                // If there are no other attendees apart from the creator, ensure we still show creator
                if (validInvitees.isEmpty() && idea.isEmpty()) {
                    // Fallback keeps invites whose invitee is the creator, so a creator-only idea
                    // still shows its creator.
                    val filtered = idea.invites.filter { it.inviteeId == it.creatorId }
                    validInvitees = filtered.toMutableList()
                }

                // Caps the result at the limit; for example, 5 valid invites with limit 3 gives 3.
                val endCount = min(validInvitees.size, limit)
                return validInvitees.take(endCount)

            } catch (t: Throwable) {
                // Errors are logged and give an empty list, which hides the who container.
                Timber.e(t, "[EVENT_DETAILS] Error finding valid attendees")
                return listOf()
            }
        }

        /**
         * Sets up the list of attendees name, eg: "<name>, <name> & 4 others"
         */
        private fun setupInviteesNames(invitees: List<RealmInvite>, idea: RealmEvent) {
            binding.ideaRowInviteesTextview.apply {
                if (invitees.isNotEmpty()) {
                    visibility = View.VISIBLE
                    text = generateAttendeesTextString(invitees, idea)
                } else {
                    visibility = View.GONE
                }
            }
        }

        private fun getFormattedName(invite: RealmInvite): String? {

            // Converted to Int because invite.getFormattedName takes the current user id as Int; a
            // null id stays null.
            var currentUserId: Int? = null

            try {
                currentUserId = loggedInUserId?.toInt()
            } catch (t: Throwable) {
                Timber.e(t, "[NUMBER] Integer overflow")
            }

            return invite.getFormattedName(userDirectory, true, currentUserId)
        }


        private fun generateAttendeesTextString(invitees: List<RealmInvite>, idea: RealmEvent): String? {

            return try {

                // Counts every invite, not only the shown ones. Example: 7 invites with 3 shown
                // gives 4, so the text reads two names and 4 others. With 4 invites and 3 shown,
                // the count is 1 and the third name is printed instead.
                val remainingCount = idea.invites.size - invitees.size

                /**
                 *  Text can be showing any of the following:
                 *
                 *   1. <name>, <name> & <name>
                 *   2. <name>, <name> & N others
                 *   3. <name>, <name>
                 *   4. <name>
                 *   5. Empty
                 */
                when {

                    // Empty
                    invitees.isEmpty() -> null

                    // One name
                    invitees.size == 1 -> getFormattedName(invitees.first())

                    // Two names
                    invitees.size == 2 -> {
                        // A missing name becomes an empty string rather than the text null.
                        StringBuilder()
                                .append(getFormattedName(invitees[0]) ?: "")
                                .append(", ")
                                .append(getFormattedName(invitees[1]) ?: "")
                                .toString()
                    }

                    // Two names & X others
                    else -> {

                        // If you are the creator, plus two others then you can't say and 1 others you need to say instead and X other
                        if (remainingCount == 1) {

                            StringBuilder()
                                    .append(getFormattedName(invitees[0]) ?: "")
                                    .append(", ")
                                    .append(getFormattedName(invitees[1]) ?: "")
                                    .append(" & ")
                                    .append(getFormattedName(invitees[2]) ?: "")
                                    .toString()

                        } else {
                            // Only the first two names appear here; the third selected invite is
                            // not named.
                            StringBuilder()
                                    .append(getFormattedName(invitees[0]) ?: "\'")
                                    .append(", ")
                                    .append(getFormattedName(invitees[1]) ?: "")
                                    .append(" & ")
                                    .append(remainingCount)
                                    .append(" others")
                                    .toString()
                        }
                    }
                }

            } catch (t: Throwable) {
                // Any error yields null, which leaves the text view visible but empty.
                Timber.e(t, "[EVENT_DETAILS] Error generating the attendees text string")
                null
            }
        }

    }


    /**
     * Adds spaceValue pixels to every side of each item, so adjacent items end up twice that
     * distance apart.
     */
    class IdeasListDecoration(val spaceValue: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(spaceValue, spaceValue, spaceValue, spaceValue)
        }
    }


}
