/*
 * Builds CardPriceViewModel objects for Dagger. get() pulls an AgentRepository from the stored
 * provider and passes it to newInstance, which calls the constructor. create() wraps a provider in
 * a fresh factory, and newInstance builds the view model from a repository already in hand.
 */
package com.a7p.agent.feature.licenses;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardPriceViewModel_Factory implements Factory<CardPriceViewModel> {
  /**
   * Consulted on every get(). Each call returns a new view model, while repository sharing follows
   * the provider's scope.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public CardPriceViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public CardPriceViewModel get() {
    return newInstance(agentRepositoryProvider.get());
  }

  public static CardPriceViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new CardPriceViewModel_Factory(agentRepositoryProvider);
  }

  public static CardPriceViewModel newInstance(AgentRepository agentRepository) {
    return new CardPriceViewModel(agentRepository);
  }
}
