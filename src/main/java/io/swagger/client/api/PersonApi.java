package io.swagger.client.api;

import io.swagger.client.model.Event;
import io.swagger.client.model.Invite;
import io.swagger.client.model.Person;

import java.util.List;

import rx.Observable;

/**
 * Retrofit service for the Person model, with the same rules as the other services. No request is
 * sent until the Observable is subscribed, and each subscription repeats it. Path values are
 * URL-encoded, and a null path value or body fails the request. A null filter is omitted from the
 * URL. In the related-item methods fk comes before id, but binding is by Path name, so swapped
 * arguments silently address other records.
 */
public interface PersonApi {
  /**
   * Create a new instance of the model and persist it into the data source.
   * Create a new instance of Person
   * @param data An object of model property name/value pairs
   * @return Observable&lt;Person&gt;
   */
  @retrofit2.http.POST("Persons")
  Observable<Person> personCreate(@retrofit2.http.Body Person data);

  /**
   * Find all instances of the model matched by filter from the data source.
   * 
   * @param filter Filter defining fields, where, include, order, offset, and limit - must be a JSON-encoded string ({\&quot;something\&quot;:\&quot;value\&quot;})
   * @return Observable&lt;List&lt;Person&gt;&gt;
   */
  @retrofit2.http.GET("Persons")
  Observable<List<Person>> personFind(@retrofit2.http.Query("filter") String filter);

  /**
   * Find a model instance by id from the data source.
   * 
   * @param id Model id
   * @param filter Filter defining fields and include - must be a JSON-encoded string ({\&quot;something\&quot;:\&quot;value\&quot;})
   * @return Observable&lt;Person&gt;
   */
  @retrofit2.http.GET("Persons/{id}")
  Observable<Person> personFindById(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

  /**
   * Find a related item by id for events.
   * 
   * @param fk Foreign key for events
   * @param id Person id
   * @return Observable&lt;Event&gt;
   */
  @retrofit2.http.GET("Persons/{id}/events/{fk}")
  Observable<Event> personPrototypeFindByIdEvents(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Find a related item by id for invites.
   * 
   * @param fk Foreign key for invites
   * @param id Person id
   * @return Observable&lt;Invite&gt;
   */
  @retrofit2.http.GET("Persons/{id}/invites/{fk}")
  Observable<Invite> personPrototypeFindByIdInvites(@retrofit2.http.Path("fk") String fk, @retrofit2.http.Path("id") String id);

  /**
   * Queries events of Person.
   * 
   * @param id Person id
   * @param filter 
   * @return Observable&lt;List&lt;Event&gt;&gt;
   */
  @retrofit2.http.GET("Persons/{id}/events")
  Observable<List<Event>> personPrototypeGetEvents(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

  /**
   * Queries invites of Person.
   * 
   * @param id Person id
   * @param filter 
   * @return Observable&lt;List&lt;Invite&gt;&gt;
   */
  @retrofit2.http.GET("Persons/{id}/invites")
  Observable<List<Invite>> personPrototypeGetInvites(@retrofit2.http.Path("id") String id, @retrofit2.http.Query("filter") String filter);

}
