/*
 * Dagger factory for SalesViewModel: get() obtains an AgentRepository from the stored provider and
 * forwards it to newInstance, which invokes the constructor.
 */
package com.a7p.agent.feature.sales;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SalesViewModel_Factory implements Factory<SalesViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public SalesViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public SalesViewModel get() {
    // A new SalesViewModel is built on every call; the provider is asked each time.
    return newInstance(agentRepositoryProvider.get());
  }

  public static SalesViewModel_Factory create(Provider<AgentRepository> agentRepositoryProvider) {
    return new SalesViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Constructs directly from a repository the caller already has, with no provider involved.
   */
  public static SalesViewModel newInstance(AgentRepository agentRepository) {
    return new SalesViewModel(agentRepository);
  }
}
