/*
 * Supplies an AgentApi by pulling a Retrofit instance from its provider when get() runs and
 * passing it to NetworkModule.INSTANCE.provideAgentApi. The result is checked for null before it
 * is returned.
 */
package com.a7p.agent.di;

import com.a7p.network.service.AgentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAgentApiFactory implements Factory<AgentApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAgentApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AgentApi get() {
    // Nothing is cached here, so each get() resolves Retrofit again and asks the module again.
    return provideAgentApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAgentApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAgentApiFactory(retrofitProvider);
  }

  public static AgentApi provideAgentApi(Retrofit retrofit) {
    // A null from the module makes checkNotNullFromProvides throw at this point, before any caller
    // sees the value.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAgentApi(retrofit));
  }
}
