/*
 * Dagger factory for SalesViewModel's key flag: get() boxes the result of provide(), which
 * delegates to KeyModule.provide() and therefore always yields true.
 */
package com.a7p.agent.feature.sales;

import dagger.internal.Factory;

public final class SalesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SalesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SalesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: INSTANCE is created on the first create() call, and class initialization runs
   * once, so all callers share one instance.
   */
  private static final class InstanceHolder {
    private static final SalesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SalesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
