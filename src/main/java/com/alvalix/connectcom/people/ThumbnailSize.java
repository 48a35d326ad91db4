/*
 * Lists the thumbnail sizes, which here is only LARGE.
 */
package com.alvalix.connectcom.people;

public enum ThumbnailSize {

	LARGE;

    @Override
    public String toString() {
        // Gives the lower-case name, so LARGE prints as "large".
        return super.toString().toLowerCase();
    }
}
