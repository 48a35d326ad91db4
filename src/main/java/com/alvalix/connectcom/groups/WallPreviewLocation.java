package com.alvalix.connectcom.groups;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Map preview of the location picked for a new wall post. Tapping it removes the location
 * through the activity's removeLocation.
 */
public class WallPreviewLocation extends WallPreviewImage {

    private WallCreatePostActivity activity;

    public WallPreviewLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (activity != null) {
                    activity.removeLocation(v);
                }
            }
        });
    }

    public void setActivity(WallCreatePostActivity activity) {
        this.activity = activity;
    }
}
