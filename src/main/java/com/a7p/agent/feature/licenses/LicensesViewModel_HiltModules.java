/*
 * Adds LicensesViewModel to two maps keyed by class. BindsModule maps the class to the instance,
 * typed as ViewModel. KeyModule maps the same class to true.
 */
package com.a7p.agent.feature.licenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LicensesViewModel_HiltModules {
  private LicensesViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Has no body. Dagger reuses the LicensesViewModel binding as the ViewModel value under this
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LicensesViewModel.class)
    public abstract ViewModel binds(LicensesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(LicensesViewModel.class)
    public static boolean provide() {
      // Always true. The entry's presence under the class key carries the meaning, not its value.
      return true;
    }
  }
}
