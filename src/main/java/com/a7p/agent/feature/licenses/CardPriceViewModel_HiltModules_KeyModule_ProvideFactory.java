/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. create() hands out a single shared instance,
 * and get() boxes the constant true from provide(). With no state, that one instance serves every
 * caller.
 */
package com.a7p.agent.feature.licenses;

import dagger.internal.Factory;

public final class CardPriceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CardPriceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CardPriceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Delays creating INSTANCE until create() first touches this holder. Java class initialization
   * runs that construction only once, even with concurrent first calls.
   */
  private static final class InstanceHolder {
    private static final CardPriceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CardPriceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
