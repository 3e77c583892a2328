/*
 * Dagger factory for CreateWithdrawViewModel: get() draws an AgentRepository from the stored
 * provider and hands it to newInstance, which runs the constructor.
 */
package com.a7p.agent.feature.withdraw;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateWithdrawViewModel_Factory implements Factory<CreateWithdrawViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public CreateWithdrawViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public CreateWithdrawViewModel get() {
    // The provider is asked every time, so each get() produces a separate CreateWithdrawViewModel.
    return newInstance(agentRepositoryProvider.get());
  }

  public static CreateWithdrawViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new CreateWithdrawViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Static constructor path for callers that already have a repository; no provider is used.
   */
  public static CreateWithdrawViewModel newInstance(AgentRepository agentRepository) {
    return new CreateWithdrawViewModel(agentRepository);
  }
}
