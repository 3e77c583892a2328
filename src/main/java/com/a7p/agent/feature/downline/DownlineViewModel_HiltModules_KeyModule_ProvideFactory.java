/*
 * Exposes DownlineViewModel_HiltModules.KeyModule.provide() as a Factory of Boolean. create()
 * returns one instance held in InstanceHolder.
 */
package com.a7p.agent.feature.downline;

import dagger.internal.Factory;

public final class DownlineViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive true from provide() into the Boolean that Factory of Boolean
    // requires.
    return provide();
  }

  public static DownlineViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DownlineViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, the first time create() loads InstanceHolder.
     */
    private static final DownlineViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownlineViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
