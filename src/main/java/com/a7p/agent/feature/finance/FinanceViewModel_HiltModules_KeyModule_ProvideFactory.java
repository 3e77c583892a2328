/*
 * Wraps KeyModule.provide() as a Factory<Boolean>. create() returns one shared instance, and get()
 * boxes the constant true that provide() returns. With no fields, that single instance serves
 * every caller.
 */
package com.a7p.agent.feature.finance;

import dagger.internal.Factory;

public final class FinanceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FinanceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FinanceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building INSTANCE until create() first reads it. Class initialization
   * runs this only once, even if several threads make that first call together.
   */
  private static final class InstanceHolder {
    private static final FinanceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FinanceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
