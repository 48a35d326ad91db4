/*
 * Holds the wall posts returned by the posts endpoint; the single-post constructor wraps its
 * argument in a new one-item list, while the list constructor keeps the given list itself.
 */
package com.alvalix.connectcom.groups;

import java.util.ArrayList;
import java.util.List;

public class WallPostListResponse {
    private List<WallPost> posts;

    public WallPostListResponse(WallPost connectM) {
        posts = new ArrayList<WallPost>();
        this.posts.add(connectM);
    }

    public WallPostListResponse(List<WallPost> connectList){
        this.posts = connectList;
    }

    public List<WallPost> getPosts() {
        return posts;
    }
}
