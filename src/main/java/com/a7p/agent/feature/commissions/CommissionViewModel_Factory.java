/*
 * Builds a CommissionViewModel by resolving an AgentRepository from its provider when get() runs
 * and passing it to the constructor through newInstance.
 */
package com.a7p.agent.feature.commissions;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommissionViewModel_Factory implements Factory<CommissionViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public CommissionViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public CommissionViewModel get() {
    // Every call makes a new CommissionViewModel and asks the provider for a repository again, so
    // no instance is kept by this factory.
    return newInstance(agentRepositoryProvider.get());
  }

  public static CommissionViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new CommissionViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Lets callers that already hold an AgentRepository build the ViewModel without going through a
   * provider.
   */
  public static CommissionViewModel newInstance(AgentRepository agentRepository) {
    return new CommissionViewModel(agentRepository);
  }
}
