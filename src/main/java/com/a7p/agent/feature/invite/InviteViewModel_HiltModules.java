/*
 * Adds InviteViewModel to two maps keyed by class. BindsModule maps the class to the instance,
 * typed as ViewModel. KeyModule maps the same class to true.
 */
package com.a7p.agent.feature.invite;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InviteViewModel_HiltModules {
  private InviteViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Abstract because Dagger supplies the InviteViewModel binding itself as the ViewModel value
     * for this key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(InviteViewModel.class)
    public abstract ViewModel binds(InviteViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(InviteViewModel.class)
    public static boolean provide() {
      // A constant. What matters is that an entry exists under the class key.
      return true;
    }
  }
}
