/*
 * Turns KeyModule.provide() into a Factory<Boolean>. create() hands back one shared instance, and
 * get() boxes the constant true from provide(). Holding no state, the single instance serves every
 * caller alike.
 */
package com.a7p.agent.feature.licenses;

import dagger.internal.Factory;

public final class LicenseDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LicenseDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LicenseDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Builds INSTANCE the first time create() touches this holder. Class initialization runs it only
   * once, even under concurrent first calls.
   */
  private static final class InstanceHolder {
    private static final LicenseDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LicenseDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
