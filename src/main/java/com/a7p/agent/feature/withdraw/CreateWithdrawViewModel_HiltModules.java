/*
 * Registers CreateWithdrawViewModel with Hilt through two contributions under one lazily resolved
 * class key: BindsModule supplies the ViewModel and KeyModule supplies a true flag in a boolean
 * map.
 */
package com.a7p.agent.feature.withdraw;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateWithdrawViewModel_HiltModules {
  private CreateWithdrawViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateWithdrawViewModel.class)
    public abstract ViewModel binds(CreateWithdrawViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateWithdrawViewModel.class)
    public static boolean provide() {
      // A constant marker; the class key records the registration, not this value.
      return true;
    }
  }
}
