/*
 * Backs a contact-picking screen: it loads the device's local contacts, narrows them by search
 * query, appends remote search results, and tracks which people the user has selected as invitees.
 * Loaded contacts go into initialPeople as a master copy, and people, the visible list, is rebuilt
 * from it on each search; both leave out selectWhoListener.committedInvitees and are sorted with
 * RealmPerson.COMPARATOR_DEFAULT. Each rebuild of people is pushed through peopleObservable plus a
 * binding notification, and each selection change through selectedPeopleObservable. Searches that
 * run before loadPeople emits filter an empty initialPeople. Finishing copies selectedPeople into
 * selectWhoListener.invitees, then signals completion and, on success, navigation back.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.databinding.Bindable

import com.alvalix.fawkes.BR
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.models.RealmBlockee
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.listeners.SelectWhoListener

import javax.inject.Inject

import rx.Observable
import rx.functions.Func2
import rx.subjects.PublishSubject

import timber.log.Timber

class ContactsListViewModel @Inject constructor(
        @Transient val dataRepository: DataRepository,
        @Transient val selectWhoListener: SelectWhoListener,
        @Transient val userDirectory: UserDirectory,
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    /**
     * The setter notifies data binding on every assignment, even when the value is unchanged.
     */
    var shouldShowContactsPermissionDeniedBanner: Boolean = false
        @Bindable get
        set(value) {
            field = value
            notifyPropertyChanged(BR.shouldShowContactsPermissionDeniedBanner)
        }

    /**
     * Refilled in place by clearAndAddAll rather than reassigned, and peopleSubject emits this
     * same mutable instance, so subscribers holding it see later rebuilds too.
     */
    val people = mutableListOf<RealmPerson>()
    @Transient
    private val peopleSubject: PublishSubject<List<RealmPerson>> = PublishSubject.create()
    val peopleObservable: Observable<List<RealmPerson>>
        get() = peopleSubject.asObservable()
    /**
     * A copy of the listener's invitees taken at construction; selections change only this copy
     * until maybeSendPitchMessage or onDoneButtonClicked writes it back.
     */
    val selectedPeople: MutableList<RealmPerson> = selectWhoListener.invitees.toMutableList()
    @Transient
    private val selectedPeopleSubject: PublishSubject<PersonSelectedOperation> = PublishSubject.create()
    val selectedPeopleObservable: Observable<PersonSelectedOperation> = selectedPeopleSubject.asObservable()
    /**
     * Master copy of the loaded contacts; resetPeople restores people from it and filterPeople
     * narrows it.
     */
    private val initialPeople = mutableListOf<RealmPerson>()
    @Transient
    var selectedPhoneContact: RealmPerson? = null
    var pitchMessage: String? = null

    /**
     * Recomputed on each read, so it must be re-notified whenever selectedPeople changes, as
     * addContact and removeContact do.
     */
    val selectedPeopleMinusTheCurrentUser: List<RealmPerson>
        @Bindable
        get() = selectedPeople.filter { it.id != getIdForLoggedInUser() }

    private val onDoneActionCompletedSubject: PublishSubject<Unit> = PublishSubject.create()
    val onDoneActionCompletedObservable: Observable<Unit>
        get() = onDoneActionCompletedSubject.asObservable()

    /**
     * Loads all local contacts.
     */
    fun loadPeople() {
        // The second zip source is a fixed empty list, so merge returns the local contacts
        // unchanged; a repository error becomes an empty list here, leaving onError for failures
        // after this point.
        Observable.zip(dataRepository.getLocalContacts().first()
                .onErrorReturn {
                    listOf()
                },
                Observable.just(listOf<RealmPerson>()),
                Func2<List<RealmPerson>, List<RealmPerson>, List<RealmPerson>> { peopleFromLocalContacts, peopleFromIdeas ->
                    merge(peopleFromLocalContacts, peopleFromIdeas)
                })
                .subscribeWithNamedParams(
                        onError = { throwable ->
                            handleError(throwable)
                            Timber.e(throwable, "[RX] Exception while loading local contacts ")
                        },
                        progressBarControlProvider = this,
                        onNext = { contactsList ->
                            clearAndAddAll(initialPeople, contactsList, RealmPerson.COMPARATOR_DEFAULT)
                            clearAndAddAll(people, contactsList, RealmPerson.COMPARATOR_DEFAULT)
                            notifyPeopleWasUpdated()
                        })
    }

    /**
     * Keeps the second list first and appends local entries it does not contain by equals; for
     * example second [A], local [A, B] gives [A, B]. Duplicates inside the local list are kept.
     */
    private fun merge(peopleFromLocalContacts: List<RealmPerson>, peopleFromIdeas: List<RealmPerson>): List<RealmPerson> {
        val listOfMergedPeople = peopleFromIdeas.toMutableList()
        peopleFromLocalContacts.filterNot { peopleFromIdeas.contains(it) }
                .forEach { listOfMergedPeople.add(it) }
        return listOfMergedPeople
    }

    /**
     * Searches people both locally and by using the Connect search index.
     */
    fun searchPeople(query: String) {
        // Catches only exceptions thrown while setting up the call; errors from the search stream
        // itself reach onError, which falls back to the local filter alone.
        try {
            // An empty query restores the full list without calling the repository.
            if (query.isEmpty()) {
                resetPeople()
                notifyPeopleWasUpdated()
            } else {
                // filter local list and merge with search index results
                dataRepository.searchContacts(query, false, false, true)
                        .subscribeWithNamedParams(
                                onError = { throwable ->
                                    Timber.e(throwable, "[RX] Exception while searching the Connect index")
                                    filterPeople(query)
                                    notifyPeopleWasUpdated()
                                },
                                onNext = { results ->
                                    val listOfMergedResults = results.others.toMutableList()
                                    Timber.d("[CONTACTS] Search results: $listOfMergedResults")
                                    filterPeople(query)
                                    maybeAddAll(people, listOfMergedResults)
                                    notifyPeopleWasUpdated()
                                })
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Error while searching for people")
            handleError(t)
        }
    }

    /**
     * Reads the property only for its side effect and discards the value; failures are logged and
     * swallowed.
     */
    fun refreshBlockedUsersCache() {
        try {
            val ignored = dataRepository.blockedUsers
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Error refreshing the cache for blocked users")
        }
    }

    /**
     * Membership depends on RealmBlockee equality for a new instance built from the id; any
     * failure, including a null list, yields false.
     */
    fun isUserBlocked(userId: Long): Boolean = try {
        requireNotNull(dataRepository.blockedUsers).contains(RealmBlockee(userId))
    } catch (t: Throwable) {
        Timber.e(t, "[CONTACTS] Error determining if an user is blocked")
        false
    }

    private fun filterPeople(query: String) {
        clearAndAddAll(people, initialPeople.filter { filterPerson(it, query) }, RealmPerson.COMPARATOR_DEFAULT)
    }

    /**
     * A person matches when any name token or the whole name starts with the query ignoring case,
     * or a phone number equals the query once '+', '-' and spaces are removed. For example "Ann
     * Lee" matches "le" by token, and query "+1 555" matches a stored "1-555". The phone
     * comparison is exact, not a prefix.
     */
    private fun filterPerson(person: RealmPerson, query: String): Boolean {
        if (query.isEmpty()) {
            return true
        } else {
            val name = person.name?.trim() ?: ""
            val surname = person.surname?.trim() ?: ""
            val fullName = "$name $surname".trim()
            // A person with no name and surname returns false here, before the phone numbers are
            // checked.
            if (fullName.isEmpty()) return false
            val tokenizedFullName = fullName.split(" ")
            val fullNameContainsAnyQueryToken = tokenizedFullName.filter {
                it.startsWith(query, true)
            }.isNotEmpty()
            val fullNameContainsPhoneNumber = person.phoneNumbers.any {
                query.filterNot { it == '+' || it == '-' || it == ' ' } == it.phoneNumber?.filterNot { it == '+' || it == '-' || it == ' ' }
            }
            val fullNameStartsWithQuery = fullName.startsWith(query, true)
            return fullNameContainsAnyQueryToken || fullNameContainsPhoneNumber || fullNameStartsWithQuery
        }
    }

    private fun resetPeople() {
        clearAndAddAll(people, initialPeople, RealmPerson.COMPARATOR_DEFAULT)
    }

    private fun notifyPeopleWasUpdated() {
        peopleSubject.onNext(people)
        notifyPropertyChanged(BR.people)
    }

    /**
     * Appended results are not sorted, so remote matches stay after the sorted local matches;
     * people already listed or already committed as invitees are skipped.
     */
    private fun maybeAddAll(target: MutableList<RealmPerson>, collection: Collection<RealmPerson>) {
        val committedInvitees = selectWhoListener.committedInvitees
        collection.forEach {
            if (!target.contains(it) && !committedInvitees.contains(it)) {
                Timber.d("[CONTACTS] This search result was not on the list: $it")
                target.add(it)
            }
        }
    }

    /**
     * Every rebuild through this path drops committed invitees, so they never appear in the
     * visible or master lists.
     */
    private fun clearAndAddAll(target: MutableList<RealmPerson>, people: List<RealmPerson>, comparator: Comparator<RealmPerson>? = null) {
        clearAndAddAllWithExclusions(target, people, selectWhoListener.committedInvitees, comparator)
    }

    private fun clearAndAddAllWithExclusions(
            target: MutableList<RealmPerson>,
            people: List<RealmPerson>,
            exclusions: List<RealmPerson>? = null,
            comparator: Comparator<RealmPerson>? = null) {
        // Clearing first means a sort happens only over the new contents; a null comparator keeps
        // the input order.
        target.clear()
        target.addAll(people.filterNot { exclusions != null && exclusions.contains(it) })
        if (comparator != null) {
            target.sortWith(comparator)
        }
    }

    /**
     * No duplicate check is made, so adding the same person twice lists them twice; removeContact
     * removes only the first equal entry.
     */
    fun addContact(contact: RealmPerson) {
        selectedPeople.add(contact)
        selectedPeopleSubject.onNext(PersonSelectedOperation(contact, OperationType.ADD))
        notifyPropertyChanged(BR.selectedPeopleMinusTheCurrentUser)
    }

    fun removeContact(contact: RealmPerson) {
        selectedPeople.remove(contact)
        selectedPeopleSubject.onNext(PersonSelectedOperation(contact, OperationType.REMOVE))
        notifyPropertyChanged(BR.selectedPeopleMinusTheCurrentUser)
    }

    /**
     * Syncs invitees first, then posts the people argument rather than selectedPeople. Both
     * outcomes emit on the done stream so the UI can stop waiting, but only success navigates
     * back.
     */
    fun maybeSendPitchMessage(eventId: String, message: String, people: List<RealmPerson>) {
        selectWhoListener.invitees.clear()
        selectWhoListener.invitees.addAll(selectedPeople)

        dataRepository.postInviteAndMaybeSendPitchMessage(eventId, message, people)
                .subscribeWithNamedParams(
                        onError = { throwable ->
                            Timber.e("[CONTACTS] Error onDoneButtonClicked: $throwable")
                            onDoneActionCompletedSubject.onNext(Unit)
                            handleError(throwable)
                        },
                        onNext = {
                            Timber.d("[CONTACTS] onDoneButtonClicked")
                            onDoneActionCompletedSubject.onNext(Unit)
                            onNavigateBackSubject.onNext(Unit)
                        }
                )

    }

    /**
     * True when at least one invitee other than the logged-in user remains.
     */
    fun hasPlanGoneSocial(): Boolean = selectWhoListener.invitees.filterNot { it.id == getIdForLoggedInUser() }.isNotEmpty()

    /**
     * Same flow as maybeSendPitchMessage, except the listener performs the work using the pitch
     * message stored in pitchMessage.
     */
    fun onDoneButtonClicked() {

        selectWhoListener.invitees.clear()
        selectWhoListener.invitees.addAll(selectedPeople)

        selectWhoListener.onWhoSelectionDone(pitchMessage)
                .subscribeWithNamedParams(
                        onError = { throwable ->
                            Timber.e("[CONTACTS] Error onDoneButtonClicked: $throwable")
                            onDoneActionCompletedSubject.onNext(Unit)
                            handleError(throwable)
                        },
                        onNext = {
                            Timber.d("[CONTACTS] onDoneButtonClicked")
                            onDoneActionCompletedSubject.onNext(Unit)
                            onNavigateBackSubject.onNext(Unit)
                        }
                )

    }

    /**
     * True only when exactly one committed invitee exists.
     */
    fun evenJustTurnedSocial(): Boolean = selectWhoListener.committedInvitees.size == 1

    override fun deserialize(viewModelJsonString: String) {
        // Nothing is restored from the JSON state.
    }

    /**
     * Emitted on selectedPeopleObservable for each add or remove, carrying the person and the kind
     * of change.
     */
    data class PersonSelectedOperation(val person: RealmPerson, val type: OperationType)

    enum class OperationType {
        ADD, REMOVE
    }

}
