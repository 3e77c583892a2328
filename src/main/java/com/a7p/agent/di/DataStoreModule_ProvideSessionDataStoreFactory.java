/*
 * Supplies a SessionDataStore by taking a Context from its provider each time get() runs and
 * passing it to DataStoreModule.INSTANCE.provideSessionDataStore. The static path wraps that
 * result in a null check.
 */
package com.a7p.agent.di;

import android.content.Context;

import com.a7p.core.datastore.SessionDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreModule_ProvideSessionDataStoreFactory implements Factory<SessionDataStore> {
  /**
   * Only the provider is stored here, so no Context is resolved until the first get() call.
   */
  private final Provider<Context> contextProvider;

  public DataStoreModule_ProvideSessionDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionDataStore get() {
    return provideSessionDataStore(contextProvider.get());
  }

  public static DataStoreModule_ProvideSessionDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideSessionDataStoreFactory(contextProvider);
  }

  public static SessionDataStore provideSessionDataStore(Context context) {
    // checkNotNullFromProvides throws if the module returns null, so a missing store fails here
    // instead of later inside whichever class received it.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideSessionDataStore(context));
  }
}
