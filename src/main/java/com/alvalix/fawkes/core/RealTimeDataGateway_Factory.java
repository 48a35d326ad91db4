/*
 * Dagger factory that builds a RealTimeDataGateway from a Pusher client, a Gson instance and the
 * ConnectModelMapper. Providers are only captured at construction; each get() resolves the Pusher
 * first, then Gson, then the mapper, and wraps them in a new gateway.
 */
package com.alvalix.fawkes.core;

import com.google.gson.Gson;
import com.pusher.client.Pusher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealTimeDataGateway_Factory implements Factory<RealTimeDataGateway> {
  private final Provider<Pusher> pusherProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ConnectModelMapper> connectModelMapperProvider;

  public RealTimeDataGateway_Factory(
      Provider<Pusher> pusherProvider,
      Provider<Gson> gsonProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider) {
    // Assertion-only null checks: with assertions off a null provider is accepted here and breaks
    // get() later.
    assert pusherProvider != null;
    this.pusherProvider = pusherProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert connectModelMapperProvider != null;
    this.connectModelMapperProvider = connectModelMapperProvider;
  }

  @Override
  public RealTimeDataGateway get() {
    return new RealTimeDataGateway(
        pusherProvider.get(), gsonProvider.get(), connectModelMapperProvider.get());
  }

  public static Factory<RealTimeDataGateway> create(
      Provider<Pusher> pusherProvider,
      Provider<Gson> gsonProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider) {
    return new RealTimeDataGateway_Factory(pusherProvider, gsonProvider, connectModelMapperProvider);
  }
}
