/*
 * Pushes chat messages stored locally as unsynced to the backend, then saves back into local
 * storage any that still did not go through. The synchronized entry point and the isSyncing flag
 * keep a second call from starting while one is in flight. The flag is cleared only in the
 * subscriber's onNext or onError. Control flows from an async transaction that copies and clears
 * the unsynced rows, to one post per copy, to a zip that reports whether every copy received a
 * matching reply.
 */
package com.alvalix.fawkes.core

import com.alvalix.fawkes.api.chat.models.messages.MessagesPOSTResponse
import com.alvalix.fawkes.models.RealmMessage
import com.alvalix.fawkes.utils.extensions.executeOnBackground
import com.alvalix.fawkes.utils.extensions.subscribeWithNamedParams

import javax.inject.Inject
import javax.inject.Singleton

import rx.Observable
import rx.functions.Func1

import timber.log.Timber

@Singleton
class DataSyncer @Inject constructor(
  val  offlineStore: OfflineStore,
  val  onlineStore: OnlineStore
) {
  /**
   * Set before the transaction starts and reset in both subscriber callbacks. If neither callback
   * runs, later calls only log and return.
   */
  private var isSyncing: Boolean = false

  @Synchronized
  fun syncMessageLocalData() {
    if (!isSyncing) {
      isSyncing = true

      var unsyncedMessages: List<RealmMessage> = ArrayList<RealmMessage>()

      offlineStore
        .executeTransactionAsync(
          {
              realm ->
            val messagesThatCouldNotBeSynced = realm.where(RealmMessage::class.java)
                    .equalTo(RealmMessage.FIELD_IS_SYNCED, false)
                    .findAll()

            // Copies are taken before the results are cleared below. The outer variable is
            // reassigned here and read by every later stage.
            unsyncedMessages = messagesThatCouldNotBeSynced.map({ message -> message.clone() })
            Timber.d("[SYNC] About to sync " + unsyncedMessages.size + " messages")

            messagesThatCouldNotBeSynced.clear()
          })
          .flatMap<Boolean>(Func1<Boolean, Observable<out Boolean>>
          {
              transactionExecutionSucceeded ->
            // Zipping an empty list would complete without emitting, so isSyncing would never be reset
            if (!transactionExecutionSucceeded || unsyncedMessages.isEmpty()) {
              Observable.just(false)
            } else {
              val messageObservables = unsyncedMessages.map {
                  message ->
                Timber.d("[SYNC] Mapping a message to an observable")

                var observable = onlineStore.postMessage(message).executeOnBackground()

                // A failed post yields an empty RealmMessage instead of an error. One failure
                // therefore does not abort the zip, and the other posts still count.
                observable = observable.onErrorReturn(Func1<Throwable, RealmMessage>
                {
                  Timber.d("[SYNC] There was an error posting the message")
                  RealmMessage()
                })

                observable.map( Func1<RealmMessage?, RealmMessage?>
                {
                  backendMessage ->
                    Timber.d("[SYNC] A message was posted: $message")

                    if (backendMessage != null) {
                      for (unsyncedMessage in unsyncedMessages) {
                        Timber.d(
                                "[SYNC] Before, message "
                                        + unsyncedMessage
                                        + " was synced: " + unsyncedMessage.isSynced
                        )

                        // A copy is marked synced only when it equals the reply. A reply that
                        // matches no copy leaves every copy's flag unchanged.
                        if (backendMessage == unsyncedMessage) {
                          unsyncedMessage.isSynced = true
                        }
                      }
                      Timber.d(
                              "[SYNC] After, message "
                                      + message
                                      + " was synced: " + message.isSynced
                      )
                    }

                    backendMessage
                })
              }

              // With three copies where only two replies match, the zip emits false, and onNext
              // later saves the one unmatched copy back.
              Observable.zip(
                messageObservables,
                { messageResponses ->
                  messageResponses.size == unsyncedMessages.size && unsyncedMessages.all { unsyncedMessage ->
                    unsyncedMessage.isSynced
                  }
                })
            }
          })
          .subscribeWithNamedParams(
          onError = {
            Timber.e("[SYNC] There was an error while syncing local messages: $it")

            isSyncing = false
          },
          onNext = { messagesWereSuccessfulllySynced ->
            Timber.d("[SYNC] All messages were successfully synced: $messagesWereSuccessfulllySynced")

            val messagesThatCouldNotBeSynced = unsyncedMessages.filter {
              !it.isSynced }

            Timber.d("[SYNC] " + messagesThatCouldNotBeSynced.size + " messages could not be synced")

            for (messageToSaveLocally in messagesThatCouldNotBeSynced) {
              Timber.d("[SYNC] Putting this message back into local storage: $messageToSaveLocally}")

              offlineStore.save(messageToSaveLocally)
            }

            isSyncing = false
          }
          )
    } else {
      Timber.d("[SYNC] A previous syncing operation was still running")
    }
  }
}
