package com.alvalix.connectcom.sources.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads the phone's address book (names, phone numbers and e-mail addresses) and sends it to the
 * server as the PHONE source of the logged-in user.
 */
public final class AndroidContactsImporter {

    private AndroidContactsImporter() {
    }

    public static Observable<RegistrationResponse> importContacts(final Context context, final ConnectAPI connectAPI,
                                                                  final UserRepository userRepository) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return new Gson().toJson(readContacts(context));
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<RegistrationResponse>>() {
            @Override
            public Observable<RegistrationResponse> call(String contactsData) {
                LoggedInUser user = userRepository.getLoggedInUser();
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return connectAPI.postAndroidContactSources(user.getId(), user.getSessionToken(), deviceId,
                        Build.MODEL, contactsData);
            }
        });
    }

    static List<AndroidContact> readContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Map<String, AndroidContact.Builder> builders = new LinkedHashMap<>();
        Map<String, List<String>> phones = new LinkedHashMap<>();
        Map<String, List<String>> emails = new LinkedHashMap<>();
        Cursor names = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME},
                ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
        if (names != null) {
            try {
                while (names.moveToNext()) {
                    AndroidContact.Builder builder = new AndroidContact.Builder(context);
                    builder.setSourceId(names.getString(0));
                    builder.setFirstName(names.getString(1) == null ? "" : names.getString(1));
                    builder.setLastName(names.getString(2) == null ? "" : names.getString(2));
                    builders.put(names.getString(0), builder);
                }
            } finally {
                names.close();
            }
        }
        readValues(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER, phones);
        readValues(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS, emails);
        List<AndroidContact> contacts = new ArrayList<>();
        for (Map.Entry<String, AndroidContact.Builder> entry : builders.entrySet()) {
            AndroidContact.Builder builder = entry.getValue();
            if (phones.containsKey(entry.getKey())) {
                builder.setPhoneNumbers(phones.get(entry.getKey()));
            }
            if (emails.containsKey(entry.getKey())) {
                builder.setEmailAddresses(emails.get(entry.getKey()));
            }
            AndroidContact contact = builder.build();
            if (!contact.isEmpty()) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    private static void readValues(ContentResolver resolver, String mimeType, String column,
                                   Map<String, List<String>> into) {
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, column},
                ContactsContract.Data.MIMETYPE + " = ?", new String[]{mimeType}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                if (!into.containsKey(cursor.getString(0))) {
                    into.put(cursor.getString(0), new ArrayList<String>());
                }
                into.get(cursor.getString(0)).add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }
}
