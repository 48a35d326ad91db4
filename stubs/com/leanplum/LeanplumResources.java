// Stand-in for the Leanplum SDK (not served): resources built on the same assets and configuration
// as the base, with no Leanplum overrides.
package com.leanplum;

import android.content.res.Resources;

public class LeanplumResources extends Resources {

    @SuppressWarnings("deprecation")
    public LeanplumResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }
}
