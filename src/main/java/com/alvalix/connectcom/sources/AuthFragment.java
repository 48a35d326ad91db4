/*
 * A fragment that can be shown and reports a successful source authorization to a registered
 * listener.
 */
package com.alvalix.connectcom.sources;

import android.support.v4.app.FragmentManager;

public interface AuthFragment {

    void setOnSourceAuthorizedListener(OnSourceAuthorizedListener callback);

    void show(FragmentManager manager, String tag);

}
