/*
 * Shows an event's invitees in a RecyclerView, grouped into sections by RSVP status, and handles
 * the actions on each row. The injected EventPeopleListViewModel supplies the invites. The
 * fragment wraps an inner per-invite adapter in a SectionedRecyclerViewAdapter, and it re-sorts
 * the invites and rebuilds the sections whenever the invites observable emits. Each row binds a
 * Listener that holds its invite: it forwards the more button to the fragment and opens the user
 * profile. The more button leads through an actions dialog and a removal confirmation dialog to
 * viewModel.removeInvite. A flag on the shared top-level view model decides on resume whether the
 * invites-sent dialog appears.
 */
package com.alvalix.fawkes.fragments

import android.databinding.DataBindingUtil
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.activities.UserProfileActivity
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.databinding.FragmentEventPeopleListBinding
import com.alvalix.fawkes.databinding.RowPersonBinding
import com.alvalix.fawkes.dialogfragments.InviteSentDialogFragment
import com.alvalix.fawkes.dialogfragments.PersonActionsDialogFragment
import com.alvalix.fawkes.dialogfragments.PersonRemovalConfirmationDialogFragment
import com.alvalix.fawkes.dialogfragments.PitchMessageDialogFragment
import com.alvalix.fawkes.models.RSVPStatusType
import com.alvalix.fawkes.models.RealmInvite
import com.alvalix.fawkes.uilisteners.PersonRowClickedListener
import com.alvalix.fawkes.utils.behaviors.ToolbarFragmentBehavior
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.utils.headers.SectionUtils
import com.alvalix.fawkes.utils.headers.SectionedRecyclerViewAdapter
import com.alvalix.fawkes.viewmodels.EventPeopleListViewModel
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import java.util.Date

import javax.inject.Inject

import timber.log.Timber

/**
 * Takes the callbacks of the person-actions, removal-confirmation and pitch-message dialogs, plus
 * row clicks, so every dialog step returns to this fragment.
 */
class EventPeopleListFragment : CoreFragment(),
                                    PersonActionsDialogFragment.PersonActionsDialogFragmentListener,
                                    PersonRemovalConfirmationDialogFragment.PersonRemovalConfirmationDialogFragmentListener,
                                    PitchMessageDialogFragment.PitchMessageDialogFragmentListener,
                                    PersonRowClickedListener {

    override fun viewModel(): EventPeopleListViewModel = viewModel

    @Inject
    internal lateinit var viewModel: EventPeopleListViewModel
    /**
     * Wraps EventPeopleListAdapter. Its sections are cleared and regenerated from the current
     * invites both at injection and on each invites emission.
     */
    private lateinit var adapter: SectionedRecyclerViewAdapter<EventPeopleListAdapter.ViewHolder>

    internal lateinit var binding: FragmentEventPeopleListBinding

    override fun onInitializeBehaviors() {
        toolbarFragmentBehavior = ToolbarFragmentBehavior.SIMPLE
        toolbarFragmentBehavior.displayHomeAsUp = true
        toolbarFragmentBehavior.title = getString(R.string.invites)
    }

    /**
     * Reads binding, so onCreateView must already have inflated it, since a lateinit property
     * throws if read first. viewModel must also be injected by the EventDetailsActivity component
     * before the adapter is built from it.
     */
    override fun onInjectDependencies() {
        val activity = context
        if (activity is EventDetailsActivity) {
            activity.component.inject(this)
        } else {
            Timber.e("[DAGGER] Don't know how to inject using this: " + activity)
        }

        adapter = SectionedRecyclerViewAdapter(EventPeopleListAdapter(this, viewModel))
        adapter.clearSections()
        // Section headers come from the invites' RSVP statuses, so the wrapped adapter's rows and
        // these headers both come from viewModel.getInvites().
        adapter.addSections(SectionUtils.generateSectionsBasedOnInviteRSVPStatus(
            LayoutInflater.from(activity),
            viewModel.getInvites()))
        binding.eventsList.adapter = adapter

        binding.viewModel = viewModel
    }

    /**
     * Gives the list a vertical LinearLayoutManager and binds the click listener for the
     * invite-guests action. The adapter is attached later, in onInjectDependencies.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_people_list, container, false)

        binding.eventsList.layoutManager = LinearLayoutManager(activity)
        binding.listener = UIInteractionListener()

        return binding.root
    }


    /**
     * Both subscriptions are bound to the fragment lifecycle. A successful pitch message shows a
     * toast and then the invites-sent dialog, and an error shows the error text as a toast.
     */
    override fun onBindToViewModel() {
        super.onBindToViewModel()
        viewModel.pitchMessageSentObservable.bindToLifecycle(this).subscribeWithNamedParams(
                onError = { error ->
                    Timber.e("Error In pitch $error")
                    showToastLong(error.toString()) },
                onNext = {
                    showToastLong("pitch message sent")
                    showSentInviteesDialog( resources.getString(R.string.invites_message))
                })

        viewModel.getInvitesObservable()
                .bindToLifecycle(this)
                .subscribeWithNamedParams(
                        onNext = {
                            val invites: MutableList<RealmInvite> = viewModel.getInvites()
                            if(invites.size > 1) {
                                // Sorts the returned list in place by RSVP rank. sortBy orders
                                // null keys before all others, so invites with no status or rank
                                // come first. Lists of zero or one invite are left as they are.
                                invites.sortBy {it.rsvpStatusType?.rank}
                            }
                        adapter.clearSections()
                        adapter.addSections(SectionUtils.generateSectionsBasedOnInviteRSVPStatus(
                                LayoutInflater.from(context),
                                viewModel.getInvites()))
                        adapter.notifyDataSetChanged()
                        })
    }

    override fun onResume() {
        super.onResume()
        // The shared top-level view model carries the pending-dialog flag, so a dialog requested
        // elsewhere is shown once this screen resumes.
        if (viewModel.eventDetailsTopLevelViewModel.showSmsInviteeDialog) {
            val message = resources.getString(R.string.invites_message)
            showSentInviteesDialog(message)
        }
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.WHO))
    }


    /**
     * showSentInviteesDialog
     * @params message
     * if the message is not empty: send analytics, show the confirmation dialog
     * and clear the pending dialog flag
     * */

    fun showSentInviteesDialog(message: String) {
        // An empty message skips both analytics and the dialog, and it also leaves
        // showSmsInviteeDialog set, so the next onResume tries again.
        if (message.isEmpty()) {
            return
        }
        val eventId = viewModel.eventDetailsTopLevelViewModel.event.id
        val eventCreatedAt = viewModel.eventDetailsTopLevelViewModel.event.createdAt
        // The query sent with the event is the current time formatted by Date.toString().
        val query = Date().toString()
        // Analytics are tracked only when the event has both an id and a creation date. The dialog
        // below is shown either way.
        if (eventId != null && eventCreatedAt != null) {
            AnalyticsManager.trackEvent(AnalyticsEvent.SMSInviteSent(eventId, eventCreatedAt.toString(), query))
        }

        InviteSentDialogFragment.show(childFragmentManager, message)
        // Clearing the flag stops onResume from showing the same dialog on every later resume.
        viewModel.eventDetailsTopLevelViewModel.showSmsInviteeDialog = false
    }

    /**
     * Row positions index straight into viewModel.getInvites(), and the count is read again on
     * each call, so both follow the view model's current list.
     */
    class EventPeopleListAdapter(val personRowClickedListener: PersonRowClickedListener,
                                 val viewModel: EventPeopleListViewModel) : RecyclerView.Adapter<EventPeopleListAdapter.ViewHolder>() {


        override fun getItemCount(): Int =  viewModel.getInvites().size

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder.create(viewModel, personRowClickedListener, parent)

        override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
            val invite = viewModel.getInvites()[position]
            viewHolder?.bindTo(invite)
        }


        /**
         * The constructor is private, so rows are built only through create, which inflates
         * row_person for the given parent.
         */
        class ViewHolder private constructor(private val viewModel: EventPeopleListViewModel,
                                             private val personRowClickedListener: PersonRowClickedListener,
                                             var v: View) : RecyclerView.ViewHolder(v) {

            val binding: RowPersonBinding = RowPersonBinding.bind(v)

            companion object {
                fun create(viewModel: EventPeopleListViewModel,
                           personRowClickedListener: PersonRowClickedListener,
                           parent: ViewGroup?): ViewHolder {
                    val rowView = LayoutInflater.from(parent?.context)
                            .inflate(R.layout.row_person, parent, false)
                    return ViewHolder(viewModel, personRowClickedListener, rowView)
                }
            }

            fun bindTo(invite: RealmInvite) {
                val person = invite.invitee
                binding.contact = person
                // A fresh Listener on each bind carries this row's invite, so a recycled view
                // never acts on the invite it showed before.
                binding.listener = Listener(invite, personRowClickedListener)
                // Runs the pending data-binding updates now, before the direct view changes below,
                // rather than on a later frame.
                binding.executePendingBindings()
                binding.rowPersonImageViewMore.setColorFilter(ContextCompat.getColor(v.context, R.color.gray_medium), PorterDuff.Mode.SRC_IN)

                val nameTextView = binding.rowContactViewPerson.tvContactName
                val secondLineTxtView = binding.rowContactViewPerson.tvContactSubtext
                nameTextView.text = invite.getFormattedName(viewModel.userDirectory,false)
                secondLineTxtView.text = invite.getFormattedSubHeader()

                // If the event has no creatorId, the id is compared with Boolean false, which no
                // id equals, so isCreator is false. A null invitee with a non-null creatorId also
                // gives false.
                val isCreator = person?.id == (viewModel.eventDetailsTopLevelViewModel.event.creatorId ?: false)
                val isLoggedInUser = person?.id == (viewModel.getIdForLoggedInUser() ?: false)

                binding.labelCreator?.visibility = if (isCreator) View.VISIBLE else View.GONE
                // Hides the more button on the creator's row and on the logged-in user's own row,
                // so neither can be acted on from this list.
                binding.rowPersonImageViewMore?.visibility = if (isCreator
                                                        || isLoggedInUser) View.GONE else View.VISIBLE

                // An invite with another or no status shows no status icon.
                if (invite.rsvpStatusType == RSVPStatusType.IN){
                binding.rowContactViewPerson.status.setImageDrawable(ContextCompat.getDrawable(v.context, R.drawable.ic_in))
                } else if (invite.rsvpStatusType == RSVPStatusType.MAYBE) {
                    binding.rowContactViewPerson.status.setImageDrawable(ContextCompat.getDrawable(v.context, R.drawable.ic_maybe))
                } else if (invite.rsvpStatusType == RSVPStatusType.OUT){
                    binding.rowContactViewPerson.status.setImageDrawable(ContextCompat.getDrawable(v.context, R.drawable.ic_cant_make_it))

                } else {
                    binding.rowContactViewPerson.status.setImageDrawable(null)
                }
                // Divider rules per RSVP group: a group of one hides the divider with GONE. In a
                // larger group the last invite gets INVISIBLE and the others VISIBLE. The three
                // filters scan the whole list on every bind. Other invites keep the divider VISIBLE.
                try {
                    // Resets the divider first because row views are recycled, and a GONE or
                    // INVISIBLE value from a previous invite would otherwise carry over. For IN
                    // invites [a, b, c], a and b end VISIBLE and c ends INVISIBLE.
                    binding.divider.visibility = View.VISIBLE
                    val allPeopleIn = viewModel.getInvites().filter { it -> it.rsvpStatusType == RSVPStatusType.IN }
                    val allPeopleOut = viewModel.getInvites().filter { it -> it.rsvpStatusType == RSVPStatusType.OUT }
                    val allPeopleMaybe = viewModel.getInvites().filter { it -> it.rsvpStatusType == RSVPStatusType.MAYBE }
                    if(allPeopleIn.size == 1 && invite.rsvpStatusType == RSVPStatusType.IN) {
                        binding.divider.visibility = View.GONE
                    }
                    if(allPeopleMaybe.size == 1 && invite.rsvpStatusType == RSVPStatusType.MAYBE) {
                        binding.divider.visibility = View.GONE
                    }

                    if(allPeopleOut.size == 1 && invite.rsvpStatusType == RSVPStatusType.OUT) {
                        binding.divider.visibility = View.GONE
                    }
                    if(allPeopleIn.size > 1 && invite.rsvpStatusType == RSVPStatusType.IN) {
                        // "Last" means the last match in getInvites() order.
                        // hideDividerIfLastPerson decides the match by id.
                        val lastPerson = allPeopleIn.last()
                        lastPerson?.let { hideDividerIfLastPerson(lastPerson, invite, binding.divider) }
                    }
                    if(allPeopleMaybe.size > 1 && invite.rsvpStatusType == RSVPStatusType.MAYBE) {
                        val lastPerson = allPeopleMaybe.last()
                        lastPerson?.let { hideDividerIfLastPerson(lastPerson, invite, binding.divider) }
                    }
                    if(allPeopleOut.size > 1 && invite.rsvpStatusType == RSVPStatusType.OUT) {
                        val lastPerson = allPeopleOut.last()
                        lastPerson?.let { hideDividerIfLastPerson(lastPerson, invite, binding.divider) }
                    }

                } catch (error: Throwable) {
                    // Any error while finding the last person is only logged, and the divider
                    // keeps whatever value it had reached.
                    Timber.d(error, "[EVENT_PEOPLE_LIST_FRAGMENT] error finding last person")
                }
            }
            fun hideDividerIfLastPerson(lastPerson: RealmInvite, realmInvite: RealmInvite, view: View) {
                // Compares ids, so two invites that share an id, or that both have a null id, are
                // treated as the same person.
                if(lastPerson.id == realmInvite.id) {
                    view.visibility = View.INVISIBLE
                } else {
                    view.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Click target object for the row layout's data binding. It holds the invite the row was
         * bound with.
         */
        class Listener(private val invite: RealmInvite,
                       private val personRowClickedListener: PersonRowClickedListener) {

            fun onMoreButtonClicked(v: View) {
                personRowClickedListener.onMoreButtonClicked(invite)
            }

            fun onShowProfileClicked(v: View) {
                try {
                    // requireNotNull throws when the invitee or its id is null. The catch below
                    // logs it, and no profile is opened.
                    val userId = requireNotNull(invite.invitee?.id)
                    v.context.startActivity(UserProfileActivity.buildNewInstanceIntent(v.context, userId))
                } catch (error: Throwable) {
                    Timber.d(error.toString() + " [EVENT_PEOPLE_LIST_FRAGMENT] Error in loading User Profile")
                }
            }
        }
    }

    override fun onMoreButtonClicked(invite: RealmInvite) {
        // An invite with a null id opens no actions dialog.
        invite.id?.let { showPersonActionsDialogFragment(it) }
    }

    /**
     * Second step of removal: the actions dialog's remove choice opens a confirmation dialog for
     * the same invite id.
     */
    override fun onRemovePersonSelected(id: Int) {
        showPersonRemovalConfirmationDialogFragment(id)
    }

    override fun onRemovePersonConfirmed(id: Int) {
        // Final step: after confirmation, removeInvite runs inside withNetworkCheck. Nothing
        // happens if the fragment has no view at that moment.
        view?.let { withNetworkCheck(it) { viewModel.removeInvite(id) } }
    }

    // region Helper Methods

    fun showPersonActionsDialogFragment(id: Int) {
        val fragment = PersonActionsDialogFragment.newInstance(id)
        val transaction = buildAddDialogFragmentFragmentTransaction(Constants.TAG_FRAGMENT_PERSON_ACTIONS)
        fragment.show(transaction, Constants.TAG_FRAGMENT_PERSON_ACTIONS)
    }

    private fun showPersonRemovalConfirmationDialogFragment(id: Int) {
        val fragment = PersonRemovalConfirmationDialogFragment.newInstance(id)
        val transaction = buildAddDialogFragmentFragmentTransaction(Constants.TAG_FRAGMENT_PERSON_REMOVAL_CONFIRMATION)
        fragment.show(transaction, Constants.TAG_FRAGMENT_PERSON_REMOVAL_CONFIRMATION)
    }

    /**
     * Removes any dialog already shown under the same tag in the same transaction.
     * DialogFragment.show then adds the new dialog and commits, so the old dialog is replaced
     * instead of stacked.
     */
    private fun buildAddDialogFragmentFragmentTransaction(tag: String): FragmentTransaction {
        val transaction = childFragmentManager.beginTransaction()
        val previousDialog = childFragmentManager.findFragmentByTag(tag)
        if (previousDialog != null) {
            transaction.remove(previousDialog)
        }
        return transaction
    }

    // endregion

    // region Send Pitch Message Dialog Fragments

    private fun showPitchMessageDialog() {
        PitchMessageDialogFragment.show(childFragmentManager)
    }

    override fun onPitchMessageDialogSendButtonClicked(message: String) {
        if (message.isEmpty()) {
            return
        }
    }

    // endregion

    // region UIInteractionListener

    inner class UIInteractionListener {
        /**
         * Navigates to the contacts list only when the host activity implements
         * OnNavigateToListener. With any other activity the click does nothing.
         */
        fun onInviteGuestsClicked(v: View) {
            ((activity as? OnNavigateToListener)
                    ?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.CONTACTS_LIST))
        }
    }

    // endregion

    private fun buildInviteMessage(invites: List<RealmInvite>): String {
        return resources.getString(R.string.invites_message)
    }

    companion object {
        /**
         * Attaches an empty arguments bundle, since the fragment reads everything from its
         * injected view model.
         */
        fun newInstance(): EventPeopleListFragment {
            val fragment = EventPeopleListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
