/*
 * Exposes EditSubAgentViewModel_HiltModules.KeyModule.provide() as a Factory of Boolean. A single
 * instance held in InstanceHolder is shared by every create() call.
 */
package com.a7p.agent.feature.downline;

import dagger.internal.Factory;

public final class EditSubAgentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true into the Boolean that Factory of Boolean returns.
    return provide();
  }

  public static EditSubAgentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditSubAgentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created once, when create() first loads this holder class.
     */
    private static final EditSubAgentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditSubAgentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
