/*
 * Holds Gson reflection types for generic lists. Each anonymous TypeToken subclass keeps its List
 * element type, which erasure would otherwise lose, so these constants let Gson deserialize JSON
 * arrays into typed lists.
 */
package com.alvalix.connectcom.util;

import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.people.ConnectConnectionSource;
import com.alvalix.connectcom.people.ConnectInterest;
import com.alvalix.connectcom.people.ConnectNote;
import com.alvalix.connectcom.profile.ConnectEducation;
import com.alvalix.connectcom.profile.ConnectWork;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public interface Types {

	Type CONNECT_WORK_LIST = new TypeToken<List<ConnectWork>>() {}.getType();
	Type CONNECT_EDUCATION_LIST = new TypeToken<List<ConnectEducation>>() {}.getType();
	Type CONNECT_LOCATION_LIST = new TypeToken<List<ConnectLocation>>() {}.getType();
	Type CONNECTION_SOURCE_LIST = new TypeToken<List<ConnectConnectionSource>>() {}.getType();
	Type CONNECT_INTEREST_LIST = new TypeToken<List<ConnectInterest>>() {}.getType();
    Type CONNECT_NOTE_LIST = new TypeToken<List<ConnectNote>>() {}.getType();
	Type STRING_LIST = new TypeToken<List<String>>() {}.getType();
}
