/*
 * Registers EditSubAgentPasswordViewModel under a lazy class key in two Dagger map bindings.
 * BindsModule maps that key to the ViewModel instance, and KeyModule maps the same key to true.
 */
package com.a7p.agent.feature.downline;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditSubAgentPasswordViewModel_HiltModules {
  private EditSubAgentPasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditSubAgentPasswordViewModel.class)
    public abstract ViewModel binds(EditSubAgentPasswordViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditSubAgentPasswordViewModel.class)
    public static boolean provide() {
      // EditSubAgentPasswordViewModel_HiltModules_KeyModule_ProvideFactory.provide() returns this
      // constant as it stands.
      return true;
    }
  }
}
