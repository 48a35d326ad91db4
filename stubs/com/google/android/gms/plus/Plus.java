// Stand-in for the Google+ API entry point (not served).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only API and AccountApi are offered here; the real Plus also has PeopleApi, MomentsApi and scope
 * constants.
 */
public final class Plus {

    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");

    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class PlusOptions {
        private final List<String> activityTypes;

        private PlusOptions(List<String> activityTypes) {
            this.activityTypes = activityTypes;
        }

        public static final class Builder {
            private final List<String> activityTypes = new ArrayList<String>();

            public Builder addActivityTypes(String... types) {
                activityTypes.addAll(Arrays.asList(types));
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions(new ArrayList<String>(activityTypes));
            }
        }
    }
}
