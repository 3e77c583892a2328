/*
 * Registers AuthViewModel under a lazy class key in two Dagger map bindings. BindsModule puts the
 * AuthViewModel itself into a ViewModel map, and KeyModule puts true into a Boolean map under the
 * same key.
 */
package com.a7p.agent.feature.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthViewModel.class)
    public abstract ViewModel binds(AuthViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuthViewModel.class)
    public static boolean provide() {
      // The value is the constant true; what this entry adds is that AuthViewModel's key is
      // present in the Boolean map.
      return true;
    }
  }
}
