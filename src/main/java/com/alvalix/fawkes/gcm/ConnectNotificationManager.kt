/*
 * Builds and posts system notifications for push payloads, grouping them per event.
 * showNotification reads the payload's path and type and picks a builder by NotificationType. Each
 * builder gets a stable notification id for the event id parsed from the path, so a later push for
 * the same event replaces the earlier notification. Chat and detail-change builders also keep a
 * per-event list of texts that grows with each push and is shown as an inbox;
 * resetNotificationStack empties that state. The id maps and lists are shared mutable state
 * guarded by the instance lock.
 */
package com.alvalix.fawkes.gcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.NotificationCompat

import com.alvalix.fawkes.R
import com.alvalix.fawkes.activities.MainActivity
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.receivers.NotificationDeletedReceiver

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class ConnectNotificationManager @Inject constructor(val notificationManager: NotificationManager) {

    /**
     * Shared by every UNKNOWN-type notification, so each new one replaces the previous one.
     */
    private val NOTIFICATION_ID_DEFAULT = 1

    private val ENTITY_NAME_MESSAGES = "messages"
    private val ENTITY_NAME_UPDATES = "updates"

    // Each notification kind draws its ids from its own range so they never collide
    private val NOTIFICATION_ID_EVENT_CHAT_MESSAGES_ITERATOR = (2..10000)
        .iterator()
    private val NOTIFICATION_ID_EVENT_DETAIL_CHANGES_ITERATOR = (10001..20000)
        .iterator()
    private val NOTIFICATION_ID_EVENT_INVITE_ITERATOR = (20001..30000)
        .iterator()

    /**
     * Event id to (notification id, texts shown so far); entries persist for the life of this
     * singleton.
     */
    private val eventChatMessages = HashMap<Int, Pair<Int, MutableList<String>>>()
    private val eventDetailChanges = HashMap<Int, Pair<Int, MutableList<String>>>()
    /**
     * Event id to notification id only, since invite notifications show just the latest text.
     */
    private val eventInviteChanges = HashMap<Int, Int>()

    private val REQUEST_CODE = 100
    /**
     * Distinct from REQUEST_CODE, so the delete broadcast and the content activity intent are
     * separate PendingIntents.
     */
    private val REQUEST_CODE_NOTIFICATION_DELETED = 4

    /**
     * Entry point: builds and posts one notification. Any failure, such as a missing path, text or
     * parseable id, is logged and nothing is shown.
     */
    fun showNotification(context: Context, pushMessageData: HashMap<String, Any>) {
        try {
            val (notification, id) = buildNotification(context, pushMessageData)
            // Deleting the notification has NotificationDeletedReceiver reset its stack.
            notification.deleteIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_NOTIFICATION_DELETED,
                buildContentIntent(context, pushMessageData).setClass(context, NotificationDeletedReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            Timber.d("[GCM] Displaying notification with id: $id")
            notificationManager.notify(id, notification)
        } catch (t: Throwable) {
            Timber.e(t, "[GCM] Exception while trying to display a push notification\n - the exception is:\n $t\n - and the push notification contained this payload:\n $pushMessageData")
        }
    }

    /**
     * Assigns a notification id on the first push for an event id and returns the same pair after
     * that. For example, event 42 first gets 2, event 7 then gets 3, and another message for 42
     * reuses 2 with its existing list.
     */
    @Synchronized
    private fun getEventChatMessagesDataPair(id: Int): Pair<Int, MutableList<String>> {
        // Checked on every call, including for event ids that already have an entry.
        if (!NOTIFICATION_ID_EVENT_CHAT_MESSAGES_ITERATOR.hasNext()) {
            throw IllegalStateException("Notification ID sequence exhausted")
        }
        return eventChatMessages.getOrPut(id) {
            Pair(NOTIFICATION_ID_EVENT_CHAT_MESSAGES_ITERATOR.nextInt(), mutableListOf())
        }
    }

    @Synchronized
    private fun getEventDetailsChangesDataPair(id: Int): Pair<Int, MutableList<String>> {
        if (!NOTIFICATION_ID_EVENT_DETAIL_CHANGES_ITERATOR.hasNext()) {
            throw IllegalStateException("Notification ID sequence exhausted")
        }
        return eventDetailChanges.getOrPut(id) {
            Pair(NOTIFICATION_ID_EVENT_DETAIL_CHANGES_ITERATOR.nextInt(), mutableListOf())
        }
    }

    /**
     * Same scheme as the chat lookup, drawing from 20001..30000 and storing no text list.
     */
    @Synchronized
    private fun getEventInviteNotificationId(id: Int): Int {
        if (!NOTIFICATION_ID_EVENT_INVITE_ITERATOR.hasNext()) {
            throw IllegalStateException("Notification ID sequence exhausted")
        }
        return eventInviteChanges.getOrPut(id) {
            NOTIFICATION_ID_EVENT_INVITE_ITERATOR.nextInt()
        }
    }

    /**
     * Returns the notification together with the id it must be posted under, so the caller can
     * replace the earlier one for the same event.
     */
    private fun buildNotification(context: Context, pushMessageData: HashMap<String, Any>): Pair<Notification, Int> {
        // Fails early, because every builder and the content intent depend on the path.
        if ((pushMessageData[PushPayloadField.PATH] as? String).isNullOrEmpty()) {
            throw IllegalArgumentException("path was null")
        }
        val messageType = NotificationType.fromBackendType(pushMessageData[PushPayloadField.TYPE] as? String)
        Timber.d("[GCM] Message type is: ${messageType.backendType}")
        // Built before dispatch, so a path problem in the intent aborts before any per-event state
        // changes.
        val pendingIntent = buildPendingIntent(context, pushMessageData)
        return when (messageType) {
            NotificationType.MESSAGE_CREATED -> buildEventChatNotification(
                context,
                pendingIntent,
                pushMessageData
            )
            NotificationType.MEMBER_ADDED, NotificationType.MEMBER_REMOVED -> buildEventInviteNotification(
                context,
                pendingIntent,
                pushMessageData
            )
            NotificationType.INVITE_CHANGED, NotificationType.WHAT_CHANGED,
            NotificationType.WHEN_CHANGED, NotificationType.WHERE_CHANGED -> buildEventDetailsChangedNotification(
                context,
                pendingIntent,
                pushMessageData
            )
            NotificationType.UNKNOWN -> buildDefaultNotification(context, pendingIntent, pushMessageData)
        }
    }

    /**
     * Posted under the fixed default id with no auto-cancel, so it stays after being tapped.
     */
    private fun buildDefaultNotification(
        context: Context,
        pendingIntent: PendingIntent,
        pushMessageData: HashMap<String, Any>
    ): Pair<Notification, Int> {
        val title = buildTitle(context, pushMessageData)
        val notificationText = pushMessageData[PushPayloadField.NOTIFICATION_TEXT] as? String ?: ""
        val id = NOTIFICATION_ID_DEFAULT
        val notification = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.icon_connect_notification)
            .setContentTitle(title)
            .setContentText(notificationText)
            .setContentIntent(pendingIntent)
            .build()
        return Pair(notification, id)
    }

    /**
     * Not stacked: each push replaces the event's invite notification with the newest text.
     */
    private fun buildEventInviteNotification(
        context: Context,
        pendingIntent: PendingIntent,
        pushMessageData: HashMap<String, Any>
    ): Pair<Notification, Int> {
        val path = pushMessageData[PushPayloadField.PATH] as? String
            ?: throw IllegalArgumentException("path was null")
        val notificationId = getEventInviteNotificationId(
            parseId(path)
                ?: throw IllegalArgumentException("Required value was null.")
        )
        val messageContent = pushMessageData[PushPayloadField.NOTIFICATION_TEXT] as? String
            ?: throw IllegalArgumentException("message content was null")
        val title = buildTitle(context, pushMessageData)
        val notification = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.icon_connect_notification)
            .setContentTitle(title)
            .setContentText(messageContent)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        return Pair(notification, notificationId)
    }

    private fun buildEventChatNotification(
        context: Context,
        pendingIntent: PendingIntent,
        pushMessageData: HashMap<String, Any>
    ): Pair<Notification, Int> {
        val path = pushMessageData[PushPayloadField.PATH] as? String
            ?: throw IllegalArgumentException("path was null")
        val (notificationId, messages) = getEventChatMessagesDataPair(
            parseId(path)
                ?: throw IllegalArgumentException("Required value was null.")
        )
        return buildBaseNotification(
            context,
            messages,
            notificationId,
            pendingIntent,
            pushMessageData,
            ENTITY_NAME_MESSAGES
        )
    }

    private fun buildEventDetailsChangedNotification(
        context: Context,
        pendingIntent: PendingIntent,
        pushMessageData: HashMap<String, Any>
    ): Pair<Notification, Int> {
        val path = pushMessageData[PushPayloadField.PATH] as? String
            ?: throw IllegalArgumentException("path was null")
        val (notificationId, messages) = getEventDetailsChangesDataPair(
            parseId(path)
                ?: throw IllegalArgumentException("Required value was null.")
        )
        return buildBaseNotification(
            context,
            messages,
            notificationId,
            pendingIntent,
            pushMessageData,
            ENTITY_NAME_UPDATES
        )
    }

    /**
     * Appends the new text to the event's list and renders all texts collected so far. For
     * example, with two earlier messages and this one, the inbox shows three lines and the
     * collapsed text reads "You have 3 messages".
     */
    private fun buildBaseNotification(
        context: Context,
        messages: MutableList<String>,
        notificationId: Int,
        pendingIntent: PendingIntent,
        pushMessageData: HashMap<String, Any>,
        updatedEntityName: String
    ): Pair<Notification, Int> {
        val messageContent = pushMessageData[PushPayloadField.NOTIFICATION_TEXT] as? String
            ?: throw IllegalArgumentException("message content was null")
        val title = buildTitle(context, pushMessageData)
        val inboxStyle = NotificationCompat.InboxStyle()
        // Locks the same monitor as the @Synchronized methods, so resetNotificationStack cannot
        // clear the list between the add and the rendering.
        val summary: String = synchronized(this) {
            messages.add(messageContent)
            inboxStyle.setBigContentTitle(title)
            messages.forEach { inboxStyle.addLine(it) }
            // The list is non-empty here because of the add above, so messages[0] is the single
            // text.
            if (messages.size > 1) "You have ${messages.size} $updatedEntityName" else messages[0]
        }
        val soundFileUri = buildSoundFileUri(context)
        val builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.icon_connect_notification)
            .setStyle(inboxStyle)
            .setContentTitle(title)
            .setContentText(summary)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        // If the sound URI cannot be built, the notification is posted without a custom sound.
        if (soundFileUri != null) builder.setSound(soundFileUri)
        val notification = builder.build()
        return Pair(notification, notificationId)
    }

    private fun buildSoundFileUri(context: Context): Uri? {
        return try {
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + R.raw.notification)
        } catch (t: Throwable) {
            Timber.e(t, "[GCM] Error parsing the Uri for the notification sound. No sound will be added")
            null
        }
    }

    // The event id is the third "/"-separated segment of the path
    private fun parseId(path: String): Int? {
        return try {
            (path.split("/").getOrNull(2)?.toInt()).also {
                Timber.d("[GCM] Parsed this id: $it")
            }
        } catch (t: Throwable) {
            Timber.e(t, "[GCM] Error extracting the id from this path: ${path}")
            null
        }
    }

    private fun buildTitle(context: Context, pushMessageData: HashMap<String, Any>): String {
        // Falls back to the app's default title when the payload has no string title.
        return (pushMessageData[PushPayloadField.TITLE] as? String
                ?: context.getString(R.string.push_notification_title_default))
    }

    /**
     * Every content intent uses the same request code. With FLAG_UPDATE_CURRENT, two notifications
     * whose intents have the same action and URI share one PendingIntent, and its extras are
     * overwritten by the newest push.
     */
    private fun buildPendingIntent(context: Context, pushMessageData: HashMap<String, Any>): PendingIntent {
        val intent = buildContentIntent(context, pushMessageData)
        return PendingIntent.getActivity(
            context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Also used for the delete intent, which swaps the target class, so the receiver gets the same
     * event id and type extras as the activity.
     */
    private fun buildContentIntent(context: Context, pushMessageData: HashMap<String, Any>): Intent {
        val intent = Intent(context, MainActivity::class.java)
        val path = pushMessageData[PushPayloadField.PATH] as? String
            ?: throw IllegalArgumentException("path is null")
        val eventId = parseId(path)
        val messageType = NotificationType.fromBackendType(pushMessageData[PushPayloadField.TYPE] as? String)
        Timber.d("[GCM] The GCM message contained a deeplink: $path")
        // The raw payload path becomes the deep-link URI under the app's scheme.
        val uri =
            Uri.parse("${Constants.DEEP_LINK_SCHEME}${Constants.DEEP_LINK_SCHEME_DELIMITER}$path")
        Timber.d("[GCM] Setting this URI as the intent data: $uri")
        intent.data = uri
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP brings an
        // existing MainActivity to the front instead of stacking another copy.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = messageType.action
        // eventId may be null when the path has no numeric third segment.
        intent.putExtra(Constants.EXTRA_EVENT_ID, eventId)
        intent.putExtra(Constants.EXTRA_NOTIFICATION_TYPE, messageType.backendType)
        return intent
    }

    /**
     * For chat and detail types, only the text list is cleared: the id mapping stays, so the next
     * push for that event reuses its notification id and starts a fresh inbox. For invites, the
     * mapping is removed, so the next invite for the event draws a new id.
     */
    @Synchronized
    fun resetNotificationStack(notificationType: NotificationType, eventId: Int) {
        Timber.d("[GCM] Resetting notification stack for notification type: $notificationType and eventId: $eventId")
        when (notificationType) {
            // A missing entry (for example, an event never seen since start-up) is ignored through
            // the safe calls.
            NotificationType.MESSAGE_CREATED -> eventChatMessages[eventId]?.second?.clear()
            NotificationType.MEMBER_ADDED, NotificationType.MEMBER_REMOVED -> {
                eventInviteChanges.remove(eventId)
            }
            NotificationType.INVITE_CHANGED, NotificationType.WHAT_CHANGED,
            NotificationType.WHEN_CHANGED, NotificationType.WHERE_CHANGED -> {
                eventDetailChanges[eventId]?.second?.clear()
            }
            // The default notification keeps no per-event state, so there is nothing to reset.
            NotificationType.UNKNOWN -> {
            }
        }
    }
}
