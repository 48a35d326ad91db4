package io.swagger.client.api;

import com.alvalix.fawkes.api.contacts.models.PitchMessage;

import io.swagger.client.model.Event;
import io.swagger.client.model.InlineResponse200;
import io.swagger.client.model.InlineResponse2001;
import io.swagger.client.model.Invite;
import io.swagger.client.model.Person;
import io.swagger.client.model.WhatItem;
import io.swagger.client.model.WhenItem;
import io.swagger.client.model.WhereItem;

import java.util.List;

import rx.Observable;

public interface EventApi {
  /**
   * Check if a model instance exists by id.
   * Use the HTTP HEAD Verb to check if a model instance exists by id or not
   * @param id Event id
   * @return Observable&lt;InlineResponse2001&gt;
   */
  @retrofit2.http.HEAD("Events/{id}")
  Observable<InlineResponse2001> eventExistsHeadEventsid(@retrofit2.http.Path("id") String id);

  /**
   * Count Invites of Event.
   * 
   * @param id Event id
   * @param where Criteria to match model instances
   * @return Observable&lt;InlineResponse200&gt;
   */
  @retrofit2.http.GET("Events/{id}/invites/count")
  Observable<InlineResponse200> eventPrototypeCountInvites(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("where") String where);

  /**
   * Count people of Event.
   * 
   * @param id Event id
   * @param where Criteria to match model instances
   * @return Observable&lt;InlineResponse200&gt;
   */
  @retrofit2.http.GET("Events/{id}/people/count")
  Observable<InlineResponse200> eventPrototypeCountPeople(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("where") String where);

  /**
   * Count suggestedWhereItems of Event.
   * 
   * @param id Event id
   * @param where Criteria to match model instances
   * @return Observable&lt;InlineResponse200&gt;
   */
  @retrofit2.http.GET("Events/{id}/suggestedWhereItems/count")
  Observable<InlineResponse200> eventPrototypeCountSuggestedWhereItems(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("where") String where);

  /**
   * Creates a new instance in invites of this model.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Invite&gt;
   */
  @retrofit2.http.POST("Events/{id}/invites")
  Observable<Invite> eventPrototypeCreateInvites(@retrofit2.http.Path("id") String id, @retrofit2.http.Body Invite data);

  /**
   * Creates a new instance in suggestedWhereItems of this model.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhereItem&gt;
   */
  @retrofit2.http.POST("Events/{id}/suggestedWhereItems")
  Observable<WhereItem> eventPrototypeCreateSuggestedWhereItems(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhereItem data);

  /**
   * Create a related item by id for whatItem.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhatItem&gt;
   */
  @retrofit2.http.POST("Events/{id}/whatItem")
  Observable<WhatItem> eventPrototypeCreateWhatItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhatItem data);

  /**
   * Create a related item by id for whenItem.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhenItem&gt;
   */
  @retrofit2.http.POST("Events/{id}/whenItem")
  Observable<WhenItem> eventPrototypeCreateWhenItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhenItem data);

  /**
   * Create a related item by id for whereItem.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhereItem&gt;
   */
  @retrofit2.http.POST("Events/{id}/whereItem")
  Observable<WhereItem> eventPrototypeCreateWhereItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhereItem data);

  /**
   * Deletes all suggestedWhereItems of this model.
   * 
   * @param id Event id
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.DELETE("Events/{id}/suggestedWhereItems")
  Observable<Void> eventPrototypeDeleteSuggestedWhereItems(@retrofit2.http.Path("id") String id);

  /**
   * Delete a related item by id for invites.
   * 
   * @param fk Foreign key for invites
   * @param id Event id
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.DELETE("Events/{id}/invites/{fk}")
  Observable<Void> eventPrototypeDestroyByIdInvites(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Delete a related item by id for suggestedWhereItems.
   * 
   * @param fk Foreign key for suggestedWhereItems
   * @param id Event id
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.DELETE("Events/{id}/suggestedWhereItems/{fk}")
  Observable<Void> eventPrototypeDestroyByIdSuggestedWhereItems(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Deletes whatItem of this model.
   * 
   * @param id Event id
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.DELETE("Events/{id}/whatItem")
  Observable<Void> eventPrototypeDestroyWhatItem(@retrofit2.http.Path("id") String id);

  /**
   * Deletes whenItem of this model.
   * 
   * @param id Event id
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.DELETE("Events/{id}/whenItem")
  Observable<Void> eventPrototypeDestroyWhenItem(@retrofit2.http.Path("id") String id);

  /**
   * Deletes whereItem of this model.
   * 
   * @param id Event id
   * @return Observable&lt;Void&gt;
   */
  @retrofit2.http.DELETE("Events/{id}/whereItem")
  Observable<Void> eventPrototypeDestroyWhereItem(@retrofit2.http.Path("id") String id);

  /**
   * Check the existence of people relation to an item by id.
   * 
   * @param fk Foreign key for people
   * @param id Event id
   * @return Observable&lt;Boolean&gt;
   */
  @retrofit2.http.HEAD("Events/{id}/people/rel/{fk}")
  Observable<Boolean> eventPrototypeExistsPeople(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Find a related item by id for invites.
   * 
   * @param fk Foreign key for invites
   * @param id Event id
   * @return Observable&lt;Invite&gt;
   */
  @retrofit2.http.GET("Events/{id}/invites/{fk}")
  Observable<Invite> eventPrototypeFindByIdInvites(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Find a related item by id for people.
   * 
   * @param fk Foreign key for people
   * @param id Event id
   * @return Observable&lt;Person&gt;
   */
  @retrofit2.http.GET("Events/{id}/people/{fk}")
  Observable<Person> eventPrototypeFindByIdPeople(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Find a related item by id for suggestedWhereItems.
   * 
   * @param fk Foreign key for suggestedWhereItems
   * @param id Event id
   * @return Observable&lt;WhereItem&gt;
   */
  @retrofit2.http.GET("Events/{id}/suggestedWhereItems/{fk}")
  Observable<WhereItem> eventPrototypeFindByIdSuggestedWhereItems(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Fetches belongsTo relation creator.
   * 
   * @param id Event id
   * @param refresh 
   * @return Observable&lt;Person&gt;
   */
  @retrofit2.http.GET("Events/{id}/creator")
  Observable<Person> eventPrototypeGetCreator(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("refresh") Boolean refresh);

  /**
   * Queries invites of Event.
   * 
   * @param id Event id
   * @param filter 
   * @return Observable&lt;List&lt;Invite&gt;&gt;
   */
  @retrofit2.http.GET("Events/{id}/invites")
  Observable<List<Invite>> eventPrototypeGetInvites(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

  /**
   * Queries people of Event.
   * 
   * @param id Event id
   * @param filter 
   * @return Observable&lt;List&lt;Person&gt;&gt;
   */
  @retrofit2.http.GET("Events/{id}/people")
  Observable<List<Person>> eventPrototypeGetPeople(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

  /**
   * Queries suggestedWhereItems of Event.
   * 
   * @param id Event id
   * @param filter 
   * @return Observable&lt;List&lt;WhereItem&gt;&gt;
   */
  @retrofit2.http.GET("Events/{id}/suggestedWhereItems")
  Observable<List<WhereItem>> eventPrototypeGetSuggestedWhereItems(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

  /**
   * Fetches hasOne relation whatItem.
   * 
   * @param id Event id
   * @param refresh 
   * @return Observable&lt;WhatItem&gt;
   */
  @retrofit2.http.GET("Events/{id}/whatItem")
  Observable<WhatItem> eventPrototypeGetWhatItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("refresh") Boolean refresh);

  /**
   * Fetches hasOne relation whenItem.
   * 
   * @param id Event id
   * @param refresh 
   * @return Observable&lt;WhenItem&gt;
   */
  @retrofit2.http.GET("Events/{id}/whenItem")
  Observable<WhenItem> eventPrototypeGetWhenItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("refresh") Boolean refresh);

  /**
   * Fetches hasOne relation whereItem.
   * 
   * @param id Event id
   * @param refresh 
   * @return Observable&lt;WhereItem&gt;
   */
  @retrofit2.http.GET("Events/{id}/whereItem")
  Observable<WhereItem> eventPrototypeGetWhereItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("refresh") Boolean refresh);

  /**
   * Add a related item by id for people.
   * 
   * @param fk Foreign key for people
   * @param id Event id
   * @param data Object containing key-value for the relation&#39;s own properties.
   * @return Observable&lt;Invite&gt;
   */
  @retrofit2.http.PUT("Events/{id}/people/rel/{fk}")
  Observable<Invite> eventPrototypeLinkPeople(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id, @retrofit2.http.Body Invite data);

  /**
   * Update attributes for a model instance and persist it into the data source.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.PUT("Events/{id}")
  Observable<Event> eventPrototypeUpdateAttributes(@retrofit2.http.Path("id") String id, @retrofit2.http.Body Event data);

  /**
   * Update a related item by id for invites.
   * 
   * @param fk Foreign key for invites
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Invite&gt;
   */
  @retrofit2.http.PUT("Events/{id}/invites/{fk}")
  Observable<Invite> eventPrototypeUpdateByIdInvites(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id, @retrofit2.http.Body Invite data);

  /**
   * Update a related item by id for suggestedWhereItems.
   * 
   * @param fk Foreign key for suggestedWhereItems
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhereItem&gt;
   */
  @retrofit2.http.PUT("Events/{id}/suggestedWhereItems/{fk}")
  Observable<WhereItem> eventPrototypeUpdateByIdSuggestedWhereItems(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id, @retrofit2.http.Body WhereItem data);

  /**
   * Update whatItem of this model.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhatItem&gt;
   */
  @retrofit2.http.PUT("Events/{id}/whatItem")
  Observable<WhatItem> eventPrototypeUpdateWhatItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhatItem data);

  /**
   * Update whenItem of this model.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhenItem&gt;
   */
  @retrofit2.http.PUT("Events/{id}/whenItem")
  Observable<WhenItem> eventPrototypeUpdateWhenItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhenItem data);

  /**
   * Update whereItem of this model.
   * 
   * @param id Event id
   * @param data An object of model property name/value pairs
   * @return Observable&lt;WhereItem&gt;
   */
  @retrofit2.http.PUT("Events/{id}/whereItem")
  Observable<WhereItem> eventPrototypeUpdateWhereItem(@retrofit2.http.Path("id") String id, @retrofit2.http.Body WhereItem data);

  /**
   * Create a new instance of the model and persist it into the data source.
   * Create a new instance of Event
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.POST("Events")
  Observable<Event> eventCreate(@retrofit2.http.Body Event data);

  /**
   * Create a new Event and then create invites for people in the Invite object.
   * 
   * @param data The event to create, with its invites
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.POST("Events/createAndInvite")
  Observable<Event> eventCreateAndInvite(@retrofit2.http.Body Event data);

  /**
   * Delete a model instance by id from the data source.
   * 
   * @param id Model id
   * @return Observable&lt;Object&gt;
   */
  @retrofit2.http.DELETE("Events/{id}")
  Observable<Object> eventDeleteById(@retrofit2.http.Path("id") String id);

  /**
   * Check whether a model instance exists in the data source.
   * 
   * @param id Model id
   * @return Observable&lt;InlineResponse2001&gt;
   */
  @retrofit2.http.GET("Events/{id}/exists")
  Observable<InlineResponse2001> eventExistsGetEventsidExists(@retrofit2.http.Path("id") String id);

  /**
   * Find all instances of the model matched by filter from the data source.
   * 
   * @param filter Filter defining fields, where, include, order, offset, and limit - must be a JSON-encoded string ({\&quot;something\&quot;:\&quot;value\&quot;})
   * @return Observable&lt;List&lt;Event&gt;&gt;
   */
  @retrofit2.http.GET("Events")
  Observable<List<Event>> eventFind(@retrofit2.http.Query("filter") String filter);

  /**
   * Find a model instance by id from the data source.
   * 
   * @param id Model id
   * @param filter Filter defining fields and include - must be a JSON-encoded string ({\&quot;something\&quot;:\&quot;value\&quot;})
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.GET("Events/{id}")
  Observable<Event> eventFindById(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

  /**
   * Find first instance of the model matched by filter from the data source.
   * 
   * @param filter Filter defining fields, where, include, order, offset, and limit - must be a JSON-encoded string ({\&quot;something\&quot;:\&quot;value\&quot;})
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.GET("Events/findOne")
  Observable<Event> eventFindOne(@retrofit2.http.Query("filter") String filter);

  /**
   * Count instances of the model matched by where from the data source.
   * 
   * @param where Criteria to match model instances
   * @return Observable&lt;InlineResponse200&gt;
   */
  @retrofit2.http.GET("Events/count")
  Observable<InlineResponse200> eventCount(@retrofit2.http.Query("where") String where);

  /**
   * Update instances of the model matched by {{where}} from the data source.
   * 
   * @param where Criteria to match model instances
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Object&gt;
   */
  @retrofit2.http.POST("Events/update")
  Observable<Object> eventUpdateAll(@retrofit2.http.Query("where") String where, @retrofit2.http.Body Event data);

  /**
   * Patch an existing model instance or insert a new one into the data source.
   * 
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.PUT("Events")
  Observable<Event> eventUpsert(@retrofit2.http.Body Event data);

  /**
   * Creates invites for this Event, together with a pitch message.
   * 
   * @param idString The ID of the event to invite for
   * @param data The pitch message holding the invites to create
   * @return Observable&lt;List&lt;Invite&gt;&gt;
   */
  @retrofit2.http.POST("Events/{id}/inviteWithPitchMessage")
  Observable<List<Invite>> postInviteAndMaybePitchMessage(@retrofit2.http.Path("id") String idString, @retrofit2.http.Body PitchMessage data);

}
