/*
 * Exposes CreateSubAgentViewModel_HiltModules.KeyModule.provide() as a Factory of Boolean. A
 * single instance is held in a nested class, and get() boxes the module's true.
 */
package com.a7p.agent.feature.downline;

import dagger.internal.Factory;

public final class CreateSubAgentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateSubAgentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same shared object on every call; the factory has no fields, so sharing it
    // carries no state between callers.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateSubAgentViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers creating INSTANCE until create() first runs, and class initialization
   * ensures that happens only once.
   */
  private static final class InstanceHolder {
    private static final CreateSubAgentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateSubAgentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
