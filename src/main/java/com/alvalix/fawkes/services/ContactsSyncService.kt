/*
 * Syncs the phone's contacts with the backend in two phases, chosen by intent action, on the
 * IntentService worker thread. The upload phase turns local contacts into JSON, writes them to a
 * cache file and transfers that file under a per-user key. If the transfer succeeds, it sets an
 * exact alarm aimed at AlarmReceiver that carries the key and a retry count, the same extras
 * startInDownloadModeWakeful puts on a download intent. The download phase fetches matched
 * contacts, flags local contacts whose hashed numbers match, and replaces the stored people and
 * phone numbers in one Realm transaction. A failed download re-arms the alarm with a doubled delay
 * until the retry limit is passed.
 */
package com.alvalix.fawkes.services

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.content.WakefulBroadcastReceiver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3
import com.alvalix.fawkes.api.contacts.models.UploadContactsInput
import com.alvalix.fawkes.core.AndroidContactsImporter
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.RealmManager
import com.alvalix.fawkes.core.RequestCode
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.models.ContactsSearchResults
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.models.RealmPhoneNumber
import com.alvalix.fawkes.receivers.AlarmReceiver
import com.alvalix.fawkes.utils.extensions.TransferMode
import com.alvalix.fawkes.utils.extensions.md5Hash
import com.alvalix.fawkes.utils.extensions.transferBlocking
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/**
 * An IntentService handling:
 *   1) upload of the phone's contacts
 *   2) download of the matching contacts (scheduled after a successful upload)
 *   3) persisting them to the local Realm
 */
class ContactsSyncService : CoreIntentService(NAME) {

    companion object {
        /**
         * Passed to the superclass constructor, which IntentService uses to name its worker
         * thread; the private setter keeps other code from changing it.
         */
        var NAME: String = "ContactsService"
            private set

        /**
         * Starts the service without a wake lock, so the completeWakefulIntent call in the finally
         * block releases nothing for this intent.
         */
        fun startInUploadMode(context: Context) {
            val intent = Intent(context, ContactsSyncService::class.java)
            intent.action = Constants.ACTION_UPLOAD_CONTACTS
            context.startService(intent)
        }

        /**
         * startWakefulService holds a wake lock until onHandleIntentTimed releases it in its
         * finally block, so the device stays awake through the download.
         */
        fun startInDownloadModeWakeful(context: Context, s3FileKey: String, retryCount: Int) {
            val intent = Intent(context, ContactsSyncService::class.java)
            intent.action = Constants.ACTION_DOWNLOAD_CONTACTS
            intent.putExtra(Constants.EXTRA_S3_FILE_KEY, s3FileKey)
            intent.putExtra(Constants.EXTRA_RETRY_COUNT, retryCount)
            WakefulBroadcastReceiver.startWakefulService(context, intent)
        }

        /**
         * PendingIntent matching ignores extras, so this intent needs only the receiver, action
         * and request code to match the alarm set in scheduleDownloadServiceAlarm. That lets it
         * cancel the alarm without knowing the file key or retry count.
         */
        fun cancelScheduledRuns(context: Context) {
            (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { am ->
                val downloadIntent = Intent(context, AlarmReceiver::class.java).apply {
                    action = Constants.ACTION_DOWNLOAD_CONTACTS
                }
                val downloadPendingIntent = PendingIntent.getBroadcast(context, RequestCode.DOWNLOAD_CONTACTS, downloadIntent, 0)
                am.cancel(downloadPendingIntent)
            }
        }
    }

    @Inject internal lateinit var androidContactsImporter: AndroidContactsImporter
    @Inject internal lateinit var dataRepository: DataRepository
    @Inject internal lateinit var gson: Gson
    @Inject internal lateinit var pushChannelManager: PushChannelManager
    @Inject internal lateinit var realmManager: RealmManager
    @Inject internal lateinit var s3client: AmazonS3
    @Inject internal lateinit var transferUtility: TransferUtility
    @Inject internal lateinit var userSessionManager: UserSessionManager

    /**
     * This is the delay for retry 0, in milliseconds; each retry shifts it left by one, which
     * doubles it.
     */
    private val SERVICE_DELAY_TIME = 4000 // 4 seconds base
    /**
     * Retries 0 through 7 are scheduled; a request for retry 8 is dropped. With the delay doubling
     * each time, the last delay is 4000 shl 7 = 512000 ms, about 8.5 minutes.
     */
    private val SERVICE_MAX_RETRY_COUNT = 7
    /**
     * Passed to every transferBlocking call so the upload shares one monitor object for this
     * service instance.
     */
    private val lock = Object()

    override fun onDependencyInjection(appComponent: BoilerplateComponent) {
        appComponent.inject(this)
    }

    /**
     * Every Throwable is caught and logged here, so a failing action never reaches IntentService.
     * The finally block still runs after the early permission return, so a wakeful intent's wake
     * lock is released on every path.
     */
    override fun onHandleIntentTimed(intent: Intent?) {
        try {
            Timber.d("[CONTACTS] Starting service with intent: $intent")

            // We use a runtime permission (read_contacts) here, so if it's not granted,
            // there's nothing this service could do for the user:
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                return
            }

            // A null intent or an unknown action falls through to the else branch and is only
            // logged.
            when (intent?.action) {
                Constants.ACTION_DOWNLOAD_CONTACTS -> handleDownloadAction(intent)
                Constants.ACTION_UPLOAD_CONTACTS -> handleUploadAction()
                else -> Timber.e("[CONTACTS] Can't handle this action: ${intent?.action}")
            }

            Timber.d("[CONTACTS] Finished handling this intent: $intent. Bye...")
        } catch (t: Throwable) {
            Timber.e(t, "[CONTACTS] Error handling an intent")
        } finally {
            if (intent != null) {
                val result = WakefulBroadcastReceiver.completeWakefulIntent(intent)
                Timber.d("[CONTACTS] Released a held wake lock: $result")
            }
        }
    }

    private fun handleUploadAction() {
        // Read the local contacts as backend models
        val androidContacts = androidContactsImporter.getLocalContactsAsBackendModelBlocking()

        // Serialize found contacts as `UploadContactsInput`
        val uploadContactsInput = UploadContactsInput(androidContacts)

        Timber.d("[CONTACTS] Uploading ${uploadContactsInput.contacts?.size} contacts to the backend")

        // The user id and the GCM token both go into the object key, so each user and device
        // writes to its own path.
        val userId = userSessionManager.personsApiId
        val gcmToken: String = userSessionManager.gcmToken ?: throw IllegalArgumentException("Required value was null.")

        // With userId 42 the key becomes "data/42/" + prefix + token + ".json". The upload alone
        // builds this key, and a successful upload hands it to the download alarm.
        val fileName = Constants.PREFIX_CONTACTS_FILENAME + gcmToken + EXTENSION_JSON
        val key = DATA_DIRECTORY + "/" + userId + "/" + fileName

        val serializedJson = gson.toJson(uploadContactsInput)
        val temporaryFile = writeToTemporaryFile(serializedJson, fileName)
        // Its Boolean result alone decides whether a download is scheduled; on false no retry is
        // set for the upload.
        val success = transferUtility.transferBlocking(lock, "input-contacts-prod-example", key, temporaryFile, TransferMode.UPLOAD)

        if (success) {
            // Schedule the download of the matching contacts
            scheduleDownloadServiceAlarm(key, 0)
        }

        // The cache file is deleted whether or not the upload succeeded, so failed uploads leave
        // no copy behind.
        val deleted = temporaryFile.delete()

        if (!deleted) {
            Timber.e("[CONTACTS] Couldn't delete this file: $temporaryFile")
        }

        Timber.d("[CONTACTS] Contact upload completed. Bye...")
    }



    // Downloads the contacts matched by the backend; on failure the download is rescheduled with the next retry count
    private fun handleDownloadAction(intent: Intent?) {
        // getIntExtra falls back to -1 when the retry extra is missing, so the check below turns a
        // missing extra into an IllegalArgumentException. onHandleIntentTimed catches and logs it,
        // and no retry is scheduled.
        val s3FileKey: String = intent?.getStringExtra(Constants.EXTRA_S3_FILE_KEY) ?: throw IllegalArgumentException("fileName was null")
        val retryCount: Int = intent?.getIntExtra(Constants.EXTRA_RETRY_COUNT, -1) ?: throw IllegalArgumentException("Required value was null.")
        if (retryCount < 0) throw IllegalArgumentException("retryCount can't be null or negative")
        // Any failure inside this try re-arms the alarm with retryCount + 1, including a null
        // search result (through the !! below) and Realm errors.
        try {
            val downloadedContacts = dataRepository.searchContactsBlocking(null, true, false, false)
            Timber.d("[CONTACTS] Contacts: $downloadedContacts")

            // Feed downloaded contacts data into the local connect users realm
            processDownloadedContacts(downloadedContacts!!)
            Timber.d("[CONTACTS] Contacts downloaded and processed.")
        } catch(t: Throwable) {
            scheduleDownloadServiceAlarm(s3FileKey, retryCount + 1)
        }
    }


    /**
     * The match runs through four nested loops: server friends, their numbers, local contacts and
     * their numbers. When a hash matches, the local number is flagged and the contact takes the
     * friend's id and relationship. If several friends match the same contact, the last one wins.
     */
    private fun processDownloadedContacts(downloadedContacts: ContactsSearchResults) {
        Timber.d("[CONTACTS] Processing this set of downloaded contacts: $downloadedContacts]")

        // Load the local contacts:
        val localContacts = androidContactsImporter.getLocalContactsBlocking()

        // Cross-reference Android contacts and contacts the server matched (by hashed phone number):
        downloadedContacts.friends.forEach { connectUser ->
            connectUser.phoneNumbers.forEach { connectUserPhoneNumber ->
                localContacts.forEach { localContact ->
                    localContact.phoneNumbers.forEach { phoneNumber ->
                        val hashedPhoneNumber = phoneNumber.normalizedPhoneNumber?.md5Hash()
                        if (hashedPhoneNumber == connectUserPhoneNumber.hashedPhoneNumber) {
                            phoneNumber.registered = true
                            localContact.apply {
                                id = connectUser.id
                                relationship = connectUser.relationship
                            }
                            Timber.d("[CONTACTS] Found a local match for: ${localContact.name}")
                        }
                        // Raise the registered flag at person level:
                        localContact.registered = if (!localContact.registered) phoneNumber.registered == true else true
                    }
                }
            }
        }

        // Replace the stored contacts in a single transaction:
        realmManager.executeWithLocalRealmTransaction { realm ->
            realm.delete(RealmPerson::class.java)
            // Both tables are cleared before the insert, so the store then holds exactly the
            // current local contacts, matched or not.
            realm.delete(RealmPhoneNumber::class.java)
            realm.insertOrUpdate(localContacts)
        }

        Timber.d("[CONTACTS] Local connect users were updated...")
    }

    private fun writeToTemporaryFile(content: String, fileName: String) : File {
        if (fileName.isEmpty()) throw IllegalArgumentException("fileName can't be empty")
        // createTempFile uses fileName only as a prefix and adds random digits and a ".tmp"
        // suffix, so the local file name differs from the remote key. A prefix shorter than three
        // characters makes it throw.
        return File.createTempFile(fileName, null, cacheDir).apply {
            writeText(content)
        }
    }

    // Sets an exact alarm that starts the contacts download, with exponential backoff per retry.
    private fun scheduleDownloadServiceAlarm(s3FileKey: String, retryCount: Int) {
        // FLAG_CANCEL_CURRENT below replaces any pending download alarm, so only the latest key
        // and retry count stay armed.
        if (s3FileKey.isEmpty()) throw IllegalArgumentException("s3FileKey can't be empty")
        if (retryCount < 0) throw IllegalArgumentException("retryCount can't be null or negative")
        if (retryCount > SERVICE_MAX_RETRY_COUNT) {
            Timber.e("[CONTACTS] Giving up after $retryCount attempts.")
            return
        }
        (getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
            val intent = Intent(this, AlarmReceiver::class.java).apply {
                action = Constants.ACTION_DOWNLOAD_CONTACTS
                putExtra(Constants.EXTRA_S3_FILE_KEY, s3FileKey)
                putExtra(Constants.EXTRA_RETRY_COUNT, retryCount)
            }
            val pendingIntent = PendingIntent.getBroadcast(this, RequestCode.DOWNLOAD_CONTACTS, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            // For example, retry 0 waits 4000 ms, retry 3 waits 32000 ms and retry 7 waits 512000
            // ms, counted from elapsedRealtime so that clock changes don't shift it.
            val interval = SERVICE_DELAY_TIME.shl(retryCount) // Exponential backoff
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent)
            Timber.d("[CONTACTS] Scheduled contacts download service to run in ${SERVICE_DELAY_TIME/1000} seconds with this file key $s3FileKey")
        }
    }

    /**
     * Used with DATA_DIRECTORY to build the upload key in handleUploadAction.
     */
    val EXTENSION_JSON = ".json"
    val DATA_DIRECTORY = "data"
}
