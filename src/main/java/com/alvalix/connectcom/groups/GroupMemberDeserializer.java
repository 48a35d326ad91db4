/*
 * Turns one JSON element into a GroupMember for Gson, with two shapes chosen by the "type" field:
 * "member" reads the user, added_by, base_city and push settings, and "invite" reads the
 * "connection" object. Null, array, null-user and unknown-type input all yield null, as do member
 * records whose username is an explicit JSON null. Callers must therefore expect null entries.
 */
package com.alvalix.connectcom.groups;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import roboguice.util.Ln;

/**
 * Deserializes a single GroupMember (member or invite) from JSON.
 */
public class GroupMemberDeserializer implements JsonDeserializer<GroupMember> {

	@Override
	public GroupMember deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		final GroupMember result;
		// if json is not a JSON object, then it is not someone that we care
		// about, so move along
		if (json.isJsonNull()) {
			// JSON null and arrays return null instead of throwing.
			return null;
		}
		// the json should be a JsonObject representing the member/invited in
		// the group
		else if (json.isJsonArray()) {
			return null;
		} else {
			final JsonObject jsonObject = json.getAsJsonObject();
			// "type", "id" and "group.id" are read without checks, so every record must carry
			// them.
			final String type = jsonObject.get("type").getAsString();
			final String memberId = jsonObject.get("id").getAsString();

			final String groupId = jsonObject.getAsJsonObject("group")
					.get("id").getAsString();

			// A JSON null user drops the record for both types, even though the invite branch
			// never reads the user object.
			if (jsonObject.get("user").isJsonNull()){
				return null;
			}
			else {
				// Stays null for invites, which are keyed by their connection instead.
				String userId = null;
				JsonObject userJsonObject = jsonObject.getAsJsonObject("user");
				if (type.equals("member") && userJsonObject != null) {
					userId = userJsonObject.get("id")
							.getAsString();
					final String userType = userJsonObject.get("type").getAsString();
					final String profileUrl;
					JsonElement profileUrlElement = userJsonObject.get("picture");
					if (profileUrlElement == null || profileUrlElement.isJsonNull()) {
						profileUrl = null;
					} else {
						profileUrl = userJsonObject.get("picture").getAsString();
					}
					final String username;
					// If the "username" key is absent, username is null and parsing goes on; if it
					// is present but JSON null, the check below logs a warning and drops the
					// member.
					if (userJsonObject.has("username")
							&& !userJsonObject.get("username").isJsonNull()) {
						username = userJsonObject.get("username").getAsString();
					} else {
						username = null;
					}
					if (userJsonObject.get("username") != null && userJsonObject.get("username").isJsonNull()) {
						Ln.w("USERNAME IS COMING NULL FROM THE SERVER!!!!!!!!!!!!!!!!!!");
						return null;
					}


					final String addedById;
					JsonObject addedBy = jsonObject.getAsJsonObject("added_by");
					// added_by and its id key must exist; only a JSON null id gives a null
					// addedById.
					if (addedBy.get("id").isJsonNull()) {
						addedById = null;
					} else {
						addedById = addedBy.get("id").getAsString();
					}
					
					final String connectionBaseCity;
					
					// base_city comes in two encodings, a JSON object or a string holding JSON,
					// and both end up as just the city name.
					if (userJsonObject.has("base_city") && !userJsonObject.get("base_city").isJsonNull()) {
						
						//check if the base_city is a JSON object or a string
						if (userJsonObject.get("base_city").isJsonObject()) {
							JsonObject baseCityObject = userJsonObject.getAsJsonObject("base_city");
							String city = null;
							// A missing, null or empty city is logged and leaves the city as null.
							if (baseCityObject.has("city") && baseCityObject.get("city") != null && !baseCityObject.get("city").isJsonNull() && !baseCityObject.get("city").getAsString().equals("")) {
								city = baseCityObject.get("city").getAsString();
							} else {
								Ln.w("Base city for member was in an unexpected format: " + baseCityObject.get("city"));
							}
							connectionBaseCity = city;
						} else { //base city is not a JSON object
							// A string value is parsed as JSON; if it holds an object, its "city"
							// value is used, and any other parsed form is logged and gives null.
							String baseCityAsString = userJsonObject.get("base_city").getAsString();
							JsonParser parser = new JsonParser();

							String city = null;
							//try to parse this string again to get the JSON of the base city
							if (baseCityAsString != null) {
								if (parser.parse(baseCityAsString).isJsonObject()) {
									JsonObject baseCityObject = parser.parse(baseCityAsString).getAsJsonObject();
									if (baseCityObject.get("city") != null) {
										city = baseCityObject.get("city").getAsString();
									}
								} else {
									Ln.w("Base city for member was in an unexpected format: " + baseCityAsString);
								}
							}

							connectionBaseCity = city;
						}
					} else {
						connectionBaseCity = null;
					}


					Boolean sendsPushMessages = null;
					Boolean sendsPushPosts = null;
					JsonElement settingsElement = jsonObject.get("settings");
					// Settings are optional, but when present, "push", "messages" and "posts" must
					// exist; a JSON null value gives a null Boolean instead of false.
					if (settingsElement != null && !settingsElement.isJsonNull()) {
						JsonObject settings = settingsElement.getAsJsonObject();
						final JsonObject pushObject = settings.getAsJsonObject("push");
						if (!pushObject.isJsonNull()) {
							if (pushObject.get("messages").isJsonNull()) {
								sendsPushMessages = null;
							} else {
								sendsPushMessages = pushObject.get("messages").getAsBoolean();
							}
							if (pushObject.get("posts").isJsonNull()) {
								sendsPushPosts = null;
							} else {
								sendsPushPosts = pushObject.get("posts").getAsBoolean();
							}
						}
					}

					// "created" is required for members and read as a long.
					long created = jsonObject.get("created").getAsLong();
					result = GroupMember.create(type, memberId, groupId, userId,
							profileUrl, userType, username, addedById, sendsPushMessages, sendsPushPosts, created, connectionBaseCity);
				} else if (type.equals("invite")) {
					// Each connection key must be present; only a JSON null value gives null for
					// that field.
					final JsonObject inviteJsonObject = jsonObject
							.getAsJsonObject("connection");
					Ln.d("inviteJsonObject: %s",
							inviteJsonObject.toString());
					final String connId = inviteJsonObject.get("id")
							.getAsString();
					final String profileUrl;
					if (inviteJsonObject.get("profile_url").isJsonNull()) {
						profileUrl = null;
					} else {
						profileUrl = inviteJsonObject.get("profile_url")
								.getAsString();
					}
					final String connName;
					if (inviteJsonObject.get("name").isJsonNull()) {
						connName = null;
					} else {
						connName = inviteJsonObject.get("name").getAsString();
					}
					final String baseCity;
					if (inviteJsonObject.get("base_city").isJsonNull()) {
						baseCity = null;
					} else {
						baseCity = inviteJsonObject.get("base_city")
								.getAsString();
					}
					final String phone;
					if (inviteJsonObject.get("phone").isJsonNull()) {
						phone = null;
					} else {
						phone = inviteJsonObject.get("phone").getAsString();
					}
					final String cuid;
					if (inviteJsonObject.get("email").isJsonNull()) {
						cuid = null;
					} else {
						cuid = inviteJsonObject.get("email").getAsString();
					}
					// Boxed Long so that a JSON null sent or expires time stays null rather than
					// becoming 0.
					final Long sent;
					if (jsonObject.get("sent").isJsonNull()) {
						sent = null;
					} else {
						sent = jsonObject.get("sent").getAsLong();
					}
					final Long expires;
					if (jsonObject.get("expires").isJsonNull()) {
						expires = null;
					} else {
						expires = jsonObject.get("expires").getAsLong();
					}
					// Uses the invite overload of create; userId is still null here.
					result = GroupMember.create(type, memberId, groupId,
							userId, profileUrl, connId, connName, baseCity,
							phone, cuid, sent, expires);
				} else {
					// Types other than "member" and "invite" yield null.
					result = null;
				}
			}
		}
		return result;

	}
}
