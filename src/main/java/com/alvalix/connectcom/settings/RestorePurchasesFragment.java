package com.alvalix.connectcom.settings;

import roboguice.fragment.RoboFragment;

/**
 * The "restore purchases" screen of the account settings. Only its factory is used.
 */
public class RestorePurchasesFragment extends RoboFragment {

    public static RestorePurchasesFragment create() {
        return new RestorePurchasesFragment();
    }
}
