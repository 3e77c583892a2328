/*
 * Adapts KeyModule.provide() to a Factory<Boolean>. create() returns one shared instance, and
 * get() boxes the constant true from provide(). Since the factory holds no state, sharing a single
 * instance among all callers changes nothing.
 */
package com.a7p.agent.feature.licenses;

import dagger.internal.Factory;

public final class GenerateLicenseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GenerateLicenseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GenerateLicenseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when create() first reads this holder. Class initialization guarantees
   * this runs only once, even if threads race on that first call.
   */
  private static final class InstanceHolder {
    private static final GenerateLicenseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GenerateLicenseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
