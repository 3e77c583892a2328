/*
 * Dagger factory for WithdrawViewModel: get() pulls an AgentRepository from the held provider and
 * forwards it to newInstance, which calls the constructor.
 */
package com.a7p.agent.feature.withdraw;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WithdrawViewModel_Factory implements Factory<WithdrawViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public WithdrawViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public WithdrawViewModel get() {
    // Evaluated on each request, so a new WithdrawViewModel comes back every time.
    return newInstance(agentRepositoryProvider.get());
  }

  public static WithdrawViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new WithdrawViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Builds directly from a repository already in hand, without a provider.
   */
  public static WithdrawViewModel newInstance(AgentRepository agentRepository) {
    return new WithdrawViewModel(agentRepository);
  }
}
