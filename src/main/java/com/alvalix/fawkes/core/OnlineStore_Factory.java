/*
 * Dagger factory that assembles an OnlineStore from fifteen dependencies: API clients from the
 * fawkes api packages and from io.swagger.client.api, plus a ConnectModelMapper and the
 * UserSessionManager. The constructor and create() only capture providers, so building the factory
 * resolves no dependency at all. The work happens in get(), which pulls one value from every
 * provider in field order and hands them to a new OnlineStore. All fifteen types differ, so a
 * reordered argument list fails to compile instead of miswiring silently.
 */
package com.alvalix.fawkes.core;

import com.alvalix.fawkes.api.auth.AuthApi;
import com.alvalix.fawkes.api.calendar.CalendarApi;
import com.alvalix.fawkes.api.chat.ChatAPI;
import com.alvalix.fawkes.api.elasticsearch.ElasticSearchAPI;
import com.alvalix.fawkes.api.graph.GraphApi;
import com.alvalix.fawkes.api.images.BingPhotoAPI;
import com.alvalix.fawkes.api.images.GooglePlacesPhotoAPI;
import com.alvalix.fawkes.api.maitre.models.MaitreAPI;
import com.alvalix.fawkes.api.stream.StreamApi;
import com.alvalix.fawkes.api.unsplash.UnsplashAPI;

import dagger.internal.Factory;

import io.swagger.client.api.EventApi;
import io.swagger.client.api.NotificationApi;
import io.swagger.client.api.PersonApi;

import javax.inject.Provider;

public final class OnlineStore_Factory implements Factory<OnlineStore> {
  /**
   * Providers are held rather than resolved values, so each get() receives whatever the provider
   * yields at that moment, fresh or shared.
   */
  private final Provider<ChatAPI> chatAPIProvider;

  private final Provider<AuthApi> authApiProvider;

  /**
   * EventApi, PersonApi and NotificationApi come from io.swagger.client.api, not from the fawkes
   * api packages like the other clients.
   */
  private final Provider<EventApi> eventApiProvider;

  private final Provider<PersonApi> personApiProvider;

  private final Provider<NotificationApi> notificationApiProvider;

  private final Provider<UnsplashAPI> unsplashAPIProvider;

  private final Provider<BingPhotoAPI> bingPhotoAPIProvider;

  private final Provider<ElasticSearchAPI> elasticSearchAPIProvider;

  private final Provider<GooglePlacesPhotoAPI> googlePlacesPhotoAPIProvider;

  private final Provider<CalendarApi> calendarApiProvider;

  private final Provider<GraphApi> graphApiProvider;

  private final Provider<MaitreAPI> maitreAPIProvider;

  /**
   * The same ConnectModelMapper type is also injected into RealTimeDataGateway_Factory.
   */
  private final Provider<ConnectModelMapper> connectModelMapperProvider;

  private final Provider<StreamApi> streamApiProvider;

  /**
   * UserSessionManager is also a dependency of OfflineStore, so both stores receive the same
   * session manager only if its provider returns one shared instance.
   */
  private final Provider<UserSessionManager> userSessionManagerProvider;

  /**
   * create() offers the same construction through a static method typed as the Factory interface.
   */
  public OnlineStore_Factory(
      Provider<ChatAPI> chatAPIProvider,
      Provider<AuthApi> authApiProvider,
      Provider<EventApi> eventApiProvider,
      Provider<PersonApi> personApiProvider,
      Provider<NotificationApi> notificationApiProvider,
      Provider<UnsplashAPI> unsplashAPIProvider,
      Provider<BingPhotoAPI> bingPhotoAPIProvider,
      Provider<ElasticSearchAPI> elasticSearchAPIProvider,
      Provider<GooglePlacesPhotoAPI> googlePlacesPhotoAPIProvider,
      Provider<CalendarApi> calendarApiProvider,
      Provider<GraphApi> graphApiProvider,
      Provider<MaitreAPI> maitreAPIProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider,
      Provider<StreamApi> streamApiProvider,
      Provider<UserSessionManager> userSessionManagerProvider) {
    // Each assert runs only with Java assertions enabled; without them a null provider is stored
    // and the failure moves to the first get() call.
    assert chatAPIProvider != null;
    this.chatAPIProvider = chatAPIProvider;
    assert authApiProvider != null;
    this.authApiProvider = authApiProvider;
    assert eventApiProvider != null;
    this.eventApiProvider = eventApiProvider;
    assert personApiProvider != null;
    this.personApiProvider = personApiProvider;
    assert notificationApiProvider != null;
    this.notificationApiProvider = notificationApiProvider;
    assert unsplashAPIProvider != null;
    this.unsplashAPIProvider = unsplashAPIProvider;
    assert bingPhotoAPIProvider != null;
    this.bingPhotoAPIProvider = bingPhotoAPIProvider;
    assert elasticSearchAPIProvider != null;
    this.elasticSearchAPIProvider = elasticSearchAPIProvider;
    assert googlePlacesPhotoAPIProvider != null;
    this.googlePlacesPhotoAPIProvider = googlePlacesPhotoAPIProvider;
    assert calendarApiProvider != null;
    this.calendarApiProvider = calendarApiProvider;
    assert graphApiProvider != null;
    this.graphApiProvider = graphApiProvider;
    assert maitreAPIProvider != null;
    this.maitreAPIProvider = maitreAPIProvider;
    assert connectModelMapperProvider != null;
    this.connectModelMapperProvider = connectModelMapperProvider;
    assert streamApiProvider != null;
    this.streamApiProvider = streamApiProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
  }

  @Override
  public OnlineStore get() {
    // Arguments are evaluated left to right, so providers are invoked in field order; if any
    // provider throws, later providers are not called and no OnlineStore is created.
    return new OnlineStore(
        chatAPIProvider.get(),
        authApiProvider.get(),
        eventApiProvider.get(),
        personApiProvider.get(),
        notificationApiProvider.get(),
        unsplashAPIProvider.get(),
        bingPhotoAPIProvider.get(),
        elasticSearchAPIProvider.get(),
        googlePlacesPhotoAPIProvider.get(),
        calendarApiProvider.get(),
        graphApiProvider.get(),
        maitreAPIProvider.get(),
        connectModelMapperProvider.get(),
        streamApiProvider.get(),
        userSessionManagerProvider.get());
  }

  /**
   * Returning the Factory interface lets callers depend only on get(); the parameter order must
   * match the constructor exactly.
   */
  public static Factory<OnlineStore> create(
      Provider<ChatAPI> chatAPIProvider,
      Provider<AuthApi> authApiProvider,
      Provider<EventApi> eventApiProvider,
      Provider<PersonApi> personApiProvider,
      Provider<NotificationApi> notificationApiProvider,
      Provider<UnsplashAPI> unsplashAPIProvider,
      Provider<BingPhotoAPI> bingPhotoAPIProvider,
      Provider<ElasticSearchAPI> elasticSearchAPIProvider,
      Provider<GooglePlacesPhotoAPI> googlePlacesPhotoAPIProvider,
      Provider<CalendarApi> calendarApiProvider,
      Provider<GraphApi> graphApiProvider,
      Provider<MaitreAPI> maitreAPIProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider,
      Provider<StreamApi> streamApiProvider,
      Provider<UserSessionManager> userSessionManagerProvider) {
    // Delegates to the constructor, so the same assertion checks apply.
    return new OnlineStore_Factory(
        chatAPIProvider,
        authApiProvider,
        eventApiProvider,
        personApiProvider,
        notificationApiProvider,
        unsplashAPIProvider,
        bingPhotoAPIProvider,
        elasticSearchAPIProvider,
        googlePlacesPhotoAPIProvider,
        calendarApiProvider,
        graphApiProvider,
        maitreAPIProvider,
        connectModelMapperProvider,
        streamApiProvider,
        userSessionManagerProvider);
  }
}
