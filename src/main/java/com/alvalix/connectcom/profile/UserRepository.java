/*
 * Saves the signed-in user's fields and session token in one private SharedPreferences file and
 * rebuilds a LoggedInUser from it. storeUser writes every key in a single committed edit, and the
 * two getters read the same keys back. A stored id is what marks a user as present: with no id,
 * each getter returns null. clear removes the values so that later reads return null, and
 * getLogString builds a text summary from the stored user.
 */
package com.alvalix.connectcom.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvalix.connectcom.util.CrashUtils;
import com.google.inject.Inject;

/**
 * Repository for user.
 */
public class UserRepository {

	/**
	 * Name of the preferences file that every method opens; changing it leaves data saved under
	 * the old name unread.
	 */
	private static final String USER_REPO = "user_repo";

	/**
	 * Keys in the preferences file; changing a value means data already saved on a device is no
	 * longer found.
	 */
	private static final String ID_KEY = "id_key";
	private static final String CONNECT_ID_KEY = "cuid_key";
	private static final String REGISTRATION_COMPLETE_KEY = "registration_complete_key";
	private static final String FACEBOOK_ID_KEY = "facebook_id_key";
	private static final String SESSION_TOKEN_KEY = "session_token_key";
	private static final String BASE_CITY_KEY = "base_city_key";
	private static final String NAME_KEY = "name_key";
	private static final String PROFILE_IMAGE_KEY = "profile_image_key";
	private static final String EMAIL_KEY = "email_key";

	private final Context context;

	@Inject
	public UserRepository(Context context) {
		this.context = context;
	}

	/**
	 * The write uses commit, which is synchronous, so a getter called right afterwards sees the
	 * new values. A null string passed to putString removes that key, so absent fields come back
	 * as the getters' "" defaults. The base city is stored by name only, or as "" when the user
	 * has none.
	 */
	public void storeUser(User user, String sessionToken) {
		context
		   .getSharedPreferences(USER_REPO, Context.MODE_PRIVATE)
		   .edit()
		   .putString(ID_KEY, user.getId())
		   .putString(CONNECT_ID_KEY, user.getCuid())
		   .putInt(REGISTRATION_COMPLETE_KEY, user.getRegistrationComplete())
		   .putString(FACEBOOK_ID_KEY, user.getFacebookId())
		   .putString(SESSION_TOKEN_KEY, sessionToken)
		   .putString(BASE_CITY_KEY, user.getBaseCity() != null ? user.getBaseCity().getName() : "")
		   .putString(NAME_KEY, user.getUsersName())
		   .putString(PROFILE_IMAGE_KEY, user.getProfileImageUrlForDatabase())
		   .putString(EMAIL_KEY, user.getEmail())
		   .commit();

		// These checks run after the write, so a null id or cuid is still saved. The exceptions
		// are only passed to CrashUtils and are not thrown here.
		if(user.getCuid() == null)
		{
			IllegalArgumentException e = new IllegalArgumentException("cuid is being saved as null");
			CrashUtils.reportCaughtException(e);
		}
		if(user.getId() == null)
		{
			IllegalArgumentException e = new IllegalArgumentException("userId is being saved as null");
			CrashUtils.reportCaughtException(e);
		}
	}

	public LoggedInUser getLoggedInUserFirstTime() {
		SharedPreferences preferences = context.getSharedPreferences(USER_REPO, Context.MODE_PRIVATE);
		// The null default on the id is the presence test. Every other field falls back to "", and
		// the registration flag falls back to REGISTRATION_INCOMPLETE, so a user saved without a
		// Facebook id comes back with "".
		String id = preferences.getString(ID_KEY, null);
		LoggedInUser user = null;
		if (id != null) {
			String connectId = preferences.getString(CONNECT_ID_KEY, "");
			int regComplete = preferences.getInt(REGISTRATION_COMPLETE_KEY, User.REGISTRATION_INCOMPLETE);
			String facebookId = preferences.getString(FACEBOOK_ID_KEY, "");
			String sessionToken = preferences.getString(SESSION_TOKEN_KEY, "");
			String baseCity = preferences.getString(BASE_CITY_KEY, "");
			String name = preferences.getString(NAME_KEY, "");
			String profileImageUrl = preferences.getString(PROFILE_IMAGE_KEY, "");
			String email = preferences.getString(EMAIL_KEY, "");

			if (id != null) {
				user = new LoggedInUser(id, connectId, regComplete, facebookId, sessionToken, baseCity, name, profileImageUrl, email);
			}
		}
		return user;
	}

	public LoggedInUser getLoggedInUser() {
		SharedPreferences preferences = context.getSharedPreferences(USER_REPO, Context.MODE_PRIVATE);
		String id = preferences.getString(ID_KEY, null);
		LoggedInUser user = null;
		if (id != null) {
			String connectId = preferences.getString(CONNECT_ID_KEY, "");
			int regComplete = preferences.getInt(REGISTRATION_COMPLETE_KEY, User.REGISTRATION_INCOMPLETE);
			String facebookId = preferences.getString(FACEBOOK_ID_KEY, "");
			String sessionToken = preferences.getString(SESSION_TOKEN_KEY, "");
			String baseCity = preferences.getString(BASE_CITY_KEY, "");
			String name = preferences.getString(NAME_KEY, "");
			String profileImageUrl = preferences.getString(PROFILE_IMAGE_KEY, "");
			String email = preferences.getString(EMAIL_KEY, "");

			if (id != null) {
				user = new LoggedInUser(id, connectId, regComplete, facebookId, sessionToken, baseCity, name, profileImageUrl, email);
			}
		}
		return user;
	}



	/**
	 * Putting null removes each string key, which makes the id read back as null and the getters
	 * return null. The registration flag is reset to REGISTRATION_INCOMPLETE instead of being
	 * removed.
	 */
	public void clear() {
		context
				.getSharedPreferences(USER_REPO, Context.MODE_PRIVATE)
				.edit()
				.putString(ID_KEY, null)
				.putString(CONNECT_ID_KEY, null)
				.putInt(REGISTRATION_COMPLETE_KEY, User.REGISTRATION_INCOMPLETE)
				.putString(FACEBOOK_ID_KEY, null)
				.putString(SESSION_TOKEN_KEY, null)
				.putString(BASE_CITY_KEY, null)
				.putString(NAME_KEY, null)
				.putString(PROFILE_IMAGE_KEY, null)
				.putString(EMAIL_KEY, null)
				.commit();
	}

	/**
	 * Each line reads the preferences again through getLoggedInUser. When no user is stored, that
	 * returns null and the first getId call throws a NullPointerException, which is caught, so the
	 * result is "" rather than a partial string.
	 */
	public String getLogString()
	{
		String logString = "";
		try
		{
			logString += " UserId is " + getLoggedInUser().getId() + "\n";
			logString += " UserCuid is " + getLoggedInUser().getCuid() + "\n";
			logString += " SessionToken is " + getLoggedInUser().getSessionToken() + "\n";
			logString += " Name is " + getLoggedInUser().getName() + "\n";
		}
		catch(Exception e)
		{
			logString = "";
		}
		return logString;
	}
}
