/*
 * Holds the list of user sources that Gson fills from a JSON "sources" field. create wraps a list
 * built in code, and the getter returns that same list object.
 */
package com.alvalix.connectcom.profile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserSourcesResponse {

	@SerializedName("sources")
    private  ArrayList<ConnectUserSource> userSources;

    private UserSourcesResponse(ArrayList<ConnectUserSource> userSources) {
        this.userSources = userSources;
    }

    public static UserSourcesResponse create(ArrayList<ConnectUserSource> sources) {
        return new UserSourcesResponse(sources);
    }

    public ArrayList<ConnectUserSource> getUserSources() {
        return userSources;
    }
}
