/*
 * Registers DownlineViewModel under a lazy class key in two Dagger map bindings. BindsModule gives
 * the ViewModel for that key, and KeyModule gives true for the same key.
 */
package com.a7p.agent.feature.downline;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DownlineViewModel_HiltModules {
  private DownlineViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DownlineViewModel.class)
    public abstract ViewModel binds(DownlineViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DownlineViewModel.class)
    public static boolean provide() {
      // Read through DownlineViewModel_HiltModules_KeyModule_ProvideFactory.provide(), which
      // returns this value unchanged.
      return true;
    }
  }
}
