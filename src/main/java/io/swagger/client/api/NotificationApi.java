package io.swagger.client.api;

import io.swagger.client.model.GetInboxResponse;
import io.swagger.client.model.UpdateInboxMarkReadRequest;

import rx.Observable;

/**
 * Retrofit service for inboxes; each Observable sends its request on every subscription. A null
 * skip or limit is left out of the query, so the server's default paging applies.
 */
public interface NotificationApi {
  /**
   * Gets an inbox for this user
   * 
   * @param inboxId The id of the inbox to get
   * @param skip Number of results to skip
   * @param limit Number of results to retrieve
   * @return Observable&lt;GetInboxResponse&gt;
   */
  @retrofit2.http.GET("inbox/{inboxId}")
  Observable<GetInboxResponse> inboxInboxIdGet(@retrofit2.http.Path("inboxId") Long inboxId, @retrofit2.http.Query("skip") Long skip, @retrofit2.http.Query("limit") Long limit);

  /**
   * Marks the topic ids as read or unread for this user
   * 
   * @param inboxId The id of the inbox
   * @param updateInboxMarkReadRequest The topics to mark as read or unread
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.POST("inbox/{inboxId}/topics/read")
  Observable<Void> inboxInboxIdTopicsReadPost(@retrofit2.http.Path("inboxId") Long inboxId, @retrofit2.http.Body UpdateInboxMarkReadRequest updateInboxMarkReadRequest);

}
