// Stand-in for the Leanplum SDK (not served): sets the activity's content view and wraps its
// resources; the lifecycle hooks do nothing.
package com.leanplum;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LeanplumActivityHelper {

    private final Activity activity;
    private Resources base;
    private LeanplumResources resources;

    public LeanplumActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static void enableLifecycleCallbacks(Application app) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public Resources getLeanplumResources(Resources baseResources) {
        if (resources == null || base != baseResources) {
            base = baseResources;
            resources = new LeanplumResources(baseResources);
        }
        return resources;
    }

    /** Inflates the layout against the content frame and sets it as the activity's content. */
    public void setContentView(int layoutResID) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View view = LayoutInflater.from(activity).inflate(layoutResID, content, false);
        activity.setContentView(view, view.getLayoutParams());
    }
}
