/*
 * Shows the top-level account settings list and routes each tap. Screen entries ask the host
 * AccountSettingsActivity to swap in their fragment, feedback sets the return flag and opens
 * UserVoice, deactivation asks for confirmation in a dialog, and log out calls the host's callback
 * directly. The confirmation dialog is kept in static fields so it reappears after the fragment is
 * recreated. The open flag is saved to the bundle, the dialog is dismissed without clearing the
 * flag when state is saved, and onResume shows it again. The host must implement Callbacks and be
 * an AccountSettingsActivity, since the code casts it to both.
 */
package com.alvalix.connectcom.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.uservoice.uservoicesdk.UserVoice;

import roboguice.fragment.RoboListFragment;

public final class AccountSettingsMenuFragment extends RoboListFragment {

    /**
     * Sets which entries appear in the list and in what order.
     */
    private static final SettingsItem[] SETTINGS_ITEMS = {SettingsItem.PEOPLE_SOURCES, SettingsItem.EMAIL_NOTIFICATIONS, SettingsItem.EDIT_HOME_CITY,
            SettingsItem.EDIT_EMAIL_ADDRESS, SettingsItem.FEEDBACK, SettingsItem.ABOUT, SettingsItem.DEACTIVATE_ACCOUNT, SettingsItem.LOG_OUT};

    /**
     * Implemented by the host activity; AccountSettingsActivity answers each call by setting a
     * result code and finishing.
     */
    public interface Callbacks {
        public void onDeactivateAccount();

        public void onLogOutAccount();
    }

    private static final String KEY_DEACTIVATION_DIALOG_OPEN = "KEY_DEACTIVATION_DIALOG_OPEN";

    /**
     * True from the moment the deactivation dialog is shown until the user dismisses it; static,
     * so it carries over to a new fragment instance.
     */
    public static boolean deactivateDialogOpen = false;
    /**
     * The single dialog instance shared across fragment instances; null means none exists and the
     * next show builds a fresh one.
     */
    private static AlertDialog alertDialog;

    private Callbacks callbacksListener;

    public static AccountSettingsMenuFragment create() {
        return new AccountSettingsMenuFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Callbacks fails here with a ClassCastException.
        callbacksListener = (Callbacks) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(getResources().getString(R.string.account_settings));
        // Re-shows the dialog that onSaveInstanceState dismissed before the fragment was
        // recreated.
        if (deactivateDialogOpen) {
            showDeactivationDialog();
        }
        // Going back to the menu pops the back stack without calling setFragment, so the menu
        // records itself as the last shown screen here.
        AccountSettingsActivity.lastShownFragment = AccountSettingsActivity.ACCOUNT_SETTINGS_MENU_TAG;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store if deactivation dialog was open
        outState.putBoolean(KEY_DEACTIVATION_DIALOG_OPEN, deactivateDialogOpen);
        // Dismiss the open dialog; it is shown again once the fragment resumes
        if (deactivateDialogOpen && alertDialog != null && alertDialog.isShowing()) {
            // The listener is removed first so this programmatic dismiss does not clear
            // deactivateDialogOpen; nulling the dialog makes the next show build a new one for the
            // new activity.
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag from the bundle, which also covers the case where the process, and
            // with it the static field, was recreated.
            deactivateDialogOpen = savedInstanceState.getBoolean(KEY_DEACTIVATION_DIALOG_OPEN);
        }
        setListAdapter(new AccountSettingsMenuAdapter(getActivity()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final SettingsItem item = (SettingsItem) getListAdapter().getItem(position);
        switch (item) {
            case PEOPLE_SOURCES:
                ((AccountSettingsActivity) getActivity()).setFragment(PeopleSourcesFragment.create(), AccountSettingsActivity.PEOPLE_SOURCES_TAG);
                break;
            case EMAIL_NOTIFICATIONS:
                ((AccountSettingsActivity) getActivity()).setFragment(EmailNotificationsFragment.create(), AccountSettingsActivity.EMAIL_NOTIFICATIONS_TAG);
                break;
            case EDIT_HOME_CITY:
                ((AccountSettingsActivity) getActivity()).setFragment(EditHomeCityFragment.create(), AccountSettingsActivity.EDIT_HOME_CITY_TAG);
                break;
            case EDIT_EMAIL_ADDRESS:
                ((AccountSettingsActivity) getActivity()).setFragment(EditEmailAddressFragment.create(), AccountSettingsActivity.EDIT_EMAIL_ADDRESS_TAG);
                break;
            case FEEDBACK:
                // Set before launching so that if the activity is destroyed while UserVoice is in
                // front, its next onCreate shows the menu instead of restoring the saved screen.
                AccountSettingsActivity.BACK_FROM_USER_VOICE = true;
                UserVoice.launchUserVoice(getActivity());
                break;
            case ABOUT:
                ((AccountSettingsActivity) getActivity()).setFragment(AboutMenuFragment.create(), AccountSettingsActivity.ABOUT_TAG);
                break;
            case RESTORE_PURCHASES:
                ((AccountSettingsActivity) getActivity()).setFragment(RestorePurchasesFragment.create(), AccountSettingsActivity.RESTORE_PURCHASES_TAG);
                break;
            case DEACTIVATE_ACCOUNT:
                showDeactivationDialog();
                break;
            case LOG_OUT:
                // Log out happens at once, with no confirmation, unlike deactivation.
                callbacksListener.onLogOutAccount();
                break;
        }
    }

    /**
     * This method takes care of showing the dialog just one time
     * By using the deactivateDialogOpen static flag and alertDialog
     */
    private void showDeactivationDialog() {
        // Builds the dialog only when none exists; otherwise the existing instance is shown again.
        // Either way, the open flag is then set, and onSaveInstanceState and onResume use it to
        // carry the dialog across recreation.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.deactivate_title)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.deactivate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button reaches the host; cancel just dismisses the
                            // dialog.
                            callbacksListener.onDeactivateAccount();
                        }
                    }).create();

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears both static fields on a user dismiss: cancel or deactivate.
                    deactivateDialogOpen = false;
                    alertDialog = null;
                }
            });
            alertDialog.setMessage(getActivity().getResources().getString(R.string.deactivate_message));
            alertDialog.show();
        } else {
            alertDialog.show();
        }
        deactivateDialogOpen = true;
    }

    private static final class AccountSettingsMenuAdapter extends ArrayAdapter<SettingsItem> {
        public AccountSettingsMenuAdapter(Context context) {
            super(context, R.layout.settings_account_settings_list_item_row, SETTINGS_ITEMS);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when given; all rows share one layout, so no view types
            // are needed.
            TextView listItemView = (TextView) (convertView == null ?
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.settings_account_settings_list_item_row, parent, false) :
                    convertView);

            final SettingsItem item = getItem(position);
            listItemView.setText(getContext().getString(item.label));
            return listItemView;
        }
    }

    /**
     * Each entry carries the string resource id of its row label, read in getView.
     */
    private enum SettingsItem {

        PEOPLE_SOURCES(R.string.account_settings_people_sources),
        EMAIL_NOTIFICATIONS(R.string.account_settings_email_notifications),
        EDIT_HOME_CITY(R.string.account_settings_edit_home_city),
        EDIT_EMAIL_ADDRESS(R.string.account_settings_edit_email_address),
        FEEDBACK(R.string.account_settings_feedback_and_support),
        ABOUT(R.string.about),
        RESTORE_PURCHASES(R.string.account_settings_restore_purchases),
        DEACTIVATE_ACCOUNT(R.string.account_settings_deactivate_account),
        LOG_OUT(R.string.log_out);

        private final int label;

        private SettingsItem(int label) {
            this.label = label;
        }
    }

}
