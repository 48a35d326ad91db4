/*
 * Shows the About list inside the settings screen and opens what each entry points to. The FAQ,
 * terms and privacy entries open a browser on URLs read from string resources. The tutorial entry
 * starts StartTourActivity with the logged-in user's name and photo URL, and the version entry
 * only displays the app's version name. The adapter gives the version row its own view type, so
 * its centered gray styling stays on that row when list rows are recycled.
 */
package com.alvalix.connectcom.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.ConnectExternalIntents;
import com.google.inject.Inject;

import roboguice.fragment.RoboListFragment;

public class AboutMenuFragment extends RoboListFragment {

    /**
     * This array, not the enum's declaration order, sets the row order: terms is listed before the
     * tutorial here.
     */
    private static final AboutItem[] ABOUT_ITEMS = {AboutItem.FAQ, AboutItem.TERMS, AboutItem.TUTORIAL, AboutItem.PRIVACY, AboutItem.VERSION};

    @Inject private UserRepository userRepository;

    public static AboutMenuFragment create() {
        return new AboutMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows come from the static ABOUT_ITEMS array, so the list content is the same on every
        // creation.
        setListAdapter(new AboutMenuAdapter(getActivity(), ABOUT_ITEMS));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so that coming back to this screen through the back stack puts the
        // About title back after another screen changed it.
        getActivity().getActionBar().setTitle(getResources().getString(R.string.about));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final AboutItem item = (AboutItem) getListAdapter().getItem(position);
        // VERSION has no case, so tapping the version row does nothing.
        switch(item) {
            case FAQ:
                startActivity(ConnectExternalIntents.browser(getResources().getString(R.string.url_connect_faq)));
                break;
            case TERMS:
                startActivity(ConnectExternalIntents.browser(getResources().getString(R.string.url_connect_terms_of_service)));
                break;
            case TUTORIAL:
                // Without a logged-in user the tutorial tap is ignored, since the tour needs the
                // user's name and profile image URL as extras.
                if (userRepository.getLoggedInUser() != null) {
                    Intent tourIntent = new Intent(getActivity(), StartTourActivity.class);
                    tourIntent.putExtra("USER_NAME", userRepository.getLoggedInUser().getName());
                    tourIntent.putExtra("USER_PHOTO", userRepository.getLoggedInUser().getProfileImageUrl());
                    startActivity(tourIntent);
                }
                break;
            case PRIVACY:
                startActivity(ConnectExternalIntents.browser(getResources().getString(R.string.url_connect_privacy)));
                break;
        }
    }

    private static final class AboutMenuAdapter extends ArrayAdapter<AboutItem> {
        public AboutMenuAdapter(Context context, AboutItem[] values) {
            super(context, R.layout.settings_account_settings_list_item_row, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given. getItemViewType makes sure a recycled view only comes
            // from a row of the same kind, which matters because the label branch below does not
            // reset the gravity or color that the version branch sets.
            TextView listItemView = (TextView) (convertView == null ?
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.settings_account_settings_list_item_row, parent, false) :
                    convertView);
            final AboutItem item = getItem(position);
            if(item.equals(AboutItem.VERSION)) {
                listItemView.setText(getAppVersion());
                listItemView.setGravity(Gravity.CENTER);
                listItemView.setTextColor(getContext().getResources().getColor(R.color.connect_text_gray));
            } else {
                listItemView.setText(getContext().getString(item.label));
            }
            return listItemView;
        }

        @Override
        public int getViewTypeCount() {
            // Two kinds of rows: type 0 for label rows and type 1 for the version row, matching
            // getItemViewType.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).equals(AboutItem.VERSION) ? 1 : 0;
        }

        /**
         * Reads this package's versionName from the package manager; if the package lookup fails,
         * the row falls back to the text "Connect".
         */
        private String getAppVersion() {
            String version = "Connect";
            try {
                PackageInfo pInfo = getContext().getApplicationContext().getPackageManager().getPackageInfo(getContext().getApplicationContext().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // keep the default text if the version cannot be read
            }
            return version;
        }
    }

    /**
     * Each entry carries the string resource id of its row label, resolved in getView; the VERSION
     * label is not shown because that row displays the version name instead.
     */
    private enum AboutItem {
        FAQ(R.string.about_faq),
        TUTORIAL(R.string.tutorial),
        TERMS(R.string.about_terms_of_service),
        PRIVACY(R.string.about_privacy_policy),
        VERSION(R.string.about_version);
        private int label;

        private AboutItem(int label) {
            this.label = label;
        }
    }
}
