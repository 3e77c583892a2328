/*
 * Registers CommissionViewModel under a lazy class key in two Dagger map bindings. BindsModule
 * maps that key to the ViewModel instance, and KeyModule maps the same key to true.
 */
package com.a7p.agent.feature.commissions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CommissionViewModel_HiltModules {
  private CommissionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CommissionViewModel.class)
    public abstract ViewModel binds(CommissionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CommissionViewModel.class)
    public static boolean provide() {
      // CommissionViewModel_HiltModules_KeyModule_ProvideFactory.provide() returns this constant,
      // so a change here changes what that factory yields.
      return true;
    }
  }
}
