/*
 * Hosts the account settings screens in one container and keeps track of which one is showing.
 * Each screen is swapped in by setFragment, which replaces the container content, pushes the
 * change on the back stack and records the screen's tag in the static lastShownFragment. That tag
 * is written to the saved state. On recreation, onCreate either keeps the fragment the fragment
 * manager restored, rebuilds the screen from the tag, or falls back to the menu. Deactivation and
 * log out finish the activity with a result code for the caller, and activity results go to the
 * billing manager before the default handling.
 */
package com.alvalix.connectcom.settings;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.Window;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.inappbilling.BillingItemTransactionManager;
import com.alvalix.connectcom.inappbilling.BillingTransactionListener;
import com.alvalix.connectcom.sources.google.GoogleContactsImportHostActivity;
import com.uservoice.uservoicesdk.UserVoice;

import roboguice.util.Ln;

public class AccountSettingsActivity extends GoogleContactsImportHostActivity
        implements BillingTransactionListener, AccountSettingsMenuFragment.Callbacks {

    public static final String ACCOUNT_SETTINGS_MENU_TAG = "account_settings_menu_tag";
    public static final String PEOPLE_SOURCES_ABOUT_TAG = "people_sources_about_tag";
    public static final String PEOPLE_SOURCES_TAG = "people_sources_tag";
    public static final String EMAIL_NOTIFICATIONS_TAG = "email_notifications_tag";
    public static final String EDIT_HOME_CITY_TAG = "edit_home_city_tag";
    public static final String EDIT_EMAIL_ADDRESS_TAG = "edit_email_address_tag";
    public static final String FEEDBACK_TAG = "feedback_tag";
    public static final String ABOUT_TAG = "about_tag";
    public static final String RESTORE_PURCHASES_TAG = "restore_purchases_tag";

    /**
     * Static, so it outlives activity instances in the process. The menu sets it before launching
     * UserVoice. While it is true, saved state is ignored and the menu is shown. The else branch
     * of onCreate and onResume reset it.
     */
    public static boolean BACK_FROM_USER_VOICE = false;
    /**
     * Result codes the menu's callbacks set before finishing, so the launching activity can tell
     * deactivation from log out.
     */
    public static final int DEACTIVATE_ACCOUNT_RESULT_CODE = 2;
    public static final int LOG_OUT_ACCOUNT_RESULT_CODE = 3;

    private static final String KEY_LAST_SHOWN_FRAGMENT = "com.alvalix.KEY_LAST_SHOWN_FRAGMENT";
    /**
     * Static and written both by setFragment and by the menu fragment's onResume, so it names the
     * most recently shown screen, which onSaveInstanceState stores.
     */
    public static String lastShownFragment;

    private AccountSettingsMenuFragment.Callbacks callbacksListener;
    private BillingItemTransactionManager billingItemTransactionManager;

    public static AccountSettingsActivity create() {
        return new AccountSettingsActivity();
    }

    @Override
    protected void configureObservables() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.settings_account_settings_activity);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Restore the last shown fragment, unless coming back from UserVoice
        if (savedInstanceState != null && !BACK_FROM_USER_VOICE
                && getSupportFragmentManager().findFragmentByTag(
                        savedInstanceState.getString(KEY_LAST_SHOWN_FRAGMENT)) != null) {
            // The fragment manager has already restored the back stack and the shown screen.
        } else if (savedInstanceState != null && !BACK_FROM_USER_VOICE) {
            // Reached when state was saved but no fragment with the saved tag survived. The screen
            // is rebuilt from the tag: for example, EDIT_HOME_CITY_TAG gives a new
            // EditHomeCityFragment, and an unrecognized tag shows the menu.
            switch (savedInstanceState.getString(KEY_LAST_SHOWN_FRAGMENT)) {
                case PEOPLE_SOURCES_TAG:
                    setFragment(PeopleSourcesFragment.create(), PEOPLE_SOURCES_TAG);
                    break;
                case EMAIL_NOTIFICATIONS_TAG:
                    setFragment(EmailNotificationsFragment.create(), EMAIL_NOTIFICATIONS_TAG);
                    break;
                case EDIT_HOME_CITY_TAG:
                    setFragment(EditHomeCityFragment.create(), EDIT_HOME_CITY_TAG);
                    break;
                case EDIT_EMAIL_ADDRESS_TAG:
                    setFragment(EditEmailAddressFragment.create(), EDIT_EMAIL_ADDRESS_TAG);
                    break;
                case FEEDBACK_TAG:
                    // Feedback lives in UserVoice rather than in a fragment. This case records the
                    // menu as the last shown screen, writes that back into the bundle that
                    // onRestoreInstanceState will read, and relaunches UserVoice without adding
                    // any fragment.
                    lastShownFragment = ACCOUNT_SETTINGS_MENU_TAG;
                    savedInstanceState.putString(KEY_LAST_SHOWN_FRAGMENT, lastShownFragment);
                    UserVoice.launchUserVoice(this);
                    break;
                case ABOUT_TAG:
                    setFragment(AboutMenuFragment.create(), ABOUT_TAG);
                    break;
                case RESTORE_PURCHASES_TAG:
                    setFragment(RestorePurchasesFragment.create(), RESTORE_PURCHASES_TAG);
                    break;
                default:
                    setFragment(AccountSettingsMenuFragment.create(), ACCOUNT_SETTINGS_MENU_TAG);
                    break;
            }
        } else {
            // Reached on a fresh start or a return from UserVoice, and shows the menu; the flag is
            // cleared so the next recreation restores saved state normally.
            setFragment(AccountSettingsMenuFragment.create(), ACCOUNT_SETTINGS_MENU_TAG);
            BACK_FROM_USER_VOICE = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here means it only affects the next onCreate if the activity was
        // destroyed while UserVoice was in front; if the activity survives, resuming it clears the
        // flag first.
        BACK_FROM_USER_VOICE = false;
    }

    @Override
    public void onDeactivateAccount() {
        setResult(DEACTIVATE_ACCOUNT_RESULT_CODE);
        finish();
    }

    @Override
    public void onLogOutAccount() {
        setResult(LOG_OUT_ACCOUNT_RESULT_CODE);
        finish();
    }

    /**
     * Every screen, including the first menu, is added to the back stack, so popping from the menu
     * would leave the container empty; onBackPressed finishes the activity in that case instead.
     */
    public void setFragment(final Fragment fragment, final String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(null)
                .commit();
        // The tag is recorded as soon as the transaction is committed, even though the fragment
        // manager carries out the commit asynchronously.
        lastShownFragment = tag;
    }

    @Override
    public void setBillingItemTransactionManager(BillingItemTransactionManager billingItemTransactionManager) {
        // Kept so onActivityResult can hand purchase results to it; until it is set, every result
        // takes the default path.
        this.billingItemTransactionManager = billingItemTransactionManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ln.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing manager gets the first look; when it returns true, the result is consumed
        // and the superclass handler is not called.
        if (billingItemTransactionManager != null &&
                billingItemTransactionManager.handleActivityResult(requestCode, resultCode, data)) {
            Ln.d("onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored after super so the fragment manager's own state is saved too; onCreate reads this
        // tag to decide which screen to rebuild.
        savedInstanceState.putString(KEY_LAST_SHOWN_FRAGMENT, lastShownFragment);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreate, so the saved tag overwrites whatever onCreate recorded; in the
            // feedback case this saved value is the menu tag that onCreate wrote into the bundle.
            lastShownFragment = savedInstanceState.getString(KEY_LAST_SHOWN_FRAGMENT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up button behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Checks if the AccountSettingsMenuFragment is visible otherwise returns false.
     *
     * @return boolean
     */
    public boolean checkMenuFragmentVisible() {
        boolean result = false;
        final AccountSettingsMenuFragment menuListFragment = (AccountSettingsMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(ACCOUNT_SETTINGS_MENU_TAG);
        // A fragment replaced by a later screen can still be found by its tag while it sits on the
        // back stack, so isVisible is what tells whether the menu is the screen on show.
        if (menuListFragment != null && menuListFragment.isVisible()) {
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // On the menu, back closes the activity; on any other screen it pops the back stack and
        // returns to the previous screen.
        if (checkMenuFragmentVisible()) {
            finish(); // Close the activity
        } else {
            super.onBackPressed();
        }
    }

}
