/*
 * Declares the chat backend's REST endpoints for Retrofit, which builds the implementation:
 * settings, groups, messages, members, notifications, wall posts, comments and hearts. Each method
 * takes the caller's user id and session token and sends them as the X-CN-USER and X-CN-TOKEN
 * headers. Methods returning Observable run their request when subscribed, while those returning a
 * plain response type block the calling thread and return the parsed body. Query key spelling
 * differs between endpoints ("group_id" versus "group[id]"), so the method chosen decides which
 * key the server receives.
 */
package com.alvalix.connectcom.endpoint.chat;

import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.chat.ConnectMessagesListResponse;
import com.alvalix.connectcom.chat.NotificationsPutRequest;
import com.alvalix.connectcom.chat.NotificationsResponse;
import com.alvalix.connectcom.chat.SettingsPutRequest;
import com.alvalix.connectcom.chat.SettingsPutResponse;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateRequest;
import com.alvalix.connectcom.endpoint.chat.groups.GroupCreateResponse;
import com.alvalix.connectcom.endpoint.chat.groups.GroupsResponse;
import com.alvalix.connectcom.endpoint.chat.members.MembersResponse;
import com.alvalix.connectcom.endpoint.chat.messages.MessageForRequest;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMemberAddRequest;
import com.alvalix.connectcom.groups.PostComment;
import com.alvalix.connectcom.groups.WallPost;
import com.alvalix.connectcom.groups.WallPostListResponse;
import com.google.gson.JsonObject;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ChatAPI {
    /**
     * These bracketed keys are used as query parameter names; GROUP_ID_FIELD spells the same key
     * that putSetting and getPosts write out literally.
     */
    public final static String USER_ID_FIELD = "user[id]";
    public final static String GROUP_ID_FIELD = "group[id]";
    /**
     * These header names are filled from every method's userId and session arguments.
     */
    public final static String SESSION_TOKEN_HEADER = "X-CN-TOKEN";
    public final static String USER_ID_HEADER = "X-CN-USER";

    //SETTINGS
    @PUT("/settings")
    Observable<SettingsPutResponse> putSetting(@Header(ChatAPI.USER_ID_HEADER) String userId, @Header(ChatAPI.SESSION_TOKEN_HEADER) String session, @Query("group[id]") String group_id, @Body SettingsPutRequest payload);

    // GROUPS
    @GET("/groups")
    public Observable<GroupsResponse> getGroups(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session);

    /**
     * Blocking page of groups older than the given cursor; a null cursor adds no before parameter
     * to the query.
     */
    @GET("/groups")
    public GroupsResponse getGroupsBefore(
            @Query("before") Long lastLoadedGroup,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session);

    /**
     * Same query with an after cursor for newer groups, also blocking;
     * getGroupsAfterUsingObservable below sends the identical request asynchronously.
     */
    @GET("/groups")
    public GroupsResponse getGroupsAfter(
            @Query("after") Long lastLoadedGroup,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session);

    @GET("/groups")
    public Observable<GroupsResponse> getGroupsAfterUsingObservable(
            @Query("after") Long lastLoadedGroup,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session);

    /**
     * The body is serialized to JSON, so a GroupCreateRequest carries the group name, its members
     * and an optional first message.
     */
    @POST("/groups")
    public Observable<GroupCreateResponse> createGroup(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body GroupCreateRequest group);

    /**
     * Unlike most endpoints, the group id here is a path segment, and the reply is parsed into the
     * same type as the request body.
     */
    @PUT("/groups/{id}")
    public Observable<ConnectGroup.SettingsPutRequest> putGroupSettings(
            @Path("id") String groupId,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body ConnectGroup.SettingsPutRequest request);

    // MESSAGES
    @GET("/messages")
    public Observable<ConnectMessagesListResponse> getMessages(
            @Query("after") Long timestamp,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("group_id") String groupId);

    /**
     * Blocking counterpart of getMessagesBeforeTimeStamp below; both page backwards with before,
     * while getMessages pages forwards with after, and all three send the group as group_id.
     */
    @GET("/messages")
    public ConnectMessagesListResponse getMessagesBefore(
            @Query("before") Long timestamp,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("group_id") String groupId);

    @GET("/messages")
    public Observable<ConnectMessagesListResponse> getMessagesBeforeTimeStamp(
            @Query("before") Long timestamp,
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("group_id") String groupId);

    /**
     * Sends a MessageForRequest and parses the stored message that comes back as a
     * ConnectChatMessage.
     */
    @POST("/messages")
    public Observable<ConnectChatMessage> createMessage(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body MessageForRequest message);

    // MEMBERS
    @POST("/members")
    public Observable<MembersResponse> addMembers(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body GroupMemberAddRequest request);

    /**
     * Same DELETE /members path as removeFromGroup but without a user[id] key, and the raw
     * Response is returned unparsed.
     */
    @DELETE("/members")
    public Observable<Response> leaveGroup(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query(ChatAPI.GROUP_ID_FIELD) String groupId);

    @GET("/members")
    public Observable<MembersResponse> getMembers(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("group_id") String groupId);

    /**
     * listOfUsers is sent as one user[id] value, so any joining of several ids into that string is
     * left to the caller.
     */
    @DELETE("/members")
    public Observable<MembersResponse> removeFromGroup(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query(ChatAPI.GROUP_ID_FIELD) String groupId,
            @Query(ChatAPI.USER_ID_FIELD) String listOfUsers);

    // NOTIFICATIONS
    @GET("/notifications")
    public Observable<NotificationsResponse> getNotifications(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("status") String status);

    /**
     * Notification settings are written per group through group[id], while getNotifications reads
     * them filtered only by status.
     */
    @PUT("/notifications")
    public Observable<NotificationsPutRequest> putNotifications(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query(ChatAPI.GROUP_ID_FIELD) String groupKey,
            @Body NotificationsPutRequest settings);

    // POSTS
    @GET("/posts")
    public Observable<WallPostListResponse> getPosts(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("group[id]") String groupid);

    /**
     * The post body is a raw JsonObject, so its field layout is set by the caller rather than by a
     * model class.
     */
    @POST("/posts")
    public Observable<WallPost> createPost(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body JsonObject post);

    /**
     * Deletion is keyed by a post[id] query parameter rather than by a path segment.
     */
    @DELETE("/posts")
    public Observable<WallPost> deletePost(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("post[id]") String postID);

    // COMMENTS
    @POST("/comments")
    public Observable<PostComment> createComment(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body PostComment comment);

    /**
     * Comments are deleted by comment[id], while hearts below are created from a PostComment body
     * and deleted by post[id].
     */
    @DELETE("/comments")
    public Observable<PostComment> deleteComment(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("comment[id]") String commentID);

    @POST("/hearts")
    public Observable<PostComment> createHeart(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Body PostComment comment);

    /**
     * Keyed by post[id], not by a heart or comment id.
     */
    @DELETE("/hearts")
    public Observable<PostComment> deleteHeart(
            @Header(ChatAPI.USER_ID_HEADER) String userId,
            @Header(ChatAPI.SESSION_TOKEN_HEADER) String session,
            @Query("post[id]") String postId);
}
