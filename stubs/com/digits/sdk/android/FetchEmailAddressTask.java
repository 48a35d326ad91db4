// Stand-in for the Digits SDK (phone sign-in, not served): looks up a contact's first e-mail address
// in the contacts provider and hands it (or null) to the callback.
package com.digits.sdk.android;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

class FetchEmailAddressTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final FetchEmailAddressTaskCallback callback;

    FetchEmailAddressTask(Context context, FetchEmailAddressTaskCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... contactIds) {
        if (contactIds == null || contactIds.length == 0 || contactIds[0] == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contactIds[0]},
                null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onPostExecute(String emailAddress) {
        callback.success(emailAddress);
    }

    interface FetchEmailAddressTaskCallback {
        void success(String emailAddress);
    }
}
