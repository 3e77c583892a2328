/*
 * Adds CardPriceViewModel to two maps keyed by class. BindsModule maps the class to the instance,
 * typed as ViewModel. KeyModule maps the same class to the value true.
 */
package com.a7p.agent.feature.licenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CardPriceViewModel_HiltModules {
  private CardPriceViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Needs no body. Dagger reuses the CardPriceViewModel binding as the ViewModel stored under
     * this key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CardPriceViewModel.class)
    public abstract ViewModel binds(CardPriceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(CardPriceViewModel.class)
    public static boolean provide() {
      // Always true. The entry's existence under the class key carries the meaning, not its value.
      return true;
    }
  }
}
