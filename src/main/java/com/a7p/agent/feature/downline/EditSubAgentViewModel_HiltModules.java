/*
 * Registers EditSubAgentViewModel under a lazy class key in two Dagger map bindings. BindsModule
 * supplies the ViewModel for that key, and KeyModule supplies true for the same key.
 */
package com.a7p.agent.feature.downline;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditSubAgentViewModel_HiltModules {
  private EditSubAgentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditSubAgentViewModel.class)
    public abstract ViewModel binds(EditSubAgentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditSubAgentViewModel.class)
    public static boolean provide() {
      // This is the value that
      // EditSubAgentViewModel_HiltModules_KeyModule_ProvideFactory.provide() returns.
      return true;
    }
  }
}
