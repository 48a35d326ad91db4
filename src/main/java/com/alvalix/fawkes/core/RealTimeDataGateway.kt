/*
 * Turns Pusher channel events into RxJava streams, one per numeric channel id. The first
 * subscription to an id registers a Pusher listener whose events go into a PublishSubject, and
 * that subject is cached so later callers share it. subscribeToMessageStream narrows the shared
 * stream to message-created events, parses each JSON payload with Gson and maps it to a
 * RealmMessage.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.chat.models.messages.Message
import com.alvalix.fawkes.models.RealmMessage
import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.channel.ChannelEventListener
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.subjects.PublishSubject
import timber.log.Timber
import javax.inject.Inject

/**
 * Notes about terminology:
 * An `event` is an API level thing of sending events across pusher.
 * Depending on the events, the RealTimeDataGateway publishes PublishSubject to its
 * subscribers.
 */
class RealTimeDataGateway @Inject constructor(private val pusher: Pusher, private val gson: Gson,
                                              private val modelMapper: ConnectModelMapper) {

    /**
     * Entries are only ever added, so each channel id is subscribed on Pusher at most once for the
     * life of this gateway.
     */
    private val subscribedChannels = mutableMapOf<Int, PublishSubject<PusherPayload>>()

    init {
        Timber.d("[DI] Init RealTimeDataGateway: $this")
    }

    @Synchronized
    fun connect() {
        Timber.d("[SYNC] Connecting Pusher")
        pusher.connect()
    }

    /**
     * Synchronized so that two threads asking for the same id cannot both miss the cache and
     * subscribe to Pusher twice.
     */
    @Synchronized
    private fun subscribeToChannel(channelId: Int, eventNames: Array<String>):
            Observable<PusherPayload> {

        var publishSubject = subscribedChannels[channelId]

        // Only the first caller's event names are bound: if id 7 was first set up for
        // message.created, a later call for member.added on 7 reuses that subject and never
        // receives member.added.
        if (publishSubject == null) {
            publishSubject = setupSubscriptionPublishSubject(channelId, eventNames)
            subscribedChannels.put(channelId, publishSubject)
        }

        return publishSubject.asObservable()
    }

    private fun setupSubscriptionPublishSubject(channelId: Int, eventNames: Array<String>):
            PublishSubject<PusherPayload> {

        Timber.d("[SYNC] Subscribing to Pusher channel: %s", channelId)

        val publishSubject = PublishSubject<PusherPayload>()

        // The Pusher channel name is the id in decimal, so id 42 subscribes to "42", with the
        // listener bound to each given event name.
        pusher.subscribe(channelId.toString(), object : ChannelEventListener {
            override fun onSubscriptionSucceeded(channelName: String) {
                Timber.d("[SYNC] onSubscriptionSucceeded: %s", channelName)
            }

            override fun onEvent(channelName: String, eventName: String, data: String) {
                Timber.d("[SYNC] Pusher event received. Channel: %s Name: %s, Data: %s",
                        channelName, eventName, data)
                if (channelName == channelId.toString()) {
                    Timber.d("[SYNC] Publishing a Pusher event through a subject.")
                    // A PublishSubject emits only to observers subscribed at that moment, so
                    // events that arrive before anyone subscribes are dropped.
                    publishSubject.onNext(PusherPayload(eventName, data))
                }
            }
        }, *eventNames)

        return publishSubject
    }

    /*
     * Subscription methods
     * Returns a hook to listen for new messages on the group's
     * channel, converted from the raw Pusher payload.
     */
    fun subscribeToMessageStream(groupId: Int): Observable<RealmMessage> {
        // The filter is needed because the cached subject may have been created with other event
        // names, and it passes every bound event through.
        return subscribeToChannel(groupId, arrayOf(EVENT_MESSAGE_CREATED))
                .filter { pusherPayload: PusherPayload -> pusherPayload.eventName == EVENT_MESSAGE_CREATED }
                .map { pusherPayload: PusherPayload ->
                    val message = gson.fromJson(pusherPayload.data, Message::class.java)
                    // If the JSON does not parse, Rx's map turns the Gson exception into onError,
                    // which ends this observer's stream.
                    return@map modelMapper.map(message)
                }
    }

    fun disconnect() {
        Timber.d("[SYNC] Disconnecting Pusher")
        pusher.disconnect()
        // TODO: shutdown existing publish subjects
    }

    /*
     * Name and raw data of a received Pusher event.
     */
    private class PusherPayload(var eventName: String, var data: String) {
        override fun toString(): String {
            return "PusherPayload{" +
                    "eventName='" + eventName + '\''.toString() +
                    ", data='" + data + '\''.toString() +
                    '}'.toString()
        }
    }

    companion object {

        /**
         * Event names as sent across Pusher; this class only uses EVENT_MESSAGE_CREATED.
         */
        val EVENT_MESSAGE_CREATED = "message.created"
        val EVENT_MEMBER_ADDED = "member.added"
        val EVENT_MEMBER_REMOVED = "member.removed"
        val EVENT_REAL_TIME_STARTED = "realtime.started"
        val EVENT_REAL_TIME_STOPPED = "realtime.stopped"
        val EVENT_REAL_TIME_EXPIRED = "realtime.expired"

        val EVENT_INVITE_ACCEPTED = "invite.accepted"
        val EVENT_INVITE_CREATED = "invite.created"
        val EVENT_INVITE_REMOVED = "invite.removed"
        val EVENT_CONNECTION_UPDATED = "connection.updated"
        val EVENT_NOTIFICATION_CREATED = "notification.created"
    }

}
