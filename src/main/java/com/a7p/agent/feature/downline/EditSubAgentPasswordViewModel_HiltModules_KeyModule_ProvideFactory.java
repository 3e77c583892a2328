/*
 * Exposes EditSubAgentPasswordViewModel_HiltModules.KeyModule.provide() as a Factory of Boolean.
 * create() hands back one shared instance, and get() boxes the module's true.
 */
package com.a7p.agent.feature.downline;

import dagger.internal.Factory;

public final class EditSubAgentPasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditSubAgentPasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same object; the factory has no fields, so callers share nothing but
    // the instance itself.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditSubAgentPasswordViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building INSTANCE until create() first runs, and class initialization
   * performs it once.
   */
  private static final class InstanceHolder {
    private static final EditSubAgentPasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditSubAgentPasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
