package com.alvalix.connectcom.endpoint.main;

import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.groups.ShareGroupLinkResponse;
import com.alvalix.connectcom.inappbilling.UserPaymentResponse;
import com.alvalix.connectcom.login.GroupInvitePutResponse;
import com.alvalix.connectcom.login.LocationResponse;
import com.alvalix.connectcom.login.LoginResponse;
import com.alvalix.connectcom.login.RegistrationResponse;
import com.alvalix.connectcom.login.RequestStatus;
import com.alvalix.connectcom.models.RealTimeLocationShareDELETEResponse;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.models.RealTimeLocationSharePOSTResponse;
import com.alvalix.connectcom.models.UserLocationResponse;
import com.alvalix.connectcom.people.ConnectConnection;
import com.alvalix.connectcom.people.ConnectionMatchesResponse;
import com.alvalix.connectcom.people.ConnectionsResponse;
import com.alvalix.connectcom.posting.PostCheckInResponse;
import com.alvalix.connectcom.profile.UserSourcesResponse;
import com.alvalix.connectcom.settings.NotificationSettingsPutResponse;
import com.alvalix.connectcom.util.ConnectionPutResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

import rx.Observable;

/**
 * Represents the REST APIs available at the Connect servers.
 */
public interface ConnectAPI {

    /**
     * This is the user ID header.
     *
     * This is sent to the server with every authenticated request in order for the server to
     * recognize the user.
     */
    String USER_ID_HEADER = "X-CN-USER";

    /**
     * This is the session token header.
     *
     * It gets sent to the server with every authenticated request in order for the server to
     * authenticate the user.
     */
    String SESSION_TOKEN_HEADER = "X-CN-TOKEN";

    /**
     * Requests the API to verify a phone number for signing up.
     *
     * @param phoneCountryCode The country code of the phone number.
     * @param phoneNumber      The phone number itself.
     *
     * @return The registration response, which will indicate if the request was successful.
     */
    @FormUrlEncoded
    @POST("/phone/verify")
    Observable<RegistrationResponse> verifyPhoneSignUp(@Field("phone_country_code") int phoneCountryCode,
            @Field("phone_number") long phoneNumber);

    /**
     * Requests the API to verify a phone number that is part of an existing account.
     *
     * @param phoneCountryCode The country code of the phone number.
     * @param phoneNumber      The phone number itself.
     *
     * @return The registration response, which will indicate if the request was successful.
     */
    @FormUrlEncoded
    @POST("/phone/verify?login=true")
    Observable<RegistrationResponse> verifyPhoneLogin(@Field("phone_country_code") int phoneCountryCode,
            @Field("phone_number") long phoneNumber);

    /**
     * Requests the API to sign up a user who has registered with their phone number.
     *
     * @param phoneCountryCode      The phone number's country code.
     * @param phoneNumber           The actual phone number without the country code.
     * @param phoneVerificationCode The code received by a call or SMS to verify phone ownership.
     * @param source                The source of the sign up, sent to the server to identify it.
     *
     * @return The login response which might be a successful login response or an error login
     *         response.
     */
    @FormUrlEncoded
    @POST("/register")
    Observable<LoginResponse> signUp(@Field("phone_country_code") int phoneCountryCode,
            @Field("phone_number") long phoneNumber,
            @Field("phone_verification_code") String phoneVerificationCode,
            @Field("source") String source);


    /**
     * Sends a request to save the specified Facebook credentials in order to gain access to the
     * user's data. This request must be called sometime after the user has successfully logged
     * in.
     *
     * @param userId       The user ID of the current user.
     * @param sessionToken The session token of the current user.
     * @param source       The source is the network.
     * @param accessToken  The Facebook access token.
     *
     * @return A registration response that simply tells whether the action was successful or not.
     *         However, in case of unsuccessful response, it will contain the error.
     */
    @FormUrlEncoded
    @POST("/authWebService")
    Observable<RegistrationResponse> authWebService(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("source") String source,
            @Field("auth_token") String accessToken);

    /**
     * Updates the auth web service for google.
     *
     * @param userId       The user ID of the current user.
     * @param sessionToken The session token of the current user.
     * @param source       The source of the auth request.
     * @param accessToken  The code sent to the server.
     *
     * @return A registration response to tell if the request was successful or not.
     */
    @FormUrlEncoded
    @POST("/authWebService")
    Observable<RegistrationResponse> postAuthWebServiceGoogle(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("source") String source,
            @Field("code") String accessToken);

    /**
     * Updates the auth web service for linkedin.
     *
     * @param userId       The user ID of the current user.
     * @param sessionToken The session token of the current user.
     * @param authId       The authentication ID issued by LinkedIn.
     * @param authToken    The auth token received from linkedin.
     * @param source       The source of the auth request.
     *
     * @return A registration response indicating if the request was successful or not.
     */
    @FormUrlEncoded
    @POST("/authWebService")
    Observable<RegistrationResponse> postAuthWebServiceLinkedin(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("auth_id") String authId,
            @Field("auth_token") String authToken, @Field("source") String source);

    /**
     * Updates the auth web service for twitter.
     *
     * @param userId        The user ID of the current user.
     * @param sessionToken  The session token of the current user.
     * @param twitterUserId The user ID given by Twitter.
     * @param authToken     The auth token from twitter.
     * @param authSecret    The auth secret from twitter.
     * @param screenName    The screen name of the currently logged in user.
     * @param source        The source of the auth request.
     *
     * @return A registration response indicating if the request was successful or not.
     */
    @FormUrlEncoded
    @POST("/authWebService")
    Observable<RegistrationResponse> postAuthWebServiceTwitter(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("auth_id") String twitterUserId,
            @Field("auth_token") String authToken, @Field("auth_secret") String authSecret,
            @Field("extra[screen_name]") String screenName, @Field("source") String source);

    /**
     * Sends the android address book source to the server.
     *
     * @param userId       The current user's ID.
     * @param sessionToken The current user's token.
     * @param deviceId     The currently logged in device's ID.
     * @param deviceName   The name of the device.
     * @param contactsData The contacts from the Android database merged into one string.
     *
     * @return A registration response object that indicates whether the request was successful or
     *         not.
     */
    @FormUrlEncoded
    @POST("/mobileAddressBook")
    Observable<RegistrationResponse> postAndroidContactSources(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("device_id") String deviceId,
            @Field("device_name") String deviceName, @Field("ab_data") String contactsData);

    /**
     * Attempts to change the user's phone number using the credentials provided.
     *
     * @param userId           The user ID of the user to be updated.
     * @param sessionToken     The session token of the user.
     * @param newPhoneCountry  The new phone's country code.
     * @param newPhoneNumber   The actual phone number without the country code.
     *
     * @return A registration response to ensure the request went through successfully.
     */
    @FormUrlEncoded
    @PUT("/user")
    Observable<RegistrationResponse> updatePhoneNumber(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Field("country_code") int newPhoneCountry,
            @Field("phone") long newPhoneNumber);

    /**
     * Sends a request to get the current user object.
     *
     * @param userId       The user ID of the current user.
     * @param sessionToken The session token of the current user.
     *
     * @return An observable login response object.
     */
    @GET("/user")
    Observable<LoginResponse> getUserObject(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Gets a list of the synced connections.
     *
     * @param userId       The current user's ID.
     * @param sessionToken The current user's token.
     * @param type         The type of connections to get.
     * @param count        The number of connections to get.
     * @param offset       The offset to start from.
     *
     * @return Observable paginated list of the users.
     */
    @GET("/connections")
    Observable<List<ConnectConnection>> getPaginatedConnections(
            @Header(USER_ID_HEADER) String userId, @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Query("type")String type, @Query("count") int count, @Query("offset") int offset);

    /**
     * Follows or unfollows a contact.
     *
     * @param userId       The user ID of the current user that we're trying to follow the contact
     *                     on behalf of.
     * @param sessionToken The session token of the current user.
     * @param connectionId The ID of the connection that we're trying to follow.
     * @param follow       1 means follow, 0 means unfollow.
     *
     * @return A response to ensure that the request was successful.
     */
    @FormUrlEncoded
    @PUT("/connection")
    Observable<ConnectionPutResponse> putFollowContact(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Field("id") String connectionId, @Field("follow") Integer follow);

    /**
     * Sends a request to invite the list of contacts specified by the number or the email addresses
     * provided.
     *
     * @param userId           The user ID of the current user that's trying to invite people.
     * @param sessionToken     The session token of the current user.
     * @param emailAddresses   This should only be a list of email addresses.
     * @param phoneNumbers     This should only be a list of phone numbers with the country code!
     *
     * @return A response object to confirm the sent data.
     */
    @FormUrlEncoded
    @POST("/invite")
    Observable<ConnectionPutResponse> postInvite(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Field("emails[]") List<String> emailAddresses, @Field("phones[]") List<String> phoneNumbers);

    /**
     * Updates the state of one of the user's sources.
     *
     * @param userId          The user ID of the current user.
     * @param sessionToken    The session token of the current user.
     * @param sourceName      The name of the source.
     * @param connectionState The connection state which should be sent as 0 or 1.
     *
     * @return A response meaning that the request was valid. If the request wasn't valid, the
     *         registration response object will have a message instead and will fail.
     */
    @FormUrlEncoded
    @PUT("/sources")
    Observable<RegistrationResponse> updateSourceFilterState(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("source") String sourceName,
            @Field("state") int connectionState);

    /**
     * Retrieves the sources and their connection states.
     *
     * @param userId       The user ID of the current user.
     * @param sessionToken The session token of the current user.
     *
     * @return An observable source list response which will contain all the different sources
     *         known by the server.
     */
    @GET("/sources")
    Observable<UserSourcesResponse> getUserSources(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Gets the import status of the specified user.
     *
     * @param userId       The current user's ID.
     * @param sessionToken The session token of the current user.
     *
     * @return An observable request status object.
     */
    @GET("/importStatus")
    Observable<RequestStatus> getImportStatus(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Requests the API for users who have connections in common with the user and the connection
     * specified.
     *
     * @param userId       The current user's ID.
     * @param sessionToken The current user's token.
     * @param connectionId The ID of the connection object, not of the contact data.
     *
     * @return An observable ConnectionMatches response, which could either contain a list of the
     *         mutual contacts or an error message if something didn't go through.
     */
    @GET("/friendsInCommon")
    Observable<ConnectionMatchesResponse> getCommonFriends(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Query("connection_id") String connectionId);

    /*
     * LOCATION BASED SERVICES APIs:
     */

    /**
     * Sends the user check-in to the server.
     *
     * @param userId         The user ID of the current user.
     * @param token          The session token of the current user.
     * @param latitude       The latitude of the place.
     * @param longitude      The longitude of the place.
     * @param placeName      The name of the place.
     * @param context        The user's typed context for the check-in.
     * @param duration       The duration of the check-in.
     * @param durationString The formatted duration of the check-in.
     * @param country        The user's country name.
     * @param stateName      The state name.
     * @param city           The city name.
     * @param type           The type of the check-in.
     * @param imageUrl       The URL of the image if attached already. Must be uploaded prior to
     *                       this check-in.
     * @param networks       A list of the networks that are selected.
     * @param platform       The platform of the device.
     * @param appVersion     The application version.
     *
     * @return A postCheckinResponse object.
     */
    @FormUrlEncoded
    @POST("/userCheckin")
    Observable<PostCheckInResponse> postCheckin(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String token, @Field("latitude") double latitude,
            @Field("longitude") double longitude, @Field("name") String placeName,
            @Field("context") String context, @Field("duration") int duration,
            @Field("duration_string") String durationString, @Field("country") String country,
            @Field("state") String stateName, @Field("city") String city,
            @Field("type") String type, @Field("image_url") String imageUrl,
            @Field("networks[]") List<String> networks, @Field("platform") String platform,
            @Field("app_version") String appVersion);

    /**
     * Sends a check-in for an event. Takes the same parameters as {@link #postCheckin} plus the
     * event ID.
     *
     * @param userId         The user ID of the current user.
     * @param token          The session token of the current user.
     * @param latitude       The latitude of the place.
     * @param longitude      The longitude of the place.
     * @param placeName      The name of the place.
     * @param context        The user's typed context for the check-in.
     * @param duration       The duration of the check-in.
     * @param durationString The formatted duration of the check-in.
     * @param country        The user's country name.
     * @param stateName      The state name.
     * @param city           The city name.
     * @param type           The type of the check-in.
     * @param imageUrl       The URL of the image if attached already. Must be uploaded prior to
     *                       this check-in.
     * @param eventId        The ID of the event that the user is an attendee of.
     * @param networks       A list of the networks that are selected.
     * @param platform       The platform of the device.
     * @param appVersion     The application version.
     *
     * @return A postCheckinResponse object.
     */
    @FormUrlEncoded
    @POST("/userCheckin")
    Observable<PostCheckInResponse> postEventCheckin(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String token, @Field("latitude") double latitude,
            @Field("longitude") double longitude, @Field("name") String placeName,
            @Field("context") String context, @Field("duration") int duration,
            @Field("duration_string") String durationString, @Field("country") String country,
            @Field("state") String stateName, @Field("city") String city,
            @Field("type") String type, @Field("image_url") String imageUrl,
            @Field("event_id") long eventId, @Field("networks[]") List<String> networks,
            @Field("platform") String platform, @Field("app_version") String appVersion);

    /**
     * Gets a list of the events nearby that the user could attend.
     *
     * @param userId       The current user's ID.
     * @param sessionToken The current user's session token.
     * @param latitude     The latitude of the user's location.
     * @param longitude    The longitude of the user's location.
     *
     * @return An arraylist of the events nearby the user.
     */
    @GET("/events")
    ArrayList<Event> getNearbyEvents(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    /**
     * This is a synchronous query to get the latest data. Should be used cautiously!
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token
     *
     * @return The real time location share response.
     */
    @GET("/realTimeLocationShare")
    RealTimeLocationShareGETResponse syncGetGroupsWhereSharingRTL(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Updates the user's location.
     *
     * @param userId       The user's ID.
     * @param sessionToken The user's session token.
     * @param latitude     The latitude of the user's location.
     * @param longitude    The longitude of the user's location.
     *
     * @return An observable "UserLocationResponse" object that contains the confirmation of whether
     * the data was successfully received or not.
     */
    @FormUrlEncoded
    @POST("/userLocation")
    Observable<UserLocationResponse> updateUserLocation(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    /**
     * Updates the home city of the current user.
     *
     * @param userId       The user ID of the current user.
     * @param sessionToken The session token of the current user.
     * @param cityName     The name of the city provided.
     * @param country      The country name provided.
     * @param latitude     The latitude of the place.
     * @param longitude    The longitude of the place.
     * @param placeName    A formatted place name.
     * @param stateName    The name of the state selected by the user.
     * @param zipCode      The zip code of the place.
     *
     * @return An observable location response which indicates whether the response has an error or
     * not.
     */
    @FormUrlEncoded
    @PUT("/user")
    Observable<LocationResponse> updateUserHomeCity(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("city") String cityName,
            @Field("country") String country, @Field("latitude") String latitude,
            @Field("longitude") String longitude, @Field("name") String placeName, @Field("state")
            String stateName, @Field("zip") String zipCode);

    /**
     * Logs in with a social network.
     *
     * @param accessToken The Facebook access token, can be grabbed from the auth result.
     * @param source      The source of the login.
     *
     * @return A user object or one with an error.
     */
    @FormUrlEncoded()
    @POST("/login")
    Observable<LoginResponse> loginWithFaceBookCredentials(@Field("access_token") String accessToken,
            @Field("source") String source);

    /**
     * Authenticates a user with their phone number and the code received via SMS or call.
     *
     * @param phoneCountryCode       The country code of the phone.
     * @param phoneNumber            The phone number of the user.
     * @param phoneVerificationCode  The code received via call or SMS.
     * @param source                 The source of the login.
     * */
    @FormUrlEncoded()
    @POST("/login")
    Observable<LoginResponse> loginWithPhone(@Field("phone_country_code") int phoneCountryCode,
                                             @Field("phone_number") long phoneNumber,
                                             @Field("phone_verification_code") String phoneVerificationCode,
                                             @Field("source") String source);

    /**
     * Disables notifications for a certain type and for a certain channel.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param channelId    The channelId corresponding to the channel header in the notification.
     * @param typeId       The typeId corresponding to the channel header in the notification.
     *
     * @return A response which reveals that it was properly sent to the server.
     */
    @DELETE("/userNotificationSetting")
    Observable<NotificationSettingsPutResponse> deleteNotificationSetting(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Query("channel_id") int channelId, @Query("type_id") int typeId);

    /**
     * Updates the stated notification settings.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param channelId    The channelId corresponding to the channel header in the notification.
     * @param typeId       The typeId corresponding to the channel header in the notification.
     * @param frequencyId  The frequency value.
     * @param radiusValue  The radius value.
     *
     * @return A response which reveals that it was properly sent to the server.
     */
    @FormUrlEncoded
    @PUT("/userNotificationSetting")
    Observable<NotificationSettingsPutResponse> putNotificationSetting(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("channel_id") int channelId,
            @Field("type_id") int typeId, @Field("frequency") Integer frequencyId, @Field("radius")
            Double radiusValue);

    /**
     * Enables the stated notification settings.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param channelId    The channelId corresponding to the channel header in the notification.
     * @param typeId       The typeId corresponding to the channel header in the notification.
     *
     * @return A response which reveals that it was properly sent to the server.
     */
    @FormUrlEncoded
    @POST("/userNotificationSetting")
    Observable<NotificationSettingsPutResponse> postNotificationSetting(@Header(USER_ID_HEADER) String userId,
                                                                        @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("channel_id") int channelId,
                                                                        @Field("type_id") int typeId);


    /**
     * Enables the stated notification settings with a frequency.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param channelId    The channelId corresponding to the channel header in the notification.
     * @param typeId       The typeId corresponding to the channel header in the notification.
     * @param frequency    The frequency integer.
     *
     * @return A response which reveals that it was properly sent to the server.
     */
    @FormUrlEncoded
    @POST("/userNotificationSetting")
    Observable<NotificationSettingsPutResponse> postNotificationSetting(@Header(USER_ID_HEADER) String userId,
                                                                        @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("channel_id") int channelId,
                                                                        @Field("type_id") int typeId, @Field("frequency") int frequency);


    /**
     * Deactivates the account.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     *
     * @return A registration response to reveal whether the request succeeded.
     */
    @DELETE("/user")
    Observable<RegistrationResponse> deactivateAccount(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Updates the email address for a user.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param emailAddress The new email address of the user.
     *
     * @return A registration response, which only tells whether the request was successful or not.
     */
    @FormUrlEncoded
    @PUT("/user")
    Observable<RegistrationResponse> updateEmail(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken, @Field("email") String emailAddress);

    /**
     * Sends an activity log to be recorded on the server.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param platform     The device's platform
     * @param app_version  The app version.
     *
     * @return The raw {@link Response} of the request.
     */
    @FormUrlEncoded
    @POST("/activityLog")
    Observable<Response> activityLog(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Field("platform") String platform, @Field("app_version") String app_version);


    /**
     * Activates the sharing of the real time location.
     *
     * @param userId            The user's id
     * @param sessionToken      The user's session token.
     * @param groupId           The group ID of the group we want to activate the sharing in.
     * @param duration          The value sent as the sharing duration.
     *
     * @return A {@link RealTimeLocationSharePOSTResponse}.
     */
    @FormUrlEncoded
    @POST("/realTimeLocationShare")
    Observable<RealTimeLocationSharePOSTResponse> activateLocationSharing(@Header(USER_ID_HEADER)
                                                                                  String userId,
                                                                          @Header(SESSION_TOKEN_HEADER) String sessionToken,
                                                                          @Field("group_id") String groupId, @Field("duration") long duration);

    /**
     * Stops the user's real time location sharing in a group.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param groupId      The group ID of the group in which the user wants to stop sharing.
     *
     * @return A {@link RealTimeLocationShareDELETEResponse}.
     */
    @DELETE("/realTimeLocationShare")
    Observable<RealTimeLocationShareDELETEResponse> deactivateLocationSharing(@Header(USER_ID_HEADER)
                                                                                      String userId,
                                                                              @Header(SESSION_TOKEN_HEADER) String sessionToken,
                                                                              @Query("group_id") String groupId);

    /**
     * Gets the list of the groups where the user is sharing their real time location.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     *
     * @return An observable Real time location share response.
     */
    @GET("/realTimeLocationShare")
    Observable<RealTimeLocationShareGETResponse> getGroupsWhereSharingRTL(@Header(USER_ID_HEADER)
                                                                                  String userId,
                                                                          @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Gets the real time location share only for one group.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param groupId      The group ID we want to get.
     *
     * @return An observable Real time location share response.
     */
    @GET("/realTimeLocationShare")
    Observable<RealTimeLocationShareGETResponse> getRTLForGroup(@Header(USER_ID_HEADER)
                                                                                  String userId,
                                                                          @Header(SESSION_TOKEN_HEADER) String sessionToken, @Query("group_id") String groupId);


    /**
     * Completes the registration of the user.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param cityName     The name of the city provided.
     * @param emailAddress The supplied email address.
     * @param latitude     The latitude of the place.
     * @param longitude    The longitude of the place.
     * @param fullName     The name of the user.
     * @param accessToken  The access token.
     *
     * @return An observable login response.
     */
    @FormUrlEncoded
    @POST("/completeRegistration")
    Observable<LoginResponse> completeSignUp(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Field("city") String cityName,
            @Field("email") String emailAddress,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("name") String fullName,
            @Field("access_token") String accessToken);

    /**
     * Sets the phone number of the user, verified with the verification code.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param countryCode  The country code of the user's phone number
     * @param phoneNumber  The user's phone number.
     * @param verCode      The verification code to verify the phone number.
     *
     * @return A registration response indicating if the request was successful or not.
     */
    @FormUrlEncoded()
    @PUT("/phone")
    Observable<RegistrationResponse> putPhone(@Header(USER_ID_HEADER) String userId,
            @Header(SESSION_TOKEN_HEADER) String sessionToken,
            @Field("phone_country_code") int countryCode,
            @Field("phone_number") long phoneNumber,
            @Field("phone_verification_code") String verCode);


    /**
     * Gets the group sharing link so that the user is able to transfer it,
     * or perhaps share it on other places
     *
     * @return An observable share group link response.
     */
    @GET("/groupShareLink")
    Observable<ShareGroupLinkResponse> getGroupLink(@Header(USER_ID_HEADER) String userId,
                                                    @Header(SESSION_TOKEN_HEADER) String sessionToken,
                                                    @Query("group_id") String groupId);

    /**
     * Joins the group by referring to the invitation ID.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     * @param inviteId     The invite ID of the group.
     * @param redeem       Whether to redeem the invite.
     *
     * @return An observable group invite put response.
     */
    @FormUrlEncoded
    @PUT("/groupInvite")
    Observable<GroupInvitePutResponse> putJoinGroup(@Header(USER_ID_HEADER) String userId,
                                                    @Header(SESSION_TOKEN_HEADER) String sessionToken,
                                                    @Field("invite_id") String inviteId, @Field("redeem") boolean redeem);

    /**
     * Gets the user's connections.
     *
     * @param userId       The user's id
     * @param sessionToken The user's session token.
     *
     * @return A connections response returning the user's connections.
     */
    @GET("/connections")
    Observable<ConnectionsResponse> getConnections(@Header(USER_ID_HEADER) String userId,
                                                   @Header(SESSION_TOKEN_HEADER) String sessionToken);

    /**
     * Sends a user payment to the server.
     *
     * @param userId               The user's id
     * @param sessionToken         The user's session token.
     * @param productId            The product ID.
     * @param formattedMoneyAmount The money amount.
     * @param paymentProcessorId   The ID of the payment processor.
     * @param transactionId        The transaction ID of the payment.
     *
     * @return A user payment response to say whether the operation went OK or if there
     * is an error.
     */
    @FormUrlEncoded
    @POST("/userPayment")
    Observable<UserPaymentResponse> postUserPayment(@Header(USER_ID_HEADER) String userId,
                                                    @Header(SESSION_TOKEN_HEADER) String sessionToken,
                                                    @Field("product_id") String productId, @Field("payment_amount") String formattedMoneyAmount,
                                                    @Field("payment_processor_id") String paymentProcessorId, @Field("payment_id") String transactionId);
}
