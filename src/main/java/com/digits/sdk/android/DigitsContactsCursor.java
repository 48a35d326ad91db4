/*
 * Merges two contact cursors into one, with in-app contacts first and the remaining contacts after
 * them. It also attaches lookup maps keyed by normalized phone number, so the current row's user
 * or invite can be found. Column positions are resolved once from the projection. getPhoneNumber
 * reads the current row with that position, and getInviteStatus looks the result up in the invites
 * map.
 */
package com.digits.sdk.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.digits.sdk.android.models.DigitsUser;
import com.digits.sdk.android.models.Invite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cursor that contains {@link com.digits.sdk.android.models.DigitsUser} and
 * {@link com.digits.sdk.android.models.Invite} information about rows.
 */
public class DigitsContactsCursor extends MergeCursor {
    /**
     * API 16 and later read the normalized number column, and older versions read the raw number.
     * Invite lookups compare this column's value against Invite.normalizedInviteePhone.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    public static final String PHONE_NUMBER_FIELD = Build.VERSION.SDK_INT >= 16 ?
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER :
            ContactsContract.CommonDataKinds.Phone.NUMBER;

    @SuppressLint("InlinedApi")
    @TargetApi(11)
    static final String NAME_FIELD = Build.VERSION.SDK_INT >= 11 ?
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME :
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    /**
     * Either cursor may be null. The constructor's column checks skip a null cursor.
     */
    public final Cursor inAppContactCursor;
    public final Cursor outOfAppContactCursor;
    /**
     * Holds -1 when the projection does not contain NAME_FIELD.
     */
    public final int displayNameIndex;

    /**
     * Keyed by DigitsUser.normalizedPhoneNumber. It is an empty map, never null, when no user list
     * is given.
     */
    @NonNull
    public final Map<String, DigitsUser> inAppUsers;

    @NonNull
    public final Map<String, Invite> invites;

    private final int photoUriIndex;
    private final int normalizedPhoneNumberIndex;

    public DigitsContactsCursor(final Cursor inAppContactCursor,
            final Cursor outOfAppContactCursor,
            @Nullable final List<DigitsUser> inAppUsers,
            @Nullable final List<Invite> sentInvites,
            String[] projection) {
        // The array order sets the row order: with n in-app rows, positions 0 to n-1 come from
        // inAppContactCursor.
        super(new Cursor[]{inAppContactCursor, outOfAppContactCursor});
        this.inAppContactCursor = inAppContactCursor;
        this.outOfAppContactCursor = outOfAppContactCursor;
        this.inAppUsers = inAppUsers != null ? createUserMap(inAppUsers) : new HashMap<String, DigitsUser>();
        this.invites = sentInvites != null ? createInvitesMap(sentInvites) : new HashMap<String, Invite>();
        // Indices come from the projection, not from the cursors. This assumes both cursors return
        // their columns in projection order.
        this.displayNameIndex = indexOf(projection, NAME_FIELD);
        this.photoUriIndex = indexOf(projection, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
        this.normalizedPhoneNumberIndex = indexOf(projection, PHONE_NUMBER_FIELD);

        // getColumnIndexOrThrow is called only for its exception. Construction fails if a non-null
        // cursor lacks the phone column.
        if(inAppContactCursor != null)
            inAppContactCursor.getColumnIndexOrThrow(PHONE_NUMBER_FIELD);
        if(outOfAppContactCursor != null)
            outOfAppContactCursor.getColumnIndexOrThrow(PHONE_NUMBER_FIELD);
    }

    /**
     * If the projection lacks the phone column, the index is -1 and getString is asked for column
     * -1.
     */
    public String getPhoneNumber() {
        return getString(normalizedPhoneNumberIndex);
    }

    /**
     * Returns null when no invite exists for this row's number.
     */
    @Nullable
    Invite.Status getInviteStatus() {
        String phoneNumber = getPhoneNumber();
        final Invite invite = invites.get(phoneNumber);
        return invite != null ? invite.inviteStatus : null;
    }

    /**
     * If two users share a number, the later one in the list wins.
     */
    @NonNull
    private Map<String, DigitsUser> createUserMap(List<DigitsUser> inAppUsers) {
        final HashMap<String, DigitsUser> users = new HashMap<>();
        for (DigitsUser u : inAppUsers) {
            users.put(u.normalizedPhoneNumber, u);
        }
        return users;
    }

    @NonNull
    private Map<String, Invite> createInvitesMap(List<Invite> sentInvites) {
        final HashMap<String, Invite> invites = new HashMap<>();
        for (Invite i : sentInvites) {
            invites.put(i.normalizedInviteePhone, i);
        }
        return invites;
    }

    /**
     * Linear search that returns the first match, or -1 if there is none. equals is called on str,
     * so null entries in strings are tolerated.
     */
    private int indexOf(String[] strings, String str) {
        int index = -1;
        for (int i = 0; i < strings.length; i++) {
            if (str.equals(strings[i])) {
                index = i;
                break;
            }
        }
        return index;
    }
}
