package com.alvalix.connectcom;

import java.util.List;

/**
 * Interface that represents a class that provides the necessary information to update/download thumbnails
 */
public interface ThumbNailIdProvider {

    /**
     * Returns a list containing the thumbnails Id's
     */
    List<String> getThumbnails();

}
