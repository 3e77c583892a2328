/*
 * Registers ChangePasswordViewModel with Hilt through two map contributions keyed lazily by its
 * class: BindsModule puts the injected instance into the ViewModel map, and KeyModule puts a flag
 * into a boolean map.
 */
package com.a7p.agent.feature.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChangePasswordViewModel_HiltModules {
  private ChangePasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChangePasswordViewModel.class)
    public abstract ViewModel binds(ChangePasswordViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChangePasswordViewModel.class)
    public static boolean provide() {
      // A constant presence marker; the class key carries the information, not the value.
      return true;
    }
  }
}
