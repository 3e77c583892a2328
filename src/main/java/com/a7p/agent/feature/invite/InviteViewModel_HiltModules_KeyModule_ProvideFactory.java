/*
 * Turns KeyModule.provide() into a Factory<Boolean>. create() returns one shared instance, and
 * get() boxes the constant true. Because the factory has no state, one instance serves all
 * callers.
 */
package com.a7p.agent.feature.invite;

import dagger.internal.Factory;

public final class InviteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InviteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InviteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built the first time create() reaches this holder. Class initialization makes that
   * construction happen once, even under concurrent first calls.
   */
  private static final class InstanceHolder {
    private static final InviteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InviteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
