/*
 * Registers CreateSubAgentViewModel under a lazy class key in two Dagger map bindings. BindsModule
 * maps that key to the ViewModel, and KeyModule maps the same key to true.
 */
package com.a7p.agent.feature.downline;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateSubAgentViewModel_HiltModules {
  private CreateSubAgentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The abstract method gives Dagger a type mapping only; Dagger uses the
     * CreateSubAgentViewModel binding as the map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CreateSubAgentViewModel.class)
    public abstract ViewModel binds(CreateSubAgentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateSubAgentViewModel.class)
    public static boolean provide() {
      // CreateSubAgentViewModel_HiltModules_KeyModule_ProvideFactory.provide() delegates here, so
      // this constant is what that factory returns.
      return true;
    }
  }
}
