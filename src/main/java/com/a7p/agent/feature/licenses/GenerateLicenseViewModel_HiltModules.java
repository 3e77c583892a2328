/*
 * Adds GenerateLicenseViewModel to two maps keyed by class. BindsModule maps the class to the
 * instance, typed as ViewModel. KeyModule maps the same class to true.
 */
package com.a7p.agent.feature.licenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GenerateLicenseViewModel_HiltModules {
  private GenerateLicenseViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * No body is needed. Dagger takes the GenerateLicenseViewModel binding itself as the ViewModel
     * value for this class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GenerateLicenseViewModel.class)
    public abstract ViewModel binds(GenerateLicenseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(GenerateLicenseViewModel.class)
    public static boolean provide() {
      // A constant. Only the entry's presence under the class key matters.
      return true;
    }
  }
}
