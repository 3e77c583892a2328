/*
 * Registers DashboardViewModel under a lazy class key in two Dagger map bindings. BindsModule
 * supplies the ViewModel instance for that key, and KeyModule supplies true for the same key.
 */
package com.a7p.agent.feature.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DashboardViewModel_HiltModules {
  private DashboardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DashboardViewModel.class)
    public abstract ViewModel binds(DashboardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DashboardViewModel.class)
    public static boolean provide() {
      // The constant carries no data beyond marking that DashboardViewModel's key is present in
      // the Boolean map.
      return true;
    }
  }
}
