/*
 * Runs a group chat screen. It reads a group id from the arguments, shows that group's messages in
 * a reversed list that pages in older ones on scroll, and sends typed text through the injected
 * ChatViewModel. onCreateView must inflate the binding before onInjectDependencies builds the
 * adapter over viewModel.messages, connects, and starts the feed; onDestroy disconnects. A photo
 * goes from camera or gallery, through onActivityResult, into a UCrop crop, then to an upload. The
 * upload's result comes back on imageUploadedSubject, which deletes the local file and posts the
 * remote URL as a message. ChatListAdapter draws every kind of message in one row layout by
 * switching its views on or off.
 */
package com.alvalix.fawkes.fragments

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.util.SortedList
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.analytics.AnalyticsManager
import com.alvalix.fawkes.analytics.AnalyticsState
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.core.OnNavigateToListener
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.databinding.FragmentChatBinding
import com.alvalix.fawkes.databinding.RowChatBinding
import com.alvalix.fawkes.dialogfragments.SelectPhotoSourceDialogFragment
import com.alvalix.fawkes.exceptions.NoConnectivityException
import com.alvalix.fawkes.models.MessageType
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.utils.EndlessRecyclerViewScrollListener
import com.alvalix.fawkes.utils.getCachedPhotoUri
import com.alvalix.fawkes.utils.getSelectPhotoIntent
import com.alvalix.fawkes.utils.getTakePhotoIntent
import com.alvalix.fawkes.utils.setPictureOrInitials
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams
import com.alvalix.fawkes.viewmodels.ChatViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.yalantis.ucrop.UCrop

import extensions.getRealPath
import extensions.save

import java.io.File
import java.io.IOException

import javax.inject.Inject

import timber.log.Timber

class ChatFragment: CoreFragment(), SelectPhotoSourceDialogFragment.SelectPhotoSourceDialogFragmentListener {


    /**
     * Stays null until onCreate reads it from the arguments. While it is null, sending, paging and
     * feed setup all do nothing.
     */
    private var argGroupId: Int? = null

    @Inject
    internal lateinit var viewModel: ChatViewModel
    /**
     * Assigned in onCreateView. onInjectDependencies and EventHandler read it, so they depend on
     * the view already being inflated.
     */
    internal lateinit var binding: FragmentChatBinding
    /**
     * Found in onAttach, from the parent fragment or else the host context.
     * EventHandler.onRsvpClicked forwards to it.
     */
    internal lateinit var rvspClickListener: RsvpClickListener

    override fun viewModel(): ChatViewModel = viewModel

    /**
     * Guards viewModel.connect so it runs once per connection. disconnectDataRepository clears it.
     */
    private var isViewModelConnected: Boolean = false
    /**
     * Set once the stream and first page are requested, so a second onInjectDependencies does not
     * start a duplicate stream.
     */
    private var haveChatMessagesLoaded: Boolean = false
    /**
     * The image currently being handled. It is first the picked or captured source, then the UCrop
     * output after cropping. deleteLocalImage removes that output once the upload finishes.
     */
    private var imageUri: Uri? = null
    /**
     * The camera's EXTRA_OUTPUT target, recorded in startIntent. handleCameraResult falls back to
     * it when the result intent holds no image.
     */
    private var takenPhotoPath: Uri? = null
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * Reads binding, so the view must already exist. Otherwise the lateinit access throws, the
     * catch below logs it, and no adapter, connection or feed is set up. Injection only works when
     * the context is an EventDetailsActivity; any other context logs, and the next viewModel
     * access throws into the same catch.
     */
    override fun onInjectDependencies() {
        try {
            when (context) {
                is EventDetailsActivity -> {
                    (context as EventDetailsActivity).component.inject(this)
                }
                else -> Timber.e("[DAGGER] Don't know how to inject using this: $context")
            }

            // A null logged-in id throws IllegalArgumentException here, leaving the list without
            // an adapter. The id decides which messages count as the user's own.
            val idForLoggedInUser = requireNotNull(viewModel.getIdForLoggedInUser()) { "idForLoggedInUser" }
            val messages = viewModel.messages

            // The adapter holds the view model's SortedList itself rather than a copy. It reads
            // positions and size from that list at bind time.
            val adapter = ChatListAdapter(this, messages, idForLoggedInUser)

            binding.viewModel = viewModel
            binding.adapter = adapter

            maybeConnectViewModel()
            maybeInitializeChatFeed()
        } catch (t: Throwable) {
            Timber.e(t, "[CHAT_FRAGMENT] Error onInjectDependencies")
        }
    }

    /**
     * Resolves imageUri to a filesystem path with getRealPath and deletes that file. The Boolean
     * from delete is ignored, and any throw is only logged, so a failed cleanup never stops the
     * message from being sent.
     */
    private fun deleteLocalImage() {
        try {
            Timber.d("[CHAT] Cleaning up local image after successful upload")
            this.imageUri?.let { imageUri ->
                val context = this.context
                val filePath = imageUri.getRealPath(context)
                val file = File(filePath.toString())
                file.delete()
            }
        } catch (t: Throwable) {
            Timber.e(t, "[CHAT] Error deleting an uploaded image")
        }
    }

    /**
     * Handles both stages of the photo flow. GET_PHOTO (camera or gallery) hands off to
     * handleCameraResult, which launches UCrop. REQUEST_CROP takes the crop output as imageUri and
     * uploads it. A crop error arrives as UCrop.RESULT_ERROR rather than RESULT_OK and shows a
     * Snackbar if the view still exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == RequestCode.GET_PHOTO){
                this.handleCameraResult(data)
            }
            else if (requestCode == UCrop.REQUEST_CROP) {
                // A null intent leaves imageUri unchanged and nothing is uploaded.
                if (data == null){
                    Timber.e("[CHAT] Error getting a cropped image from UCrop")
                } else {
                    imageUri = UCrop.getOutput(data)
                    uploadImage()
                }
            }
        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            Timber.e("Error cropping photo")

            view?.let {
                Snackbar.make(it, resources.getString(R.string.error_cropping), Snackbar.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Shows the preview before uploading. Completion is not returned here; it arrives later on
     * imageUploadedSubject, which is subscribed in onBindToViewModel. A null imageUri skips both
     * steps.
     */
    fun uploadImage(){
        Timber.d("[CHAT] uploading this image: "+this.imageUri)
        this.imageUri?.let {
            viewModel.displayPreviewPicture(it)
            viewModel.uploadImage(this.context,it)
        }
    }

    private fun handleCameraResult(intent: Intent?) {
        try {
            // Picks the source image in order. Example: a full-size capture written to
            // EXTRA_OUTPUT may return a null intent, which selects takenPhotoPath. A gallery pick
            // returns data, which selects that Uri. A camera result with only the "data" thumbnail
            // Bitmap is saved to a file and that Uri is used, falling back to takenPhotoPath if
            // saving yields null.
            this.imageUri = when {
                intent == null -> takenPhotoPath
                intent.data != null -> intent.data
                else -> {

                    val thumbnail: Bitmap? = intent.extras?.get("data") as Bitmap?
                    if(thumbnail != null) {

                        val context = this.context.applicationContext
                        val photoUri = thumbnail.save(context)

                        if (photoUri == null) {
                            takenPhotoPath
                        }
                        else {
                            photoUri
                        }
                    }
                    else {
                        takenPhotoPath
                    }
                }
            }
            try {
                // If every source above was null, the `!!` throws NullPointerException, which the
                // outer catch logs, and no crop starts. The output goes to the cached photo Uri
                // and is capped at MAX_CHAT_IMAGE_SIZE in each dimension. start(activity, this)
                // sends the result back to this fragment's onActivityResult with REQUEST_CROP.
                UCrop.of(
                    this.imageUri!!,
                    this.context!!.getCachedPhotoUri()
                )
                    .withMaxResultSize(Constants.MAX_CHAT_IMAGE_SIZE, Constants.MAX_CHAT_IMAGE_SIZE)
                    .start(activity, this)

            }
            catch (tx: IOException){
                Timber.e(tx, "Error creating temp photo Uri")
            }
        }
        catch(t: Throwable){
            Timber.e(t, "[CHAT] Error handled the result from the camera app")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Prefers the parent fragment over the host context. If neither implements
            // RsvpClickListener, requireNotNull throws. The error is logged and rethrown, so
            // attaching fails rather than leaving the lateinit unset.
            rvspClickListener = requireNotNull((parentFragment as? RsvpClickListener) ?: (context as? RsvpClickListener))
        }
        catch (e: IllegalArgumentException) {
            Timber.e("$context should implement RsvpClickListener")
            throw e
        }
    }


    /**
     * The flag is set before connect so that repeated calls do not connect twice. If connect
     * throws, the flag is reset so that a later call can try again.
     */
    private fun maybeConnectViewModel() {
        try {
            if(!this.isViewModelConnected) {
                this.isViewModelConnected = true
                viewModel.connect()
            }
        }
        catch (t: Throwable){
            Timber.e(t, "[PUSHER] Error connecting to pusher")
            this.isViewModelConnected = false;
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // Missing arguments make requireNotNull throw; the catch logs it and argGroupId stays
            // null. A Bundle without the key returns 0 from getInt, not null.
            this.argGroupId = requireNotNull(arguments).getInt(ARG_GROUP_ID)
        }
        catch (t: Throwable){
            Timber.e(t, "[CHAT] Error creating a chat fragment")
        }
    }

    override fun onStart() {
        super.onStart()
    }

    private fun maybeInitializeChatFeed() {
        try {
            // A null group id throws here, and the catch logs it, so no stream is started. The
            // flag is set before the calls, so a failure inside them is not retried.
            val groupId = requireNotNull(this.argGroupId)
            if(!this.haveChatMessagesLoaded) {
                this.haveChatMessagesLoaded = true
                viewModel.streamMessages(groupId)
                viewModel.loadMoreMessages(groupId)
            }
        }
        catch (t: Throwable){
            Timber.e(t, "[CHAT] Error initializing chat feed for groupId: ${this.argGroupId}")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        disconnectDataRepository()
    }

    /**
     * Clears the flag before disconnecting. If disconnect throws, the flag goes back to true, so
     * maybeConnectViewModel treats the link as still open and will not connect again.
     */
    private fun disconnectDataRepository() {
        try {
            this.isViewModelConnected = false;
            viewModel.disconnect()
        }
        catch (t: Throwable){
            Timber.e(t, "[PUSHER] Error disconnecting from pusher")
            this.isViewModelConnected = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChatBinding.inflate(inflater, container, false)
        binding.handler = EventHandler()

        val context = this.activity
        val layoutManager = LinearLayoutManager(context)
        // reverseLayout draws adapter position 0 at the bottom edge and later positions upward
        // from there.
        layoutManager.reverseLayout = true
        binding.recyclerViewChatList.layoutManager = layoutManager
        binding.recyclerViewChatList.setHasFixedSize(true)

        val editText = binding.editTextMessageText
        val button = binding.buttonSendMessage

        // The watcher shows the send button only while the box holds non-blank text.
        editText.addTextChangedListener(MessageTextListener(button))


        // Each time the scroll listener asks for more, the view model loads another page for this
        // group. Without a group id the request is dropped.
        this.scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore() {
                val groupdId = this@ChatFragment.argGroupId
                if(groupdId != null) {
                    this@ChatFragment.viewModel.loadMoreMessages(groupdId)
                }
            }
        }
        binding.recyclerViewChatList.addOnScrollListener(this.scrollListener)

        return binding.root
    }

    override fun onSelectPhotoFromWebSelected() {
    }

    /**
     * Without the camera permission, the request result returns to onRequestPermissionsResult,
     * which launches the camera only if the permission was granted.
     */
    override fun onSelectPhotoFromCameraSelected() {
        val context = this.context
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) requestPermissions(arrayOf(Manifest.permission.CAMERA), RequestCode.PERMISSIONS_TAKE_PHOTO)
        else {
            AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_CAMERA))
            this.startIntent(this.context.getTakePhotoIntent())
        }
    }

    override fun onSelectPhotoFromLocalImagesSelected() {
        AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_GALLERY))
        this.startIntent(getSelectPhotoIntent())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only one permission was requested, so only the first entry of grantResults is checked. A
        // denial or an empty array (such as a cancelled request) does nothing.
        if (requestCode == RequestCode.PERMISSIONS_TAKE_PHOTO && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AnalyticsManager.advanceToState(AnalyticsState.Screen(AnalyticsState.Screen.ScreenType.IMAGE_CAMERA))
            startIntent(this.context.getTakePhotoIntent())
        }
    }

    private fun startIntent(intent: Intent) {
        // Remembers where the camera will write its full-size image, because the result intent may
        // not carry it back. Both camera and gallery use GET_PHOTO, so the same handler processes
        // either.
        if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) takenPhotoPath = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
        this.startActivityForResult(intent, RequestCode.GET_PHOTO)
    }

    override fun onRemovePhotoSelected() {
    }

    override fun onBindToViewModel() {
        super.onBindToViewModel()

        // bindToLifecycle ends the subscription at the matching lifecycle event. Each emission
        // removes the local cropped file first. Then, if a remote URL came back and a group is
        // known, it sends a message with null text and that URL as the image.
        viewModel.imageUploadedSubject.bindToLifecycle(this).subscribeWithNamedParams(

            onError = {
                Timber.e(it, "[CHAT] imageUploadedSubject stream terminated exceptionally")
            },

            onNext = { val remoteUri = it?.remoteUri
                Timber.d("[CHAT] Image was uploaded to this url: $remoteUri")
                this@ChatFragment.deleteLocalImage()
                if (!remoteUri.isNullOrEmpty() && this@ChatFragment.argGroupId != null){
                    // argGroupId is a mutable property, so Kotlin cannot smart-cast it after the
                    // check above; the `!!` re-reads the same value.
                    val groupId = this@ChatFragment.argGroupId!!
                    viewModel.sendMessage(groupId, null, remoteUri)
                }

            }
        )
    }

    /**
     * Assigned to binding.handler in onCreateView, so the layout's data-binding expressions reach
     * these methods.
     */
    inner class EventHandler {
        fun onSendPhoto() {
            Timber.d("[CHAT] Sending photo")
            // The dialog reports the user's choice back through this fragment's
            // SelectPhotoSourceDialogFragmentListener overrides.
            SelectPhotoSourceDialogFragment.show(this@ChatFragment.childFragmentManager, false, false)
        }

        fun onSendMessage(view: View) {
            // Trimmed, so a whitespace-only entry counts as empty and is not sent.
            val message = this@ChatFragment.binding.editTextMessageText.text.toString().trim()
            val groupId = this@ChatFragment.argGroupId
            if(!message.isEmpty() && groupId != null){
                try {
                    viewModel.sendMessage(groupId, message)
                }
                catch (e: NoConnectivityException) {
                    Timber.w("Tried to send a message while disconnected")
                    this@ChatFragment.onTriedOperationWhileDisconnected()
                }
                // Clears the box even when sending fails for lack of connectivity, so the typed
                // text is dropped in that case too.
                this@ChatFragment.binding.editTextMessageText.setText(null)
            }

        }

        fun onRsvpClicked(view: View) {
            rvspClickListener.onRsvpClicked()
        }
    }

    interface RsvpClickListener {
        fun onRsvpClicked()
    }

    /**
     * Works from the trimmed text. Example: "  " hides the button and marks the box empty, while "
     * hi " shows it. The view model's isChatBoxEmpty is kept in step with the button.
     */
    inner class MessageTextListener(val button: Button): TextWatcher {
        override fun afterTextChanged(text: Editable?) {
            val input = text.toString().trim()
            if (input.isEmpty()) {
                button.visibility = View.GONE
                viewModel.isChatBoxEmpty = true
            } else {
                button.visibility = View.VISIBLE
                viewModel.isChatBoxEmpty = false
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    }

    companion object {
        /**
         * The same key is used by newInstance to write the group id and by onCreate to read it.
         */
        private val ARG_GROUP_ID = "groupId"

        fun newInstance(groupId: Int): ChatFragment {
            Timber.d("Instantiating a ChatFragment for group %s", groupId)
            val fragment = ChatFragment()
            val args = Bundle()
            args.putInt(ARG_GROUP_ID, groupId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Every row uses one RowChatBinding layout. Each setup method turns on the views for its kind
     * of message and turns off the rest. Recycled holders keep their old state, so each branch has
     * to set every view it relies on.
     */
    class ChatListAdapter(private val chatFragment: ChatFragment, private val messages: SortedList<RealmMessage>, private val idForLoggedInUser: Int): RecyclerView.Adapter<ChatListAdapter.ViewHolder>() {

        class ViewHolder(binding: RowChatBinding,val chatFragment: ChatFragment) : RecyclerView.ViewHolder(binding.root), View.OnLongClickListener {


            /**
             * All view fields are copied from the binding once, in init, so binding does not
             * re-run the lookups.
             */
            var root: LinearLayout
            var messageSelf: TextView
            var cardViewMessageSelf: CardView
            var messageThirdParty: TextView
            var cardViewMessageThirdParty: CardView
            var messageSystem: TextView
            var sender: TextView
            var profilePicture: SimpleDraweeView
            var container: RelativeLayout
            /**
             * Written on each bind and read by UIListener when the picture is tapped. Rebinding
             * replaces any earlier value, including with null.
             */
            var pictureUrl: String? = null
            val messagePhotoSelf: SimpleDraweeView
            val messagePhotoThirdParty: SimpleDraweeView
            val listener: UIListener


            init {
                this.root = binding.rowChatRoot
                this.messageSelf = binding.textViewMessageSelf
                this.cardViewMessageSelf = binding.cardViewMessageSelf
                this.messageThirdParty = binding.textViewMessageThirdParty
                this.cardViewMessageThirdParty = binding.cardViewMessageThirdParty
                this.messageSystem = binding.textViewMessageSystem
                this.sender = binding.textViewSender
                this.profilePicture = binding.profilePicture
                this.container = binding.containerProfilePicture
                this.messagePhotoSelf = binding.messagePhotoSelf
                this.messagePhotoThirdParty = binding.messagePhoto
                val context = chatFragment.context
                setTexViewMaxWidth(messageSelf, context)
                setTexViewMaxWidth(messageThirdParty,context)
                this.listener = UIListener()
                binding.listener = this.listener
                // Only the two message text views are wired, so a long press on a system message
                // or a photo copies nothing.
                this.setUpLongClickListeners()
            }

            fun setUpLongClickListeners(){
                messageSelf.setOnLongClickListener(this)
                messageThirdParty.setOnLongClickListener(this)
            }


            /**
             * Returns true only after a copy succeeds, which consumes the long press. Empty text
             * or a failure returns false, so the press falls through to other handlers. A null
             * context makes the cast throw, which the catch logs.
             */
            private fun saveToClipboard(messageTag: String, textView: TextView, context: Context? ) : Boolean {
                if(!textView.text.isNullOrEmpty()){
                    try{
                        val clipboard =context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(messageTag,textView.text)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_LONG).show()
                        return true
                    }
                    catch (t: Throwable){
                        Timber.e(t,"[CHAT_FRAGMENT] error copying message to clipboard")
                    }
                }
                return false
            }

            override fun onLongClick(view: View?): Boolean {
                if(view is TextView) {
                    // The same clip label is passed for whichever TextView was pressed, self or
                    // third-party.
                    return saveToClipboard("selfMessage", view, view.context)
                }
                else return false
            }



            /**
             * Caps a bubble at about two thirds of the display width. Example: a width of 1080 px
             * gives 1080 × 0.6666 = 719.928, truncated to 719. A failure is only logged and leaves
             * the view's previous max width.
             */
            fun setTexViewMaxWidth(textView: TextView, context: Context){
                try {
                    val display = Point()
                    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    wm.defaultDisplay.getSize(display)
                    val width = display.x
                    val maxWidth = width*0.6666
                    textView.maxWidth = maxWidth.toInt()
                }
                catch (ex: Exception){
                    Timber.e("[CHAT_FRAGMENT] "+ex.message)
                }
            }


            /**
             * Opens a full-screen image through the host activity with the row's picture URL. If
             * the host does not implement OnNavigateToListener, the safe call makes the tap do
             * nothing.
             */
            inner class UIListener {

                fun onChatPictureClicked() {
                    val pictureUrl = this@ViewHolder.pictureUrl
                    if (pictureUrl == null)
                        Timber.e("[CHAT_FRAGMENT] Can't display an image for a null picture url")
                    else {
                        val activity = this@ViewHolder.chatFragment.activity

                        val activityListener = (activity as? OnNavigateToListener)
                        val initParams = Bundle()
                        initParams.putString(Constants.EXTRA_PICTURE_URL, pictureUrl)

                        activityListener?.onNavigateToFragment(EventDetailsActivity.EventDetailsFragmentType.DISPLAY_IMAGE, initParams)
                    }
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(RowChatBinding.inflate(LayoutInflater.from(parent.context), parent, false), chatFragment)

        /**
         * The kind of row is decided against the logged-in user's id, widened to Long. The when
         * covers all four message types.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val message = messages[position]
            val messageType = message.getMessageType(idForLoggedInUser.toLong())

            Timber.d("[CHAT] Binding a view holder for type: $messageType")

            when (messageType) {
                MessageType.MESSAGE_SELF -> setupSelfMessage(viewHolder, message)
                MessageType.MESSAGE_THIRD_PARTY -> setupThirdPartyMessage(viewHolder, message)
                MessageType.MESSAGE_SYSTEM -> setupSystemMessage(viewHolder, message)
                MessageType.MESSAGE_UNKNOWN -> {
                    // Unknown messages collapse to zero height as well as GONE. Setup methods that
                    // reuse this holder restore WRAP_CONTENT.
                    viewHolder.root.layoutParams.height = 0
                    viewHolder.root.visibility = View.GONE
                    Timber.e("[CHAT] Unknown message type for this message: $message")
                }
            }

        }

        private fun setupSelfMessage(holder: ViewHolder, message: RealmMessage) {

            try {
                // A recycled row may have been collapsed by a skipped third-party message
                holder.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.root.visibility = View.VISIBLE
                holder.messageSelf.visibility = View.VISIBLE
                holder.messageThirdParty.visibility = View.GONE
                holder.cardViewMessageSelf.visibility = View.VISIBLE
                holder.cardViewMessageThirdParty.visibility = View.GONE
                holder.messageSystem.visibility = View.GONE
                holder.sender.visibility = View.GONE
                holder.profilePicture.visibility = View.GONE
                // Clears any avatar left on a recycled row by an earlier third-party message.
                holder.profilePicture.setImageURI(null as? Uri, null)
                holder.messageSelf.text = message.text
                // The sender label is hidden for the user's own messages, but it is still filled
                // in.
                holder.sender.text = message.groupsUser?.username ?: ""

                val pictureUrl = message.image
                holder.pictureUrl = pictureUrl

                if (!pictureUrl.isNullOrEmpty()) {
                    holder.messagePhotoSelf.setImageURI(pictureUrl)
                    holder.messagePhotoSelf.visibility = View.VISIBLE
                } else {
                    holder.messagePhotoSelf.visibility = View.GONE
                }

                holder.messagePhotoThirdParty.visibility = View.GONE

                // Messages not yet synced get the "sending" background; synced ones get the "sent"
                // background.
                if (!message.isSynced) {
                    holder.cardViewMessageSelf.background = ContextCompat.getDrawable(this.chatFragment.context, R.drawable.message_sending_bobble)
                }
                else if (message.isSynced)
                    holder.cardViewMessageSelf.background = ContextCompat.getDrawable(this.chatFragment.context, R.drawable.message_sent)
            }
            catch (t: Throwable){
                Timber.e(t, "[CHAT] Error displaying a chat row")
                // On any error the row is hidden, but its height is left as it was.
                holder.root.visibility = View.GONE
            }
        }

        private fun setupThirdPartyMessage(holder: ViewHolder, message: RealmMessage) {
            try {

                // The elvis operator makes username a non-null string, so a missing user and a
                // blank name both take the skip branch.
                val username = message.groupsUser?.username ?: ""

                if (username.isNullOrEmpty()) {
                    // Sets height 0 as well as GONE so the skipped message leaves no gap in the
                    // list. The self and system branches reset the height when they reuse this
                    // holder.
                    holder.root.layoutParams.height = 0
                    holder.root.visibility = View.GONE
                    Timber.d("[CHAT] Skipped one message that contained no username")
                } else {

                    holder.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                    holder.root.visibility = View.VISIBLE
                    holder.messageSelf.visibility = View.GONE
                    holder.messageThirdParty.visibility = View.VISIBLE
                    holder.cardViewMessageSelf.visibility = View.GONE
                    holder.cardViewMessageThirdParty.visibility = View.VISIBLE
                    holder.messageSystem.visibility = View.GONE
                    holder.sender.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    holder.sender.visibility = View.VISIBLE
                    holder.profilePicture.visibility = View.VISIBLE

                    val pictureUrl = message.image
                    holder.pictureUrl = pictureUrl

                    if (!pictureUrl.isNullOrEmpty()) {
                        holder.messagePhotoThirdParty.visibility = View.VISIBLE
                        holder.messagePhotoThirdParty.setImageURI(pictureUrl)
                    } else {
                        holder.messagePhotoThirdParty.visibility = View.GONE
                    }

                    holder.messagePhotoSelf.visibility = View.GONE

                    // Fills the profile container from the sender's record, replacing whatever
                    // avatar the recycled row showed.
                    message.groupsUser.setPictureOrInitials(holder.container)

                    holder.messageThirdParty.text = message.text

                    Timber.d("[CHAT] PictureURL: ${message.groupsUser?.picture}")

                    holder.sender.text = username
                }
            }
            catch (t: Throwable){
                Timber.e(t, "[CHAT] Error displaying a chat row")
                holder.root.visibility = View.GONE
            }
        }

        private fun setupSystemMessage(holder: ViewHolder, message: RealmMessage) {

            try {

                // A recycled row may have been collapsed by a skipped third-party message
                holder.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.root.visibility = View.VISIBLE
                holder.messageSelf.visibility = View.GONE
                holder.messageThirdParty.visibility = View.GONE
                holder.cardViewMessageSelf.visibility = View.GONE
                holder.cardViewMessageThirdParty.visibility = View.GONE
                holder.messageSystem.visibility = View.VISIBLE
                holder.sender.text = null
                holder.sender.visibility = View.GONE
                holder.profilePicture.visibility = View.GONE
                holder.profilePicture.setImageURI(null as? Uri, null)
                holder.messageSystem.text = message.text
                holder.messagePhotoThirdParty.visibility = View.GONE
                holder.messagePhotoSelf.visibility = View.GONE

                // A null isSystem counts as false.
                val isSystem: Boolean = message.isSystem ?: false
                // Only system messages whose text contains "is in" get the sent-message color.
                // Every other message shown here, including non-system ones, gets the RSVP color.
                if (isSystem && message.text.toString().contains("is in")) {
                    holder.messageSystem.setTextColor(ContextCompat.getColor(this.chatFragment.context, R.color.sent_message_background))
                } else {
                    holder.messageSystem.setTextColor(ContextCompat.getColor(this.chatFragment.context, R.color.chat_rsvp))
                }
            }
            catch (t: Throwable){
                Timber.e(t, "[CHAT] Error displaying a chat row")
                holder.root.visibility = View.GONE
            }
        }

        /**
         * Reads size from the shared SortedList on each call, so it changes as the view model adds
         * messages.
         */
        override fun getItemCount(): Int = this.messages.size()

    }

}
