// Stand-in for the Leanplum SDK (not served): resources built on the same assets and configuration
// as the base, with no Leanplum overrides. They keep the base's class loader (the three-argument
// constructor takes the system one, which under Robolectric holds the uninstrumented android-all,
// so class-named drawables such as the Material spinner's failed to load).
package com.leanplum;

import android.content.res.Resources;

public class LeanplumResources extends Resources {

    public LeanplumResources(Resources base) {
        super(base.getClassLoader());
        setImpl(base.getImpl());
    }
}
