/*
 * Loads phone contacts on a background thread using two queries: one for numbers belonging to the
 * given in-app users, and one for all other numbers. Both results are wrapped in a
 * DigitsContactsCursor together with the user and invite lists. The lifecycle overrides keep a
 * single current result in mCursor and close any cursor that is replaced, canceled or reset. They
 * also register a ForceLoadContentObserver on each cursor so that data changes trigger a reload.
 * Values passed to the setters are used from the next load. On API 16 and later, loadInBackground
 * and cancelLoadInBackground share a CancellationSignal under the loader's lock.
 */
package com.digits.sdk.android;

import android.annotation.SuppressLint;
import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.digits.sdk.android.models.DigitsUser;
import com.digits.sdk.android.models.Invite;

import java.util.ArrayList;
import java.util.List;

public class DigitsContactsCursorLoader extends AsyncTaskLoader<DigitsContactsCursor> {
    /**
     * DigitsContactsCursor finds the name, number and photo columns by searching this array.
     */
    @SuppressLint("InlinedApi")
    static final String[] PROJECTION =
            new String[]{
                    Phone._ID,
                    Phone.CONTACT_ID,
                    DigitsContactsCursor.NAME_FIELD,
                    DigitsContactsCursor.PHONE_NUMBER_FIELD,
                    Phone.PHOTO_THUMBNAIL_URI,
            };

    // Visible contacts with a name and a phone number, excluding WhatsApp-synced entries
    static final String SELECTION = DigitsContactsCursor.NAME_FIELD +
            "<>'' AND " + Phone.IN_VISIBLE_GROUP + "=1 AND " +
            DigitsContactsCursor.PHONE_NUMBER_FIELD + "<>'' AND " +
            "(account_type is null OR account_type <> 'com.whatsapp')";

    /**
     * One observer is shared by both cursors, so a change behind either of them forces a reload.
     */
    final Loader.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();

    Uri mUri;
    String[] mProjection;
    String mSelection;
    String[] mSelectionArgs;
    String mSortOrder;

    /**
     * May be null, in which case it is treated as no users: zero placeholders and no extra
     * arguments.
     */
    List<DigitsUser> mInappUsers;

    /**
     * Set only through setInvites. When null, the cursor gets an empty invites map.
     */
    List<Invite> mInvites;
    DigitsContactsCursor mCursor;
    CancellationSignal mCancellationSignal;

    public DigitsContactsCursorLoader(final Context context, final Uri uri,
            final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder,
            final List<DigitsUser> inappUsers) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        mInappUsers = inappUsers;
    }

    /**
     * Default setup: every phone row matching SELECTION, no extra selection arguments, sorted by
     * display name, and no in-app users yet.
     */
    public DigitsContactsCursorLoader(final Context context) {
        this(context,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, SELECTION, new String[0],
                DigitsContactsCursor.NAME_FIELD,
                null);
    }

    @Override
    public DigitsContactsCursor loadInBackground() {
        final Cursor inAppUserCursor;
        final Cursor outOfAppUsersCursor;

        // The cancel check and the creation of the signal share the lock that
        // cancelLoadInBackground takes. A cancel therefore either throws here or reaches the
        // signal used by the queries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            synchronized (this) {
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                mCancellationSignal = new CancellationSignal();
            }
        }
        // Worked example: with 3 users the clauses become "IN ( ?,?,? )" and "NOT IN ( ?,?,? )".
        // With no users the list inside the brackets is empty.
        final int inappUsersCount = mInappUsers == null ? 0 : mInappUsers.size();
        final String inAppUserSelectionString = mSelection + " AND " +
                DigitsContactsCursor.PHONE_NUMBER_FIELD + " IN ( " +
                makePlaceholders(inappUsersCount) + " )";
        final String outOfAppUserSelectionString = mSelection + " AND " +
                DigitsContactsCursor.PHONE_NUMBER_FIELD + " NOT IN ( " +
                makePlaceholders(inappUsersCount) + " )";
        // Both queries receive the same arguments: the base arguments first, then one number per
        // user. Both strings add inappUsersCount placeholders, so the counts line up. For example,
        // no base arguments and users [a, b] give [a, b].
        final String[] selectionArgs = concat(mSelectionArgs, getPhoneNumbersForDigitsUsers());
        try {
            final ContentResolver contentResolver = getContext().getContentResolver();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                inAppUserCursor = contentResolver.query(mUri,
                        mProjection, inAppUserSelectionString, selectionArgs, mSortOrder,
                        mCancellationSignal);
                // If the second query throws, the first cursor is closed so it does not leak.
                try {
                    outOfAppUsersCursor = contentResolver.query(mUri,
                            mProjection, outOfAppUserSelectionString, selectionArgs, mSortOrder,
                            mCancellationSignal);
                } catch (RuntimeException ex) {
                    if (inAppUserCursor != null) {
                        inAppUserCursor.close();
                    }
                    throw ex;
                }
            } else {
                inAppUserCursor = contentResolver.query(mUri,
                        mProjection, inAppUserSelectionString, selectionArgs, mSortOrder);
                try {
                    outOfAppUsersCursor = contentResolver.query(mUri,
                            mProjection, outOfAppUserSelectionString, selectionArgs, mSortOrder);
                } catch (RuntimeException ex) {
                    if (inAppUserCursor != null) {
                        inAppUserCursor.close();
                    }
                    throw ex;
                }
            }
            // getCount makes the cursor run and count its rows here on the background thread. If
            // that fails, both cursors are closed before the exception is rethrown.
            if (inAppUserCursor != null) {
                try {
                    inAppUserCursor.registerContentObserver(mObserver);
                    inAppUserCursor.getCount();
                } catch (RuntimeException ex) {
                    inAppUserCursor.close();
                    if (outOfAppUsersCursor != null) {
                        outOfAppUsersCursor.close();
                    }
                    throw ex;
                }
            }

            if (outOfAppUsersCursor != null) {
                try {
                    outOfAppUsersCursor.registerContentObserver(mObserver);
                    outOfAppUsersCursor.getCount();
                } catch (RuntimeException ex) {
                    if (inAppUserCursor != null) {
                        inAppUserCursor.close();
                    }
                    outOfAppUsersCursor.close();
                    throw ex;
                }
            }
            // Cursors that came back null are passed through to the merged cursor unchanged.
            return new DigitsContactsCursor(inAppUserCursor, outOfAppUsersCursor,
                    mInappUsers,
                    mInvites,
                    mProjection);
        } finally {
            // The signal is cleared whether the load returned or threw, so a later cancel does not
            // reach a finished query.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                synchronized (this) {
                    mCancellationSignal = null;
                }
            }
        }
    }

    /**
     * Besides the base cancel, this aborts an in-flight query through the signal, if one exists.
     */
    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            synchronized (this) {
                if (mCancellationSignal != null) {
                    mCancellationSignal.cancel();
                }
            }
        }
    }

    @Override
    public void deliverResult(final DigitsContactsCursor cursor) {
        // After a reset no one wants the result, so it is closed instead of stored.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        final Cursor oldCursor = mCursor;
        mCursor = cursor;

        // The new cursor becomes current even while stopped, but listeners only receive it while
        // started.
        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one has been delivered. Re-delivering the
        // same object, as onStartLoading does, leaves it open.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // The cached result is redelivered at once. A reload follows if content changed while
        // stopped or if nothing is cached.
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The result of cancelLoad is ignored. A canceled result ends up in onCanceled.
        cancelLoad();
    }

    @Override
    public void onCanceled(final DigitsContactsCursor cursor) {
        // A canceled result is never delivered, so its cursor is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        // Closes the current result and forgets it, so the next start reloads from scratch.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    public void setUri(final Uri uri) {
        // Takes effect on the next load. The current cursor is unchanged.
        mUri = uri;
    }

    public void setInAppUsers(final List<DigitsUser> inappUsers) {
        this.mInappUsers = inappUsers;
    }

    public void setInvites(final List<Invite> invites) {
        this.mInvites = invites;
    }

    // Builds "?,?,...,?" with len placeholders
    private String makePlaceholders(final int len) {
        // For a count below 1 this returns an empty string, which produces an empty "IN (  )"
        // list.
        if (len < 1) {
            return "";
        } else {
            // The capacity is exactly 2*len-1. For example, len 3 gives "?,?,?", which is 5
            // characters.
            final StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    private String[] concat(final String[] first, final String[] second) {
        // Both arrays must be non-null. Elements of first come before those of second.
        final int firstLength = first.length;
        final int secondLength = second.length;
        final String[] result = new String[firstLength + secondLength];
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    /**
     * Keeps list order and duplicates, so the number of values always equals inappUsersCount.
     */
    private String[] getPhoneNumbersForDigitsUsers() {
        final String[] phoneNumberArray;
        if (mInappUsers == null) {
            phoneNumberArray = new String[0];
        } else {
            final List<String> phoneNumbers = new ArrayList<>();
            for (DigitsUser u : mInappUsers) {
                phoneNumbers.add(u.normalizedPhoneNumber);
            }
            phoneNumberArray = phoneNumbers.toArray(new String[0]);
        }
        return phoneNumberArray;
    }
}
