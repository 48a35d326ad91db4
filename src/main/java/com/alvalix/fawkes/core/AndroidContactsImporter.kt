/*
 * Reads the device address book from the ContactsContract Data table and turns it into app models.
 * The private reader queries data rows for a selection clause, merges rows sharing a lookup key
 * into one AndroidContact, fills names, postal fields, photo, phones and emails by the row's mime
 * type, and drops contacts without a name or a phone. The two public methods pass that list
 * through ConnectModelMapper, one into RealmPerson values marked as local non-connect users, the
 * other into backend Contact values, and each keeps only entries that still have phone numbers.
 * The content query runs on the calling thread.
 */
package com.alvalix.fawkes.core

import android.content.Context
import android.provider.ContactsContract
import com.alvalix.fawkes.api.contacts.models.Contact
import com.alvalix.fawkes.models.AndroidContact
import com.alvalix.fawkes.models.PeopleSourceType
import com.alvalix.fawkes.models.RealmPerson
import com.alvalix.fawkes.utils.extensions.toRealmList
import timber.log.Timber

class AndroidContactsImporter(val context: Context,
                              val connectModelMapper: ConnectModelMapper) {

    /**
     * Numbers are filtered and deduplicated after mapping, so duplicates are judged by the mapped
     * phone model's equals, not by the raw strings read from the cursor.
     */
    @Suppress("ComplexMethod", "NestedBlockDepth")
    fun getLocalContactsBlocking(): List<RealmPerson> {
        val localContactsWithAllData = getLocalContactsWithAllDataBlocking(CLAUSE_CONTACTS_WITH_PHONE_NUMBER)
        return localContactsWithAllData
            // Map the set of phone numbers to a Realm set so we can keep checks for uniqueness
            .map {
                // apply changes the mapped person in place, and the same instance is what map
                // returns.
                connectModelMapper.map(it).apply {
                    sourceType = PeopleSourceType.LOCAL_NON_CONNECT_USER
                    phoneNumbers = phoneNumbers
                        // Drop numbers without a normalized form, then duplicates
                        .filter { !it.normalizedPhoneNumber.isNullOrEmpty() }
                        .toSet()
                        .toRealmList()
                }
            }
            // We can't add contacts with no phone numbers
            .filter { it.phoneNumbers.isNotEmpty() }
    }

    /**
     * Same rows as getLocalContactsBlocking, mapped to backend Contact models; contacts whose
     * mapped phone list is null or empty are dropped.
     */
    fun getLocalContactsAsBackendModelBlocking(): List<Contact> {
        return getLocalContactsWithAllDataBlocking(CLAUSE_CONTACTS_WITH_PHONE_NUMBER)
            .map(connectModelMapper::mapToBackendModel)
            .filter { it.phoneNumbers != null && it.phoneNumbers!!.isNotEmpty() }
    }

    @Suppress("ComplexMethod")
    private fun getLocalContactsWithAllDataBlocking(selectionClause: String): List<AndroidContact> {
        val androidContacts = HashMap<String, AndroidContact>()
        // The !! turns a null cursor into a NullPointerException instead of an empty result.
        val cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, selectionClause, null, null)!!
        try {
            while (cursor.moveToNext()) {
                // Each cursor row is one data item; e.g. a name row and two phone rows with the
                // same lookup key become one AndroidContact with two numbers.
                val mimetype = cursor.getString(MIME_TYPE_INDEX)
                val lookupKey = cursor.getString(LOOKUP_KEY_INDEX)
                // Reuse the contact already seen for this key, otherwise create one and register
                // it so later rows of the same contact land on it.
                val contact = androidContacts[lookupKey] ?: AndroidContact(lookupKey)
                if (!androidContacts.containsKey(lookupKey))
                    androidContacts[lookupKey] = contact

                // Every row carries all twelve projected columns, but the Data table stores each
                // kind in shared generic columns, so only the columns of the row's own mime type
                // are read.
                when {
                    mimetype == MIME_STRUCTURED_NAME -> {
                        contact.firstName = cursor.getString(GIVEN_NAME_INDEX)
                        contact.lastName = cursor.getString(FAMILY_NAME_INDEX)
                    }
                    mimetype == MIME_STRUCTURED_POSTAL -> {
                        contact.city = cursor.getString(CITY_INDEX)
                        contact.region = cursor.getString(REGION_INDEX)
                        contact.country = cursor.getString(COUNTRY_INDEX)
                        contact.postalCode = cursor.getString(POSTAL_CODE_INDEX)
                        contact.address = cursor.getString(ADDRESS_INDEX)
                    }
                    mimetype == MIME_PHOTO -> {
                        contact.photoUrl = cursor.getString(PHOTO_INDEX)
                    }
                    mimetype == MIME_PHONE -> {
                        // Phone and email rows append rather than replace, so raw repeats are kept
                        // at this stage.
                        contact.phoneNumbers.add(cursor.getString(PHONE_INDEX))
                    }
                    mimetype == MIME_EMAIL -> {
                        contact.emailAddresses.add(cursor.getString(EMAIL_INDEX))
                    }
                    else -> Timber.w("[CONTACTS] Unexpected mime type: $mimetype for contact $lookupKey")
                }
            }

        } finally {
            cursor?.close()
        }

        // A contact whose name row gives neither given nor family name, or that had only photo or
        // phone rows, is removed here, as is one with no phone rows.
        return androidContacts.values.toList()
                .also { contacts -> Timber.d("[CONTACTS] Read ${contacts.size} pre-processed contacts from the phone") }
                // Skip contacts with no name or no phone numbers
                .filterNot { (it.firstName == null && it.lastName == null) || it.phoneNumbers.isEmpty() }
    }

    companion object {

        /**
         * Each *_INDEX value is the position of its column in PROJECTION below.
         */
        private val MIME_TYPE_INDEX = 0
        private val MIME_TYPE = ContactsContract.Data.MIMETYPE
        private val MIME_STRUCTURED_NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        private val MIME_STRUCTURED_POSTAL = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
        private val MIME_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        private val MIME_EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        private val MIME_PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
        /**
         * Order matters: cursor reads go by the index constants, so inserting a column here shifts
         * every index after it.
         */
        private val PROJECTION = arrayOf(
            MIME_TYPE, ContactsContract.Data.LOOKUP_KEY, ContactsContract
                .CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract
                .CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.CommonDataKinds.StructuredPostal.CITY, ContactsContract
                .CommonDataKinds.StructuredPostal.REGION, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, ContactsContract
                .CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Email.ADDRESS,
            ContactsContract.CommonDataKinds.Photo.PHOTO_URI
        )

        private val LOOKUP_KEY_INDEX = 1
        private val GIVEN_NAME_INDEX = 2
        private val FAMILY_NAME_INDEX = 3
        private val CITY_INDEX = 4
        private val REGION_INDEX = 5
        private val COUNTRY_INDEX = 6
        private val POSTAL_CODE_INDEX = 7
        private val ADDRESS_INDEX = 8
        private val PHONE_INDEX = 9
        private val EMAIL_INDEX = 10
        private val PHOTO_INDEX = 11

        /**
         * Selects rows of all five handled kinds, so contacts read with it can also get postal
         * fields and emails.
         */
        val CLAUSE_ALL_CONTACTS = "$MIME_TYPE = '$MIME_STRUCTURED_NAME' OR " +
                "$MIME_TYPE = '$MIME_STRUCTURED_POSTAL' OR " +
                "$MIME_TYPE = '$MIME_PHONE' OR " +
                "$MIME_TYPE = '$MIME_EMAIL' OR " +
                "$MIME_TYPE = '$MIME_PHOTO'"

        /**
         * Used by both public methods; postal and email rows are not selected, so contacts read
         * with it never get postal fields or emails filled.
         */
        val CLAUSE_CONTACTS_WITH_PHONE_NUMBER = "$MIME_TYPE = '$MIME_STRUCTURED_NAME' OR " +
                "$MIME_TYPE = '$MIME_PHONE' OR " +
                "$MIME_TYPE = '$MIME_PHOTO'"
    }

}
