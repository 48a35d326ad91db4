/*
 * List adapter over a DigitsContactsCursor. Each row shows a contact's name and number and a
 * StateButton, which starts in the finished state when that contact's invite is pending. The first
 * row also carries a section header. Tapping the button logs an event, marks the button finished
 * and starts a task that fetches the contact's email by contact id. When that task reports
 * success, the invite chooser is shown. The invite callback fires right away, without waiting for
 * the email. Header colors are derived from the accent color once, at construction.
 */
package com.digits.sdk.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.digits.sdk.android.events.InviteClickedOnFindFriendScreenDetails;
import com.digits.sdk.android.internal.InviteStrategyChooser;
import com.digits.sdk.android.internal.StateButton;
import com.digits.sdk.android.internal.ThemeUtils;
import com.digits.sdk.android.models.Invite;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

class FriendFinderAdapter extends DigitsCursorAdapter implements View.OnClickListener {
    final Context context;
    final InviteActionCallback inviteActionCallback;
    final DigitsEventCollector digitsEventCollector;

    final int headerBackgroundColor;
    final int headerTextColor;
    final String appname;
    final InviteStrategyChooser inviteStrategyChooser;
    final String actionButtonInviteText;
    final String actionButtonAlreadyInvitedText;

    public FriendFinderAdapter(final Context context, DigitsContactsCursor cursor,
                               int accentColor, String appName,
                               final InviteStrategyChooser inviteStrategyChooser,
                               final InviteActionCallback inviteActionCallback,
                               final DigitsEventCollector digitsEventCollector) {
        super(context, cursor, 0);
        this.context = context;
        this.inviteActionCallback = inviteActionCallback;
        this.digitsEventCollector = digitsEventCollector;
        // Light accents get a header background built from white and text built from black, and
        // dark accents get the reverse. Each color comes from ThemeUtils.calculateOpacityTransform
        // with 0.7 or 0.9.
        if (ThemeUtils.isLightColor(accentColor)) {
            headerBackgroundColor = ThemeUtils.calculateOpacityTransform(
                    0.7, Color.WHITE, accentColor);
            headerTextColor = ThemeUtils.calculateOpacityTransform(
                    0.9, Color.BLACK, accentColor);
        } else {
            headerBackgroundColor = ThemeUtils.calculateOpacityTransform(
                    0.7, Color.BLACK, accentColor);
            headerTextColor = ThemeUtils.calculateOpacityTransform(
                    0.9, Color.WHITE, accentColor);
        }
        this.appname = appName;
        this.inviteStrategyChooser = inviteStrategyChooser;
        // The button labels are prefixed with "+ ", for example "+ " plus the dgts__invite_pre
        // string.
        this.actionButtonInviteText = "+ " + context.getString(R.string.dgts__invite_pre);
        this.actionButtonAlreadyInvitedText = "+ " + context.getString(R.string.dgts__invite_post);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle the header row separately from plain rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        final int ret;
        // Only position 0 is type 0, the row that carries the section header.
        if (position == 0) {
            ret = 0;
        } else {
            ret = 1;
        }
        return ret;
    }

    @Override
    public void bindView(final View view, final Context context, final DigitsContactsCursor cursor) {
        InvitesViewHolder holder = (InvitesViewHolder) view.getTag();
        // Name and number are copied through 128-char buffers into the row's TextViews.
        CharArrayBuffer displayNameBuffer = new CharArrayBuffer(128);
        CharArrayBuffer phoneNumberBuffer = new CharArrayBuffer(128);

        // Column indices are looked up by name on the cursor for every bind.
        cursor.copyStringToBuffer(cursor.getColumnIndex(
                DigitsContactsCursor.NAME_FIELD), displayNameBuffer);
        cursor.copyStringToBuffer(cursor.getColumnIndex(
                DigitsContactsCursor.PHONE_NUMBER_FIELD), phoneNumberBuffer);

        // The contact id is stored in the holder so onClick can read this row's id after the
        // cursor has moved on.
        cursor.copyStringToBuffer(cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID),
                holder.contactIdBuffer);

        holder.displayName.setText(displayNameBuffer.data, 0,
                displayNameBuffer.sizeCopied);
        holder.phoneNumber.setText(phoneNumberBuffer.data, 0,
                phoneNumberBuffer.sizeCopied);
        // A rebound row shows finished only when its invite is pending. Otherwise it returns to
        // the start state.
        if (isPendingInvite(cursor)) {
            holder.stateButton.showFinish();
        } else {
            holder.stateButton.showStart();
        }
    }

    @Override
    public View newView(final Context context, final DigitsContactsCursor cursor,
                        final ViewGroup parent) {
        // The type is taken from the cursor's position when the view is created.
        final int type = getItemViewType(cursor.getPosition());
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.dgts__invite_row, parent, false
        );
        if (type == 0) {
            TextView sectionHeader = createSectionHeader(R.string.dgts__invite_to_appname, appname);
            // Inserted at index 0 so the header sits above the row's own content.
            view.addView(sectionHeader, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        InvitesViewHolder holder = new InvitesViewHolder();
        holder.displayName = (TextView) view.findViewById(R.id.dgts__invite_display_name);
        holder.phoneNumber = (TextView) view.findViewById(R.id.dgts__invite_phone_number);
        holder.stateButton = (StateButton) view.findViewById(R.id.dgts__action);
        // The holder is tagged on the button itself because onClick receives the button, not the
        // row.
        holder.stateButton.setTag(holder);
        view.setTag(holder);

        // The middle state gets empty text.
        holder.stateButton.setStatesText(actionButtonInviteText,
                "",
                actionButtonAlreadyInvitedText);
        holder.stateButton.setOnClickListener(this);
        return view;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(final View view) {
        // Only clicks on the action button are handled.
        if (view.getId() == R.id.dgts__action) {
            digitsEventCollector.inviteClickedOnFindFriendScreen(new InviteClickedOnFindFriendScreenDetails());
            final InvitesViewHolder holder = (InvitesViewHolder) view.getTag();
            // Name and number are read back from the row's TextViews, and the id from the buffer
            // filled in bindView.
            final String contactId = new String(holder.contactIdBuffer.data, 0,
                    holder.contactIdBuffer.sizeCopied);
            final String displayName = holder.displayName.getText().toString();
            final String phoneNumber = holder.phoneNumber.getText().toString();

            // Marks the row finished at once, before the email lookup or the invite completes.
            holder.stateButton.showFinish();

            FetchEmailAddressTask.FetchEmailAddressTaskCallback callback =
                    new FetchEmailAddressTask.FetchEmailAddressTaskCallback() {
                        @Override
                        public void success(String emailAddress) {
                            inviteStrategyChooser.show(displayName, phoneNumber, emailAddress);
                        }
                    };
            FetchEmailAddressTask fetchEmailAddressTask = createNewTask(context, callback);
            String[] params = {contactId};
            // An AsyncTask is started through AsyncTaskInstrumentation. Anything else is executed
            // directly with the same params.
            if (!(fetchEmailAddressTask instanceof AsyncTask)) {
                fetchEmailAddressTask.execute(params);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) fetchEmailAddressTask, params);
            }
            // Runs right after the task starts, not after the email arrives.
            inviteActionCallback.onInvite(contactId, displayName, phoneNumber);
        }
    }

    /**
     * Package-private factory. Overriding it changes which task onClick runs.
     */
    FetchEmailAddressTask createNewTask(Context context,
                                        FetchEmailAddressTask.FetchEmailAddressTaskCallback
                                                callback) {
        return new FetchEmailAddressTask(context, callback);
    }

    @SuppressLint("InflateParams")
    TextView createSectionHeader(int stringResourceId, String appname) {
        // The header text is the string resource formatted with the app name.
        String headerText = String.format(context.getResources().
                getString(stringResourceId), appname);
        LayoutInflater vi = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it gets its layout params from the addView call in newView.
        TextView sectionHeader = (TextView) vi.inflate(R.layout.dgts__invite_row_separator, null);
        sectionHeader.setBackgroundColor(headerBackgroundColor);
        sectionHeader.setTextColor(headerTextColor);
        sectionHeader.setText(headerText);
        return sectionHeader;
    }

    private boolean isPendingInvite(DigitsContactsCursor cursor) {
        // A null cursor or a missing invite counts as not pending. Each getInviteStatus call does
        // its own map lookup.
        return cursor != null && cursor.getInviteStatus() != null &&
                cursor.getInviteStatus().equals(Invite.Status.PENDING);
    }

    public static class InvitesViewHolder {
        public TextView displayName;
        public TextView phoneNumber;
        public StateButton stateButton;
        public CharArrayBuffer contactIdBuffer;

        public InvitesViewHolder() {
            // Each holder owns one buffer, which bindView reuses for every row it binds.
            this.contactIdBuffer = new CharArrayBuffer(128);
        }
    }
}
