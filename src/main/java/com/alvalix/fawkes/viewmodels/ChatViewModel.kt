/*
 * Holds the chat screen's state for one group and exposes it to data binding. The state covers a
 * sorted message feed, a sending flag, a progress flag and image-upload results. Batches from the
 * repository stream go through addMessages, which inserts them and then removes unsynced local
 * copies and image previews that have synced counterparts. It also starts async lookups that fill
 * in missing sender names. Sending an image has two steps: displayPreviewPicture shows an unsynced
 * placeholder keyed by the image URI, and uploadImage reports the outcome on imageUploadedSubject.
 */
package com.alvalix.fawkes.viewmodels

import android.content.Context
import android.net.Uri
import android.support.v7.util.SortedList
import com.alvalix.fawkes.BR
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.alvalix.fawkes.analytics.AnalyticsEvent
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.api.chat.models.members.MemberFromResponse
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.core.ViewModel
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import com.alvalix.fawkes.exceptions.NoLoggedInUserException
import com.alvalix.fawkes.models.RealmGroupsUser
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmUserLocation
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import extensions.getRealPath
import java.util.ArrayList
import javax.inject.Inject
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import timber.log.Timber

@EventDetailsScope
class ChatViewModel @Inject constructor(@Transient private val dataRepository: DataRepository,
                                        @Transient private val userDirectory: UserDirectory,
                                        @Transient val imageUploader: ImageUploader,
                                        context: Context,
                                        userSessionManager: UserSessionManager,
                                        connectivityNinja: ConnectivityNinja
) : ViewModel(context, userSessionManager, connectivityNinja) {

    init {
        Timber.d("[DI] Init ChatViewModel: ${this}")

    }

    // The numbers passed to notifyPropertyChanged are data-binding property ids
    var isSendingChatMessage: Boolean = false
        set(value) {
            // Every path in sendMessage that catches a result or error sets this back to false
            // after setting it true.
            field = value
            notifyPropertyChanged(BR.sendingChatMessage)
        }

    @Transient
    val imageUploadedSubject: PublishSubject<LocalAndRemoteUri?> = PublishSubject()

    /**
     * Order comes from MessagesListCallback.compare, the reverse of RealmMessage.compareTo.
     * SortedList also uses the callback's equality methods when an added item ties in order with
     * an existing one.
     */
    val messages = SortedList(RealmMessage::class.java, MessagesListCallback)

    val members = ArrayList<MemberFromResponse>()

    var isChatBoxEmpty: Boolean = true
        set(value) {
            field = value
            notifyPropertyChanged(BR.chatBoxEmpty)
        }


    /***************************************
     * DataBinding
     ***************************************/

    var isShowingProgressBarAndHidingChatList: Boolean = true
        set(value) {
            // Starts true and is cleared by streamMessages after each batch arrives, so the list
            // stays hidden until the first batch.
            field = value
            notifyPropertyChanged(BR.showingProgressBarAndHidingChatList)
        }

    /***************************************
     * Chat Messages
     ***************************************/

    fun addMessages(messages: List<RealmMessage>) {
        // An empty batch changes nothing and sends no notification.
        if (messages.isNotEmpty()) {
            this.messages.addAll(messages)

            /**
             * Remove the unsynced local copies of messages which were now received
             *  synced from the server
             */
            for (message in messages) {
                if (message.isSynced) {
                    // Searches only the elements before the first synced one. The synced message
                    // just inserted can end the scan if it sorts ahead of its local copy.
                    val index = this.messages.linearSearchWithCutoff(message, { it.isSynced }, false)
                    if (index >= 0) this.messages.removeItemAt(index)

                    // Runs only for synced messages, since unsynced ones are local.
                    maybeLoadMissingUserInfo(message)
                }
            }

            Timber.d("[CHAT] The chat feed now holds ${this.messages.size()} messages")

            /**
             * If there is an unsynced message preview of this message in the UI, and it came sent to the server,
             * remove the preview message from the UI
             */
            val iterator = temporaryCIDsForImagePreviewMessages.listIterator()
            while (iterator.hasNext()) {
                val cid = iterator.next()

                // Key carrying only the recorded cid. Whether it matches the preview depends on
                // how RealmMessage equality treats the other fields.
                val fakeMessage = RealmMessage(cid = cid)
                val index = this.messages.linearSearchWithCutoff(fakeMessage, { it.isSynced }, false)
                if (index >= 0) {
                    this.messages.removeItemAt(index)
                    Timber.d("[CHAT] Found one image preview message, deleting it...")

                    // Removing through the iterator avoids a ConcurrentModificationException. A
                    // cid that is still unmatched stays for the next batch.
                    iterator.remove() //The temp cid is unused, we can remove it
                }
            }

            // One notification covers all inserts and removals of this batch.
            notifyPropertyChanged(BR.messages)
        }
    }

    private fun maybeLoadMissingUserInfo(message: RealmMessage) {
        try {
            val userId = message.groupsUser?.id
            val userName = message.groupsUser?.username

            // A lookup is needed only when the sender id is known and the name is missing. The
            // result is applied to every message through updateMissingChatMessageInformation.
            if (userId != null && userName == null) {
                Timber.d("[CHAT] Loading missing user info from the user directory")
                // A non-numeric id makes toLong throw, which the catch below logs.
                userDirectory.getUserByIdAsync(userId.toLong())
                        .subscribeWithNamedParams(
                                onError = { Timber.e(it, "[CHAT] Error while fetching missing user info") },
                                onNext = { realmPerson ->
                                    Timber.d("[CHAT] Got this user from the user directory: $realmPerson")
                                    updateMissingChatMessageInformation(realmPerson)
                                }
                        )
            }
        } catch(t: Throwable) {
            Timber.e(t, "[CHAT] Error loading missing user info")
        }
    }

    private fun updateMissingChatMessageInformation(realmPerson: RealmPerson) {
        try {
            val realmPersonId = realmPerson.id

            if (realmPersonId == null) {
                Timber.w("[CHAT] Can't update without an user id")
            }
            else {
                var aMessageWasUpdated = false
                // With an empty list the range 0..-1 is empty and nothing runs.
                for (i in 0..messages.size() - 1) {
                    val message = messages[i]
                    val messageUser = message?.groupsUser

                    // Every message from the same user is patched, not just the one that started
                    // the lookup.
                    if (messageUser?.username.isNullOrEmpty()) {
                        if (messageUser?.id == realmPersonId.toString()) {
                            // Example: name "A" and a null surname give "A " and, after trim, "A".
                            messageUser?.username = "${realmPerson.name} ${realmPerson.surname ?: ""}".trim()
                            // An existing picture is kept, so only empty pictures take the
                            // directory URL.
                            if (messageUser?.picture.isNullOrEmpty()) {
                                messageUser?.picture = realmPerson.pictureUrl
                            }

                            aMessageWasUpdated = true
                        }
                    } else Timber.d("[CHAT] Skipping this user because it was already updated")
                }

                if (aMessageWasUpdated) {
                    Timber.d("[CHAT] At least one message was updated. Refreshing the view.")
                    // Notifies only when something changed, once for the whole scan.
                    notifyPropertyChanged(BR.messages)
                }
            }
        } catch(t: Throwable) {
            Timber.e(t, "[CHAT] Error updating the missing chat message information")
        }
    }

    fun sendMessage(groupId: Int, message: String?, imageUrl: String? = null, locationName: String? = null,
                    latitude: Double? = null, longitude: Double? = null) {
        try {
            isSendingChatMessage = true
            // Built as unsynced (false) with empty user fields. Latitude, longitude and location
            // name may each be null.
            val chatMessage = RealmMessage(
                    groupId,
                    null,
                    null,
                    null,
                    message,
                    false,
                    imageUrl,
                    RealmGroupsUser(null, null),
                    RealmUserLocation(latitude = latitude, longitude = longitude, name = locationName)
            )

            // Analytics records IMAGE when an image URL was given, otherwise TEXT.
            dataRepository
                    .sendMessage(chatMessage)
                    .executeOnBackground()
                    .subscribe({
                        //Log analytics
                        if (chatMessage.image != null) AnalyticsManager.trackEvent(AnalyticsEvent.ChatMessageSent(groupId, AnalyticsEvent.ChatMessageSent.Choice.IMAGE))
                        else AnalyticsManager.trackEvent(AnalyticsEvent.ChatMessageSent(groupId, AnalyticsEvent.ChatMessageSent.Choice.TEXT))

                        isSendingChatMessage = false
                    }, {
                        isSendingChatMessage = false
                        Timber.e("Error sending a message")
                    })
        } catch(e: NoLoggedInUserException) {
            isSendingChatMessage = false
            Timber.e(e, "Tried to execute an authenticated operation without being authenticated")
        }
    }

    fun streamMessages(groupId: Int) {
        // If the repository returns no stream, nothing is subscribed, but the log line below still
        // runs.
        dataRepository.getStreamOfMessages(groupId)?.executeOnBackground()?.subscribeWithNamedParams(
                onComplete = { Timber.d("[PUSHER] onCompleted on streamMessages") },
                onError = { Timber.e(it, "[PUSHER] Error on streamMessages") },
                onNext = {
                    addMessages(it)
                    isShowingProgressBarAndHidingChatList = false
                 })
        Timber.d("[SYNC] Subscribed to the stream of messages from the ChatViewModel")
    }

    fun connect() = dataRepository.connect()
    fun disconnect() = dataRepository.disconnect()

    /***************************************
     * Pictures
     ***************************************/

    fun uploadImage(context: Context, imageUri: Uri) {
        try {
            // Get path
            val imagePath: String = imageUri.getRealPath(context).let {
                // A null path throws IllegalArgumentException, which the outer catch turns into a
                // null emission.
                require(it != null) {"Image path can't be null"}
                return@let it!!
            }
            require(imagePath.isNotEmpty())

            imageUploader
                    .uploadImageWithoutResizing(imagePath, userSessionManager.personsApiId!!)
                    .subscribeWithNamedParams (
                            onError = {
                                Timber.e(it, "[PHOTO] Error setting up the image upload")
                                imageUploadedSubject.onNext(null)
                            },
                            onNext = { transferObserverAndUrl ->
                                transferObserverAndUrl.transferObserver.setTransferListener(object : TransferListener {
                                    override fun onError(id: Int, ex: java.lang.Exception?) {
                                        Timber.e("$ex")
                                        // Transfer errors emit null, the same signal as a setup
                                        // error.
                                        imageUploadedSubject.onNext(null)
                                    }

                                    override fun onStateChanged(id: Int, state: TransferState?) {
                                        // Only COMPLETED and FAILED emit a value. IN_PROGRESS and
                                        // other states are only logged.
                                        when (state) {
                                            TransferState.COMPLETED -> {
                                                Timber.d("[PHOTO] Image upload Complete! Image at URL: " + transferObserverAndUrl.url)
                                                val localAndRemoteUri = LocalAndRemoteUri(imageUri, transferObserverAndUrl.url)
                                                imageUploadedSubject.onNext(localAndRemoteUri)
                                            }
                                            TransferState.IN_PROGRESS -> {
                                                Timber.d("Image upload in progress")
                                            }
                                            TransferState.FAILED -> {
                                                Timber.e("Image upload failed")
                                                // A FAILED transfer still carries the local URI, so
                                                // subscribers know which image failed.
                                                val localAndRemoteUri = LocalAndRemoteUri(imageUri, null)
                                                imageUploadedSubject.onNext(localAndRemoteUri)
                                            }
                                            else -> Timber.d("Image upload state: $state")
                                        }
                                    }

                                    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                                        Timber.d("Progress: $bytesCurrent -> $bytesTotal")
                                    }
                                })
                            }
                    )
        } catch (t: Throwable) {
            // Catches every failure before the upload starts, including the require checks and the
            // null assertion.
            Timber.e(t, "[EVENT] Illegal argument")
            imageUploadedSubject.onNext(null)
        }
    }

    /***************************************
     * Save/Restore state
     ***************************************/

    private val temporaryCIDsForImagePreviewMessages = mutableListOf<String>()

    override fun deserialize(viewModelJsonString: String) {
    }

    /***************************************
     * Classes
     ***************************************/

    data class LocalAndRemoteUri(val localUri: Uri, val remoteUri: String?)

    /**
     * Sort and identity rules for the message feed. Its change callbacks are empty.
     */
    object MessagesListCallback : SortedList.Callback<RealmMessage>() {
        /**
         * These callbacks do nothing, so list changes reach the view only through
         * notifyPropertyChanged(BR.messages).
         */
        override fun onChanged(position: Int, count: Int) {}
        /**
         * Negated so the feed runs opposite to RealmMessage's natural order. If compareTo gives 1,
         * this gives -1 and o1 goes first.
         */
        override fun compare(o1: RealmMessage, o2: RealmMessage): Int = - 1 * o1.compareTo(o2)
        override fun onMoved(fromPosition: Int, toPosition: Int) {}
        override fun onInserted(position: Int, count: Int) {}
        override fun onRemoved(position: Int, count: Int) {}
        /**
         * Identity and content both rely on RealmMessage equality.
         */
        override fun areItemsTheSame(item1: RealmMessage, item2: RealmMessage): Boolean = item1 == item2
        override fun areContentsTheSame(oldItem: RealmMessage, newItem: RealmMessage): Boolean = oldItem == newItem
    }

    /***************************************
     * Extension methods
     ***************************************/

    fun <T> SortedList<T>.linearSearchWithCutoff(e: T, cutoff: ((e: T) -> Boolean)? = null, reversed: Boolean = false): Int {
        // When reversed is true, the scan runs from the last index down to 0.
        val range = if (reversed == true) {
            size()-1 downTo 0
        } else {
            0..size()-1
        }

        for (i in range) {
            val listElement = this.get(i)

            // The cutoff is tested before equality, so an element the cutoff accepts is never
            // returned. Example: [unsynced A, unsynced B, synced C, unsynced D], searching D with
            // an isSynced cutoff stops at index 2 and returns -1.
            if (cutoff != null && cutoff(listElement)) break

            Timber.d("Comparing\n ${e}\n ${listElement}")
            if (listElement != null && listElement == e) return i
        }

        return -1
    }

    fun displayPreviewPicture(uri: Uri) {
        try {
            val preview = RealmMessage()
            val uriString = uri.toString()
            // An empty URI throws IllegalStateException, caught below, and nothing is shown.
            check(uriString.isNotEmpty(), {"Uri string can't be empty"})

            val now = System.currentTimeMillis()

            preview.apply {
                // The same URI string is recorded below, so addMessages can later find and drop
                // this preview.
                cid = uriString //put the same as the image itself
                created = now //put the system's time as creation time
                image = uriString //put the image itself here
                // Being unsynced keeps the preview ahead of the cutoff that addMessages uses in
                // its searches.
                isSynced = false //needed to distinguish from sent messages
            }

            Timber.d("[CHAT] Displaying this temporary preview message: $preview")

            messages.add(preview)
            notifyPropertyChanged(BR.messages)
            // Recorded only after a successful add, so a failed add leaves no stale cid.
            temporaryCIDsForImagePreviewMessages.add(uriString)
        } catch(t: Throwable) {
            Timber.e(t, "[CHAT] Error displaying a preview picture in the chat feed")
        }
    }

    fun loadMoreMessages(groupId: Int) {
        Timber.d("[CHAT] Loading more messages")

        // Takes the created time of the element at the end of the feed, or the current time when
        // the feed is empty.
        val lastCreated = messages.size().let {
            if (it > 0) messages[it - 1].created
            else System.currentTimeMillis()
        }
        Timber.d("[CHAT] Last message timestamp: $lastCreated")

        // The loaded messages are not added here, and this method returns nothing.
        dataRepository.loadMessages(groupId, lastCreated)
    }
}
