/*
 * Registers SalesViewModel with Hilt using two contributions under the same lazily resolved class
 * key: BindsModule adds the ViewModel itself and KeyModule adds a true flag.
 */
package com.a7p.agent.feature.sales;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SalesViewModel_HiltModules {
  private SalesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SalesViewModel.class)
    public abstract ViewModel binds(SalesViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SalesViewModel.class)
    public static boolean provide() {
      // Constant marker value; presence of the key is what the boolean map records.
      return true;
    }
  }
}
