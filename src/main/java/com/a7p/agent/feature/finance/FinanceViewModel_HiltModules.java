/*
 * Adds FinanceViewModel to two maps keyed by class. BindsModule maps the class to the instance,
 * typed as ViewModel. KeyModule maps the same class to true.
 */
package com.a7p.agent.feature.finance;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FinanceViewModel_HiltModules {
  private FinanceViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * No body is needed. Dagger uses the existing FinanceViewModel binding as this entry's
     * ViewModel value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FinanceViewModel.class)
    public abstract ViewModel binds(FinanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(FinanceViewModel.class)
    public static boolean provide() {
      // A constant. The entry's presence under the class key is what carries meaning.
      return true;
    }
  }
}
