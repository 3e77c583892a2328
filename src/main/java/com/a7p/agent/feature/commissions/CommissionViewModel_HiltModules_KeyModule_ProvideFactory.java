/*
 * Exposes CommissionViewModel_HiltModules.KeyModule.provide() as a Factory of Boolean. create()
 * hands back one shared instance held in InstanceHolder, and get() boxes the true that the module
 * returns.
 */
package com.a7p.agent.feature.commissions;

import dagger.internal.Factory;

public final class CommissionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommissionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommissionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built only when create() first touches this holder class, and the JVM's class
   * initialization runs that construction once even when threads race.
   */
  private static final class InstanceHolder {
    private static final CommissionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommissionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
