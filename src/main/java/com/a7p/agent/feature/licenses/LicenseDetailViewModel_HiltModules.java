/*
 * Adds LicenseDetailViewModel to two maps keyed by class. BindsModule maps the class to the
 * instance, typed as ViewModel. KeyModule maps the same class to the value true.
 */
package com.a7p.agent.feature.licenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LicenseDetailViewModel_HiltModules {
  private LicenseDetailViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Left abstract because Dagger supplies the LicenseDetailViewModel binding as the ViewModel
     * value stored for this key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LicenseDetailViewModel.class)
    public abstract ViewModel binds(LicenseDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(LicenseDetailViewModel.class)
    public static boolean provide() {
      // A constant. Meaning comes from the entry existing under the class key.
      return true;
    }
  }
}
