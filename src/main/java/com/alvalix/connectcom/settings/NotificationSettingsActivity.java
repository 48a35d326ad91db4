/*
 * Hosts the notification settings screens in a single container. On a fresh start it shows the
 * menu fragment. Later screens are swapped in through setFragment with a back stack entry, so Back
 * returns to the previous screen. The action bar's home button is routed to onBackPressed.
 */
package com.alvalix.connectcom.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.ConnectActivity;

public class NotificationSettingsActivity extends ConnectActivity {


    public static final String NOTIFICATION_SETTINGS_MENU_ABOUT_TAG = "notification_settings_menu_about_tag";
    private static final String NOTIFICATION_SETTINGS_MENU_TAG = "notification_settings_menu_tag";

    public static NotificationSettingsActivity create() {
        return new NotificationSettingsActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_notification_settings_activity);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the existing fragment, so adding the menu
        // again would create a duplicate.
        if (savedInstanceState == null) {
            // The menu is not put on the back stack, so pressing Back from it leaves the activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container,
                             NotificationSettingsMenuFragment.create(),
                             NOTIFICATION_SETTINGS_MENU_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId){
            // The up arrow acts like Back: it pops a pushed screen or closes the activity from the
            // menu.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the current screen and records the transaction, so Back restores the screen that
     * was replaced.
     */
    public void setFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,
                         fragment,
                         tag)
                .addToBackStack(null)
                .commit();
    }

}
