/*
 * Builds FinanceViewModel objects for Dagger. get() takes an AgentRepository from the stored
 * provider and hands it to newInstance, which calls the constructor. create() wraps a provider in
 * a new factory, and newInstance lets callers pass a repository they already hold.
 */
package com.a7p.agent.feature.finance;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FinanceViewModel_Factory implements Factory<FinanceViewModel> {
  /**
   * Queried on each get() call. Every call yields a new view model, while whether the repository
   * is shared depends on the provider's own scope.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public FinanceViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public FinanceViewModel get() {
    return newInstance(agentRepositoryProvider.get());
  }

  public static FinanceViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new FinanceViewModel_Factory(agentRepositoryProvider);
  }

  public static FinanceViewModel newInstance(AgentRepository agentRepository) {
    return new FinanceViewModel(agentRepository);
  }
}
